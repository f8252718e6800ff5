/*
 * Drives the Zoeken tab of the main screen through quick search with suggestions, the extended
 * search form and its checks, the results list, search by profile, and the recent-searches list.
 * Searches run against the service and land in the Zoeken tab's current activity, which screen
 * reads back. Profile and recent items are read and changed through the data layer shared with the
 * screens.
 */
package com.valmerel.stagemarkt.zoeken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.valmerel.stagemarkt.AppTestBase;
import com.valmerel.stagemarkt.MainTabActivity;
import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.dal.GetSearchResultAsyncTask;
import com.valmerel.stagemarkt.dal.ProfileItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	private static String dropdown(Activity screen, int id, int item) {
		// Reads the suggestion at the given position from the field's adapter as text.
		return ((AutoCompleteTextView) screen.findViewById(id)).getAdapter().getItem(item).toString();
	}

	@Test
	public void quickSearch() {
		MainTabActivity main = startApp();
		Activity dashboard = screen(main, "Zoeken");
		AutoCompleteTextView field = dashboard.findViewById(R.id.quickSearch);

		type(dashboard, R.id.quickSearch, "m");
		// One letter brings no suggestions; from two letters on, the field offers matches, here
		// three for "me".
		assertEquals(0, field.getAdapter().getCount());
		type(dashboard, R.id.quickSearch, "me");
		assertEquals(3, field.getAdapter().getCount());
		assertEquals("Allround medewerker IT systems and devices", dropdown(dashboard, R.id.quickSearch, 0));

		Activity results = quickSearch(main, "bakker");
		assertTrue(results instanceof SearchResultsActivity);
		assertEquals(2, rows(results));
		assertEquals("Bakker in de lunchroom", text(row(results, 0), R.id.txtName));
	}

	@Test
	public void extendedSearch() {
		// Keeps the controller so the test can drive the activity lifecycle later.
		ActivityController<MainTabActivity> app = launchApp();
		MainTabActivity main = app.get();
		click(screen(main, "Zoeken"), R.id.btnExtendedSearch);
		Activity form = screen(main, "Zoeken");
		assertTrue(form instanceof ExtendedSearchActivity);

		type(form, R.id.txtSearchNameAutoComp, "bak");
		assertEquals("Bakker", dropdown(form, R.id.txtSearchNameAutoComp, 0));
		type(form, R.id.txtSearchLocation, "ed");
		assertEquals("Ede", dropdown(form, R.id.txtSearchLocation, 0));
		type(form, R.id.txtSearchNameAutoComp, "");
		// Typing a crebo fills its suggestions and disables the name field, since crebo and name
		// are not searched together.
		type(form, R.id.txtSearchCreboAutoComp, "2518");
		assertEquals("25180 - Bakker", dropdown(form, R.id.txtSearchCreboAutoComp, 0));
		assertFalse(form.findViewById(R.id.txtSearchNameAutoComp).isEnabled());

		type(form, R.id.txtSearchCreboAutoComp, "");
		type(form, R.id.txtSearchLocation, "");
		// With every field empty, the search is refused with a toast and the form stays the
		// current screen.
		click(form, R.id.btnSearch);
		assertEquals("Voer minimaal \u00e9\u00e9n zoekcriteria in!", ShadowToast.getTextOfLatestToast());
		assertSame(form, screen(main, "Zoeken"));

		type(form, R.id.txtSearchLocation, "Ede");
		// A full stop and restart must keep the typed location.
		app.pause().stop().restart().start().resume();
		assertEquals("Ede", text(form, R.id.txtSearchLocation));
		((Spinner) ((ViewGroup) form.findViewById(R.id.pathway_container)).getChildAt(0)).setSelection(2);
		click(form, R.id.btnSearch);
		Activity results = screen(main, "Zoeken");
		assertTrue(results instanceof SearchResultsActivity);
		assertEquals(1, rows(results));
		assertEquals("Leerling bakker", text(row(results, 0), R.id.txtName));
	}

	@Test
	public void searchResults() {
		MainTabActivity main = startApp();
		Activity results = quickSearch(main, "zweefvliegen");
		// A search with no results shows the list's empty view.
		assertEquals(View.VISIBLE, results.findViewById(android.R.id.empty).getVisibility());
		// Back on the Zoeken tab returns to the dashboard, so the next quick search starts from
		// there.
		main.getLocalActivityManager().getActivity("Zoeken").onBackPressed();

		results = quickSearch(main, "receptie");
		View first = row(results, 0);
		assertEquals("Medewerker receptie en bediening", text(first, R.id.txtName));
		assertEquals("Hotel Stadsherberg", text(first, R.id.txtCompany));
		assertEquals("Amsterdam", text(first, R.id.txtCity));
		// The distance is the service's Distance value, shown with one decimal and "km" with no
		// space.
		assertEquals("73.5km", text(first, R.id.txtDistance));
		// A quick search is stored with just its keyword as caption.
		assertEquals("receptie", StagemarktDAL.GetInstance().GetRecentSearchItems().get(0).getCaption());

		click(results, R.id.btnVerfijnen);
		Activity form = screen(main, "Zoeken");
		assertTrue(form instanceof ExtendedSearchActivity);
		// Verfijnen opens the extended form with the current keyword filled in.
		assertEquals("receptie", text(form, R.id.txtSearchNameAutoComp));
	}

	@Test
	public void searchByProfile() {
		// Location permission is granted first so that search by profile can use the device
		// position.
		grantLocation();
		MainTabActivity main = startApp();
		click(screen(main, "Zoeken"), R.id.btnSeachByProfile);
		// With no filled profile, the dialog's positive button leads to the profile tab, index 2.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, main.getTabHost().getCurrentTab());

		ProfileItem profile = StagemarktDAL.GetInstance().GetProfile();
		profile.setCrebo("25170 - Medewerker hospitality");
		profile.setLocation("Huidige locatie gebruiken");
		StagemarktDAL.GetInstance().SaveProfile(profile);
		Location nearEde = new Location(LocationManager.GPS_PROVIDER);
		nearEde.setLatitude(52.03);
		nearEde.setLongitude(5.65);
		// Feeds the position near Ede to the GPS provider; idle below lets the app receive it.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(nearEde);

		idle();
		main.getTabHost().setCurrentTab(0);
		click(screen(main, "Zoeken"), R.id.btnSeachByProfile);
		Activity results = screen(main, "Zoeken");
		assertTrue(results instanceof SearchResultsActivity);
		// The crebo and the position near Ede narrow the results to a single internship.
		assertEquals(1, rows(results));
		assertEquals("Medewerker winkel en lunchroom", text(row(results, 0), R.id.txtName));
	}

	@Test
	public void recentSearches() {
		MainTabActivity main = startApp();
		GetSearchResultAsyncTask.OnResultListener ignore = (items, code, message) -> { };
		StagemarktDAL.GetInstance().Search("bakker", "", "", "", "", "", "", ignore);
		StagemarktDAL.GetInstance().Search("", "Ede", "", "", "BOL", "", "", ignore);
		// The repeat of the first search does not add a new item: two remain, newest first. The
		// second caption lists pathway then location.
		StagemarktDAL.GetInstance().Search("bakker", "", "", "", "", "", "", ignore);

		click(screen(main, "Zoeken"), R.id.btnRecentSearch);
		Activity recent = screen(main, "Zoeken");
		assertEquals(2, rows(recent));
		assertEquals("bakker", text(row(recent, 0), R.id.txtItemName));
		assertEquals("BOL, Ede", text(row(recent, 1), R.id.txtItemName));

		// Opening a recent item runs its search again; idle lets the results arrive.
		row(recent, 1).performClick();
		idle();
		Activity results = screen(main, "Zoeken");
		assertTrue(results instanceof SearchResultsActivity);
		assertEquals(2, rows(results));
		assertEquals("Bakker in de lunchroom", text(row(results, 0), R.id.txtName));

		main.getLocalActivityManager().getActivity("Zoeken").onBackPressed();
		// Back returns to the same recent-searches activity, not a new one.
		assertSame(recent, screen(main, "Zoeken"));
		// The clear menu item removes all stored searches and empties the list at once.
		shadowOf(recent).clickMenuItem(R.id.mnuClear);
		assertEquals(0, rows(recent));
	}
}
