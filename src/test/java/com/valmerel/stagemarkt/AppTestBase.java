package com.valmerel.stagemarkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Looper;

import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.DatabaseHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher icon does and lets its tasks finish; each test gets a new app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void resetApp() throws Exception {
		for (Class<?> singleton : new Class<?>[] { StagemarktDAL.class, DatabaseHelper.class }) {
			Field instance = singleton.getDeclaredField("m_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static MainTabActivity startApp() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen a tab shows: for the Zoeken tab, its group's top child. */
	protected static Activity screen(MainTabActivity main, String tab) {
		Activity activity = main.getLocalActivityManager().getActivity(tab);
		return activity instanceof TabGroupActivity ? ((ActivityGroup) activity).getCurrentActivity() : activity;
	}
}
