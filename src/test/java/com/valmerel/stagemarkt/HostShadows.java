/*
 * Replaces Robolectric's built-in shadows for TabHost, TabSpec, Activity, ActivityGroup and
 * TabActivity, so embedded activities keep their real parent and their finish reaches that parent.
 * It also stubs a hidden sandbox check. The three activity shadows form one chain, so every level
 * gets the same getParent and finish.
 */
package com.valmerel.stagemarkt;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host shadows (robolectric.properties lists them): they take the place of Robolectric's own fakes
 * of tabs and activity groups, so that the framework's real code runs as on a phone.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity m_real;

		@Implementation
		protected Activity getParent() {
			return reflector(ActivityReflector.class, m_real).getParent();
		}

		/** An embedded activity's finish reaches its parent's finishFromChild. */
		@Implementation
		protected void finish() {
			// This getParent is the real one defined above. If the real finish were not passed
			// through, TabGroupActivity.finishFromChild would never run and a closed child would
			// stay on screen.
			if (m_real.getParent() != null)
				reflector(ActivityReflector.class, m_real).finish();
			else
				super.finish();
		}
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxShadow {
		/**
		 * Answers false for every intent, so each one is started as an ordinary activity.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		Activity getParent();

		@Direct
		void finish();
	}
}
