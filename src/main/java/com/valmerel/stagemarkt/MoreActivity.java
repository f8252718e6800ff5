/*
 * Builds the "more" screen. It shows the installed version name and wires three buttons. The first
 * opens the extra info screen. The second asks for confirmation, then wipes favourites, recent
 * searches and the profile and resets a stored preference. The third starts an email whose body
 * holds the app and Android versions. Version lookup failures are only printed, leaving the label
 * or the default text unchanged.
 */
package com.valmerel.stagemarkt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.StagemarktDAL;

public class MoreActivity extends Activity {

	private TextView m_txtVersion;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// Looks up this app's own package; any exception leaves the label with its layout text.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			m_txtVersion = (TextView) findViewById(R.id.lblVersion);
			m_txtVersion.setText("Versie " + pInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.btnMoreInfo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getParent(), MoreInfoActivity.class);
						startActivity(i);
					}
				});

		// Captured so the inner listener can hand the activity itself, not the listener, to
		// AlertDialog.Builder.
		final Activity activity = this;
		
		findViewById(R.id.btnReset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(activity)
								.setTitle("Applicatie reset?")
								.setMessage(
										"Weet je zeker dat je de applicatie wilt resetten? Hierbij worden je recente zoekacties en favorieten verwijderd!")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// After the dialog closes, the DAL clears
												// favourites, recent searches and the profile, and
												// then "skipMessage" is set back to "NOT checked" in
												// the preferences file named by PREFS_NAME.
												dialog.dismiss();

												StagemarktDAL.GetInstance().ClearFavorites();
												StagemarktDAL.GetInstance().ClearRecentSearches();
												StagemarktDAL.GetInstance().ClearProfile();

												SharedPreferences settings = getSharedPreferences(StagemarktDAL.PREFS_NAME, MODE_PRIVATE);
												SharedPreferences.Editor editor = settings.edit();

												editor.putString("skipMessage", "NOT checked");
												// commit writes synchronously, so the value is
												// stored before this handler returns.
												editor.commit();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int i) {
												dialog.cancel();
											}
										}).show();
					}
				});
		
		findViewById(R.id.btnFeedback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// This default stays when the package lookup throws.
						String appVersion = "Stagemarkt App versie: onbekend";
						try {
							PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							appVersion = "Stagemarkt App versie: " + pInfo.versionName;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Build.VERSION.SDK is the API level as a string, e.g. "8", giving
						// "Android versie: 2.2 (SDK: 8)".
						String androidVersion = "Android versie: " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK + ")";

						// The three trailing newlines put the user's own text below the version
						// lines.
						String appInfo = "Applicatie informatie: \n" + appVersion + "\n" + androidVersion + "\n\n\n";
						
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
					    // The message/rfc822 type makes the chooser list apps that handle email
					    // messages.
					    emailIntent.setType("message/rfc822");
					    emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
					    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Stagemarkt App feedback");
					    emailIntent.putExtra(Intent.EXTRA_TEXT   , appInfo);
					    startActivity(Intent.createChooser(emailIntent, "Send Email"));
					}
				});
		
	}
}
