package com.valmerel.stagemarkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.DatabaseHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher icon does, lets its tasks finish and works its screens as a user
 * does; each test gets a new app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void resetApp() throws Exception {
		// Without this, the singletons would carry one test's database and DAL into the next.
		for (Class<?> singleton : new Class<?>[] { StagemarktDAL.class, DatabaseHelper.class }) {
			Field instance = singleton.getDeclaredField("m_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// AsyncTask background work runs at once on the posting thread, so idle() sees its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The user's answer to the app's location permission request. */
	protected static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	protected static MainTabActivity startApp() {
		return launchApp().get();
	}

	/** Starts the app and hands back its controller, with which a test leaves it and comes back. */
	protected static ActivityController<MainTabActivity> launchApp() {
		// setup() takes the activity through create, start, resume and visible. idle() then runs
		// what those steps posted.
		ActivityController<MainTabActivity> app = Robolectric.buildActivity(MainTabActivity.class).setup();
		idle();
		return app;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen a tab shows: for the Zoeken tab, its group's top child. */
	protected static Activity screen(MainTabActivity main, String tab) {
		// Tabs are found by their label, the id addTab gives each one.
		Activity activity = main.getLocalActivityManager().getActivity(tab);
		return activity instanceof TabGroupActivity ? ((ActivityGroup) activity).getCurrentActivity() : activity;
	}

	/** Opens the activity that the app asked to start last. */
	protected static Activity openStarted() {
		Intent intent = started();
		try {
			// Robolectric only records a started intent, so the test builds that activity itself.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Intent started() {
		// Each call takes the next recorded intent off the queue, so two calls read two different
		// starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Types the text into the Dashboard's quick search and presses Enter; returns the results. */
	protected static Activity quickSearch(MainTabActivity main, String text) {
		Activity dashboard = screen(main, "Zoeken");
		type(dashboard, R.id.quickSearch, text);
		// Only a key-down is sent, so a listener that waits for key-up would not fire.
		dashboard.findViewById(R.id.quickSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		return screen(main, "Zoeken");
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Row i of a list screen, as its adapter shows it. */
	protected static View row(Activity listScreen, int i) {
		ListView list = ((ListActivity) listScreen).getListView();
		// A null convertView makes a fresh row, not one taken from the screen.
		return list.getAdapter().getView(i, null, list);
	}

	protected static int rows(Activity listScreen) {
		return ((ListActivity) listScreen).getListView().getCount();
	}

	protected static AlertDialog dialog() {
		// This is the latest dialog of the whole test, which may be one already dismissed.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}
}
