/*
 * Drives the Favorieten, Profiel and Meer tabs and the end-of-life notice as a user would.
 * Favourites are written straight into the database, and select screens are opened from their
 * started intents. Their results are fed back to the tab activity by hand, since on a phone the
 * framework would do that.
 */
package com.valmerel.stagemarkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.ProfileItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.dal.RecentSearchItem;
import com.valmerel.stagemarkt.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class TabsTest extends AppTestBase {

	/**
	 * Inserts a favorite row directly, bypassing the app. Only five of the nine columns are
	 * filled; the rest stay null.
	 */
	private static void storeFavourite(MainTabActivity main, String date, String placeId, String company, String crebo, String name) {
		ContentValues values = new ContentValues();
		values.put("store_date", date);
		values.put("place_id", placeId);
		values.put("company_code", company);
		values.put("crebo", crebo);
		values.put("name", name);
		DatabaseHelper.getInstance(main).getWritableDatabase().insert("favorite", null, values);
	}

	@Test
	public void favourites() {
		MainTabActivity main = startApp();
		storeFavourite(main, "20-12-2024", "2001", "100101", "25180", "Leerling bakker");
		storeFavourite(main, "05-01-2025", "2006", "100105", "25170", "Medewerker receptie en bediening");
		main.getTabHost().setCurrentTab(1);
		Activity favourites = screen(main, "Favorieten");
		// The row stored second, dated 05-01-2025, must come first, even though as text its date
		// sorts below "20-12-2024".
		assertEquals("Medewerker receptie en bediening", text(row(favourites, 0), R.id.txtName));
		assertEquals("20-12-2024", text(row(favourites, 1), R.id.txtDate));

		// Clicking a row asks to open the internship details, and openStarted builds that screen
		// from the intent.
		row(favourites, 0).performClick();
		assertEquals("Hotel Stadsherberg", text(openStarted(), R.id.txtCompanyName));

		// mnuClear must empty the list at once, without reopening the tab.
		shadowOf(favourites).clickMenuItem(R.id.mnuClear);
		assertEquals(0, rows(favourites));
	}

	/** Picks row i of a select screen after typing, and hands its result back as the phone does. */
	private static void choose(MainTabActivity main, int button, int requestCode, int field, String typed, int i) {
		click(screen(main, "Profiel"), button);
		Activity select = openStarted();
		type(select, field, typed);
		row(select, i).performClick();
		// The select screen's result goes to MainTabActivity's dispatchActivityResult with the
		// child id "Profiel", which hands it to the Profiel tab's activity. The request code must
		// be the one the button used: 3 for location, 1 for crebo and 2 for beroep in the calls
		// below.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, "Profiel"),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, shadowOf(select).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(select).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
		idle();
	}

	@Test
	public void profile() {
		MainTabActivity main = startApp();
		main.getTabHost().setCurrentTab(2);
		Activity profile = screen(main, "Profiel");
		// "geen" is shown for a field that has no value.
		assertEquals("geen", text(profile, R.id.lblProfileCrebo));

		click(profile, R.id.btnProfileSearchLocation);
		Activity select = openStarted();
		type(select, R.id.txtSearchLocation, "u");
		assertEquals(2, rows(select));
		type(select, R.id.txtSearchLocation, "qq");
		// "qq" finds nothing, which the screen reports in a toast.
		assertEquals("Geen resultaten gevonden", ShadowToast.getTextOfLatestToast());
		type(select, R.id.txtSearchLocation, "utr");
		// With "utr", row 1 offers the current location and row 2 is the city; the choose call
		// below picks row 2.
		assertEquals("Huidige locatie gebruiken", text(row(select, 1), R.id.txtSimpleListCaption));
		assertEquals("Utrecht", text(row(select, 2), R.id.txtSimpleListCaption));

		choose(main, R.id.btnProfileSearchLocation, 3, R.id.txtSearchLocation, "utr", 2);
		choose(main, R.id.btnProfileSearchCrebo, 1, R.id.txtSearchCrebo, "2518", 1);
		choose(main, R.id.btnProfileSearchBeroep, 2, R.id.txtSearchBeroep, "bak", 1);
		assertEquals("Utrecht", text(profile, R.id.lblProfileLocatie));
		assertEquals("25180 - Bakker", text(profile, R.id.lblProfileCrebo));
		// Picking "Bakker" as beroep sets the profile's education, not only the label.
		assertEquals("Bakker", StagemarktDAL.GetInstance().GetProfile().getEducation());

		// Typing nothing and picking row 0 clears the crebo back to "geen".
		choose(main, R.id.btnProfileSearchCrebo, 1, R.id.txtSearchCrebo, "", 0);
		assertEquals("geen", text(profile, R.id.lblProfileCrebo));
		shadowOf(profile).clickMenuItem(R.id.mnuClearProfile);
		assertEquals("geen", text(profile, R.id.lblProfileBeroep));
		assertEquals("geen", text(profile, R.id.lblProfileLocatie));
	}

	@Test
	public void more() {
		MainTabActivity main = startApp();
		RecentSearchItem search = new RecentSearchItem();
		search.setCaption("bakker");
		// Seeds one recent search, one favourite and a profile crebo, so the reset has one of each
		// to clear.
		StagemarktDAL.GetInstance().AddRecentSearchItem(search);
		storeFavourite(main, "20-12-2024", "2001", "100101", "25180", "Leerling bakker");
		ProfileItem profile = StagemarktDAL.GetInstance().GetProfile();
		profile.setCrebo("25180");
		StagemarktDAL.GetInstance().SaveProfile(profile);

		main.getTabHost().setCurrentTab(3);
		Activity more = screen(main, "Meer");
		assertEquals("Versie 1.0", text(more, R.id.lblVersion));
		click(more, R.id.btnMoreInfo);
		assertTrue(openStarted() instanceof MoreInfoActivity);

		click(more, R.id.btnReset);
		// Confirms the reset dialog. All three stores must then be empty, and the location prompt
		// must be asked for again.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, StagemarktDAL.GetInstance().GetFavorites().size());
		assertEquals(0, StagemarktDAL.GetInstance().GetRecentSearchItems().size());
		assertNull(StagemarktDAL.GetInstance().GetProfile().getCrebo());
		assertEquals("NOT checked", main.getSharedPreferences(StagemarktDAL.PREFS_NAME, 0).getString("skipMessage", null));

		click(more, R.id.btnFeedback);
		// The started intent wraps the message intent in EXTRA_INTENT. Its text names the app
		// version and the Android version the test runs on, here 15 with SDK 35.
		String text = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Stagemarkt App versie: 1.0\nAndroid versie: 15 (SDK: 35)"));
	}

	@Test
	public void endOfLife() {
		// The notice is built straight from an empty intent, not through the tabs, and its text is
		// the first child of the content view.
		Activity notice = Robolectric.buildActivity(EndOfLifeActivity.class, new Intent()).setup().get();
		TextView text = (TextView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Deze versie van de app wordt niet meer ondersteund."));
	}
}
