/*
 * Starts the app under Robolectric and checks what MainTabActivity sets up: the four tabs, the
 * location fix it hands to the DAL, and the location-settings prompt with its "Niet meer vragen"
 * choice.
 */
package com.valmerel.stagemarkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.zoeken.Dashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public class MainTabActivityTest extends AppTestBase {

	private static ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void startShowsFourTabsAndTheDashboard() {
		// Permission is granted before start, so onCreate goes straight to startLocationUpdates
		// instead of asking.
		grantLocation();
		Location last = new Location(LocationManager.GPS_PROVIDER);
		locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
		MainTabActivity main = startApp();

		TabWidget tabs = main.getTabWidget();
		String[] labels = { "Zoeken", "Favorieten", "Profiel", "Meer" };
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());

		assertTrue(screen(main, "Zoeken") instanceof Dashboard);
		// assertSame requires the DAL to hold this very Location object, passed on from
		// getLastKnownLocation.
		assertSame(last, StagemarktDAL.GetInstance().GetLastKnownLocation());
	}

	@Test
	public void locationPromptUntilTheUserSkipsIt() {
		// The prompt only shows when both GPS and network are off. The test turns GPS off and
		// relies on the network provider being off as well.
		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(StagemarktDAL.PREFS_NAME, 0);
		// Any value but "checked" lets the prompt show.
		settings.edit().putString("skipMessage", "NOT checked").commit();

		// No permission is granted here, so each start asks for it and still shows the prompt.
		startApp();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

		// Each startApp builds a new activity, while the preferences carry over within the test.
		startApp();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("checked", settings.getString("skipMessage", null));

		startApp();
		// No new dialog was made, so dialog() still returns the one the neutral button closed.
		assertFalse(dialog().isShowing());
	}
}
