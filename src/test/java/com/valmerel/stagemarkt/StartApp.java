package com.valmerel.stagemarkt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric as the launcher icon does and prints what its first screen
 * shows; with -Dsearch=text it then types that text into the quick search, presses Enter and
 * prints the results. Run it with the README's start command; the plain test run skips it.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		MainTabActivity main = startApp();
		print(main.getWindow().getDecorView());

		String search = System.getProperty("search", "");
		if (!search.isEmpty()) {
			System.out.println("---");
			print(quickSearch(main, search).getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Hidden views and everything under them are left out.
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
