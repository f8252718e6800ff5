package com.valmerel.stagemarkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric as the launcher icon does and prints what its first screen
 * shows; with -Dsearch=text it then types that text into the quick search, presses Enter and
 * prints the results. Run it with the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
		print(main.getWindow().getDecorView());

		String search = System.getProperty("search", "");
		if (!search.isEmpty()) {
			ActivityGroup zoeken = (ActivityGroup) main.getCurrentActivity();
			EditText quickSearch = zoeken.getCurrentActivity().findViewById(R.id.quickSearch);
			quickSearch.setText(search);
			quickSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("---");
			print(zoeken.getCurrentActivity().getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			System.out.println("[" + ((EditText) view).getHint() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ListView)
			for (int i = 0; i < ((ListView) view).getCount(); i++)
				print(((ListView) view).getAdapter().getView(i, null, (ListView) view));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
