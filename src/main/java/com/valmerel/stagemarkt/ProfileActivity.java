/*
 * Shows and edits the stored profile's crebo, education and location, and shows "geen" for any
 * that is empty. Each of three buttons starts a picker for a result, with request codes 1, 2 and
 * 3. onActivityResult maps the code to the extra it reads, turns a "none" choice into an empty
 * string, updates m_profile and saves it through the DAL. onActivityResult runs before onResume,
 * so the reload in onResume reads back the value just saved.
 */
package com.valmerel.stagemarkt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.ProfileItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.profile.SelectBeroepActivity;
import com.valmerel.stagemarkt.profile.SelectCreboActivity;
import com.valmerel.stagemarkt.profile.SelectLocatieActivity;

public class ProfileActivity extends Activity {

	/**
	 * The profile read last from the DAL. onActivityResult changes it in place and then saves the
	 * whole object.
	 */
	private ProfileItem m_profile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		attachEventHandlers();
		
		loadProfile();
	}

	private void attachEventHandlers() {
		findViewById(R.id.btnProfileSearchCrebo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getParent(), SelectCreboActivity.class);
				// Request code 1 must match the crebo branch in onActivityResult, just as 2 and 3
				// below match education and location.
				startActivityForResult(i, 1);
			}
		});
		findViewById(R.id.btnProfileSearchBeroep).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getParent(), SelectBeroepActivity.class);
				startActivityForResult(i, 2);
			}
		});
		findViewById(R.id.btnProfileSearchLocation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getParent(), SelectLocatieActivity.class);
				startActivityForResult(i, 3);
			}
		});
	}

	private void loadProfile() {		
		// TextUtils.isEmpty is true for null and for "", so either one shows as "geen".
		m_profile = StagemarktDAL.GetInstance().GetProfile();
		
		((TextView) findViewById(R.id.lblProfileCrebo)).setText(TextUtils.isEmpty(m_profile.getCrebo()) ? "geen" : m_profile.getCrebo());
		((TextView) findViewById(R.id.lblProfileBeroep)).setText(TextUtils.isEmpty(m_profile.getEducation()) ? "geen" : m_profile.getEducation());
		((TextView) findViewById(R.id.lblProfileLocatie)).setText(TextUtils.isEmpty(m_profile.getLocation()) ? "geen" : m_profile.getLocation());
	}

	@Override
	public void onResume() {
		// Reads the profile again, so values saved by the pickers show when this screen returns.
		loadProfile();
		
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.profile_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;

		switch (item.getItemId()) {
		case R.id.mnuClearProfile:
			// Clears the stored profile, then reloads so every label falls back to "geen".
			StagemarktDAL.GetInstance().ClearProfile();

			loadProfile();
			
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return isHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is null when a picker finishes without a result intent, e.g. when back is pressed;
		// then nothing is saved and the labels are only redrawn.
		if (data != null && requestCode == 1) {
			String crebo = data.getStringExtra("crebo");
			// Only the exact "Geen crebo gebruiken" choice counts as no crebo, while for education
			// and location any value starting with "Geen" does.
			if (crebo.equals("Geen crebo gebruiken")) crebo = "";
			
			m_profile.setCrebo(crebo);
			
			StagemarktDAL.GetInstance().SaveProfile(m_profile);
		} else if (data != null && requestCode == 2) {
			String beroep = data.getStringExtra("beroep");
			if (beroep.startsWith("Geen")) beroep = "";
			
			m_profile.setEducation(beroep);
			
			StagemarktDAL.GetInstance().SaveProfile(m_profile);
		} else if (data != null && requestCode == 3) {
			String locatie = data.getStringExtra("location");
			// For example, a location starting with "Geen" is stored as "", which the label below
			// shows as "geen".
			if (locatie.startsWith("Geen")) locatie = "";
			
			m_profile.setLocation(locatie);
			
			StagemarktDAL.GetInstance().SaveProfile(m_profile);
		}
		
		((TextView) findViewById(R.id.lblProfileCrebo)).setText(TextUtils.isEmpty(m_profile.getCrebo()) ? "geen" : m_profile.getCrebo());
		((TextView) findViewById(R.id.lblProfileBeroep)).setText(TextUtils.isEmpty(m_profile.getEducation()) ? "geen" : m_profile.getEducation());
		((TextView) findViewById(R.id.lblProfileLocatie)).setText(TextUtils.isEmpty(m_profile.getLocation()) ? "geen" : m_profile.getLocation());
		
	}
}
