package com.valmerel.stagemarkt;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TabHost;

import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.zoeken.ZoekenGroupActivity;

/**
 * The start of the app: sets up the DAL, keeps it told where the phone is, and shows the tabs
 * Zoeken, Favorieten, Profiel and Meer.
 */
public class MainTabActivity extends TabActivity {

	// Android grants the coarse permission too whenever it grants the fine one.
	private static final String[] LOCATION_PERMISSIONS = { android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Set before either permission branch runs, because startLocationUpdates and onDestroy both
	 * use it.
	 */
	private LocationManager m_locationManager;

	/**
	 * One listener serves every provider, so the single removeUpdates in onDestroy stops them all.
	 */
	private LocationListener m_locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			StagemarktDAL.GetInstance().setLocation(location);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init comes first, since the listener and startLocationUpdates below reach GetInstance.
		StagemarktDAL.Init(this);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "Zoeken", ZoekenGroupActivity.class);
		addTab(tabHost, "Favorieten", FavouritesActivity.class);
		addTab(tabHost, "Profiel", ProfileActivity.class);
		addTab(tabHost, "Meer", MoreActivity.class);

		m_locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Checks the coarse permission, which holds after either grant. Without it, the request
		// asks for both, and onRequestPermissionsResult starts the updates.
		if (checkSelfPermission(LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)
			startLocationUpdates();
		else
			requestPermissions(LOCATION_PERMISSIONS, 0);

		// Runs whatever the permission answer is. It looks only at whether a provider is on.
		askForLocationSettings();
	}

	private void addTab(TabHost tabHost, String label, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, activity)));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Checks the permission again instead of reading grantResults, so a grant of coarse only
		// also starts the updates.
		if (checkSelfPermission(LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)
			startLocationUpdates();
	}

	/**
	 * Hands the last known location, then every new fix of each enabled provider, to the DAL.
	 */
	private void startLocationUpdates() {
		// getProviders(true) lists only providers that are on now. One switched on later gets no
		// updates until the activity is created again.
		for (String provider : m_locationManager.getProviders(true)) {
			Location last = m_locationManager.getLastKnownLocation(provider);
			if (last != null)
				StagemarktDAL.GetInstance().setLocation(last);

			// 60000 ms and 100 m: a provider reports at most once a minute, and not for moves
			// under 100 m.
			m_locationManager.requestLocationUpdates(provider, 60000, 100, m_locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, the manager would keep calling the listener of a destroyed activity.
		m_locationManager.removeUpdates(m_locationListener);
		super.onDestroy();
	}

	/**
	 * With no location provider on, asks whether to open the location settings, unless the user
	 * chose before not to be asked again. MoreActivity's reset asks again by writing "NOT checked".
	 */
	private void askForLocationSettings() {
		final SharedPreferences settings = getSharedPreferences(StagemarktDAL.PREFS_NAME, MODE_PRIVATE);

		// Only GPS and network count as on. "checked" is the one value that stops the dialog; any
		// other value, or none, lets it show.
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| settings.getString("skipMessage", "").equals("checked"))
			return;

		new AlertDialog.Builder(this)
				.setTitle("Locatie")
				.setMessage("Je locatie kan niet worden bepaald. Wil je de locatie-instellingen openen?")
				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNeutralButton("Niet meer vragen", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settings.edit().putString("skipMessage", "checked").commit();
					}
				})
				.setNegativeButton("Nee", null)
				.show();
	}

	/**
	 * Switches to the Profiel tab.
	 */
	public void NavigateToProfile() {
		// Index 2 is Profiel by the order of the addTab calls in onCreate, so reordering the tabs
		// changes this.
		getTabHost().setCurrentTab(2);
	}
}
