/*
 * Drives the internship details screen end to end. It searches from the main tabs, opens the first
 * result, and checks the shown fields, the map position, favourites, the call, mail and share
 * choices, and the route screen. Choice dialogs are answered by checking a list item and pressing
 * the positive button. The Geocoder shadow is installed only for the test with a company that has
 * no position, and it records which thread asked.
 */
package com.valmerel.stagemarkt.zoeken;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.valmerel.stagemarkt.AppTestBase;
import com.valmerel.stagemarkt.MainTabActivity;
import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.dal.ProfileItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends AppTestBase {

	/** Searches, taps the first result and opens its details. */
	static InternshipDetailsActivity openDetails(MainTabActivity main, String search) {
		// Opening a row starts the details activity. openStarted hands back that started screen.
		row(quickSearch(main, search), 0).performClick();
		return (InternshipDetailsActivity) openStarted();
	}

	/**
	 * Clicks the button to open its choice dialog, checks the item in the dialog's list, and
	 * confirms with the positive button. The screen reads the checked item, not a tap on the row.
	 */
	private static void pick(Activity screen, int button, int item) {
		click(screen, button);
		dialog().getListView().setItemChecked(item, true);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static GoogleMap map(InternshipDetailsActivity details) {
		// The map fragment is looked up by its layout id. The test reads markers and camera target
		// back from the map object getMap returns.
		return ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Finds every address at one point and records whether it was asked on the main thread. */
	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		/**
		 * Static, so the shadow instance Robolectric creates sets it and the test method reads it.
		 */
		static boolean s_onMainThread;

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// Notes whether the lookup runs on the main looper's thread; the test expects it not
			// to.
			s_onMainThread = Looper.getMainLooper().isCurrentThread();
			// Every name gives one address at 52.08, 5.24, whatever maxResults is.
			Address address = new Address(Locale.ROOT);
			address.setLatitude(52.08);
			address.setLongitude(5.24);
			return List.of(address);
		}
	}

	private static int favouriteIcon(Activity details) {
		// Identifies the shown icon by the drawable resource it was created from, via the
		// Robolectric shadow.
		return shadowOf(((ImageButton) details.findViewById(R.id.btnFav)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void internshipDetails() {
		MainTabActivity main = startApp();
		InternshipDetailsActivity details = openDetails(main, "leerling bakker");
		assertEquals("Leerling bakker", text(details, R.id.txtName));
		assertEquals("Bakkerij De Korenschoof", text(details, R.id.txtCompanyName));
		assertEquals("Bakker", text(details, R.id.txtDescription));
		assertEquals("6711 PM Ede", text(details, R.id.txtZipCodeCity));
		assertEquals("Anja de Vries", text(details, R.id.txtContactName));
		assertEquals("BBL", text(details, R.id.txtPathway));
		GoogleMap map = map(details);
		// The company's position comes with the details, so the marker and camera are set at once,
		// with no geocoding.
		assertEquals(52.0395, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(5.6605, map.getCameraTarget().longitude, 1e-9);

		click(details, R.id.btnFav);
		assertEquals("Deze stage/vacature is opgeslagen in de lijst met favorieten!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite2_sel, favouriteIcon(details));
		// The Favorieten tab is opened so its list is built and shows the saved internship.
		main.getTabHost().setCurrentTab(1);
		Activity favourites = screen(main, "Favorieten");
		assertEquals("Leerling bakker", text(row(favourites, 0), R.id.txtName));
		click(details, R.id.btnFav);
		assertEquals("Deze stage/vacature verwijderd uit de lijst met favorieten!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite2, favouriteIcon(details));
		// Switching away and back makes the favourites list reload and show the removal.
		main.getTabHost().setCurrentTab(0);
		main.getTabHost().setCurrentTab(1);
		assertEquals(0, rows(favourites));

		click(details, R.id.btnCall);
		// This company has two phone numbers, so the call dialog offers two choices. Item 1 dials
		// 0318-123457 with ACTION_CALL.
		assertEquals(2, dialog().getListView().getCount());
		pick(details, R.id.btnCall, 1);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0318-123457", call.getDataString());
		pick(details, R.id.btnMail, 0);
		// The mail intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "info@korenschoof.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Share item 0 sends text through a chooser, item 1 opens a tweet URL, and item 2 inserts
		// a contact and shows a toast.
		pick(details, R.id.btnShare, 0);
		assertTrue(((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Leerling bakker \nBakkerij De Korenschoof \nStationsweg 12 \n6711 PM Ede"));
		pick(details, R.id.btnShare, 1);
		assertTrue(started().getDataString().startsWith("https://twitter.com/intent/tweet?text=Hier een interessante stageplaats"));
		pick(details, R.id.btnShare, 2);
		Intent contact = started();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Bakkerij De Korenschoof", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		assertEquals("Contact aangemaakt", ShadowToast.getTextOfLatestToast());

		click(details, R.id.btnOV);
		Intent ov = started();
		// The route screen gets the destination city and zip code as extras.
		assertEquals("Ede", ov.getStringExtra("city_dest"));
		assertEquals("6711 PM", ov.getStringExtra("zip_dest"));
	}

	@Test
	@Config(shadows = GeocoderShadow.class)
	public void addressWithoutPositionIsLookedUpOffTheMainThread() throws InterruptedException {
		GoogleMap map = map(openDetails(startApp(), "hovenier"));
		// The geocoder runs off the main thread, so this polls for up to 500 rounds of 10 ms,
		// about five seconds. idle runs the posted result until a marker appears.
		for (int i = 0; i < 500 && map.getMarkers().isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(52.08, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertFalse(GeocoderShadow.s_onMainThread);
	}

	@Test
	public void callAndMailOfferWhatIsPresent() {
		InternshipDetailsActivity details = openDetails(startApp(), "autotechnicus");
		click(details, R.id.btnCall);
		// Here the company has one phone number and one mail address, so each dialog offers one
		// choice.
		assertEquals(1, dialog().getListView().getCount());
		click(details, R.id.btnMail);
		assertEquals(1, dialog().getListView().getCount());
	}

	@Test
	public void publicTransportRoute() {
		MainTabActivity main = startApp();
		ProfileItem profile = StagemarktDAL.GetInstance().GetProfile();
		// The profile location is the route's origin. Utrecht with no zip code leads to the
		// plan/vertrek URL.
		profile.setLocation("Utrecht");
		StagemarktDAL.GetInstance().SaveProfile(profile);
		InternshipDetailsActivity details = openDetails(main, "leerling bakker");
		click(details, R.id.btnOV);
		WebView web = openStarted().findViewById(R.id.webHelp);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://m\\.9292\\.nl/plan/vertrek/\\d{4}-\\d{2}-\\d{2}T\\d{4}\\?van=Utrecht&naar=6711PM"));

		// "Huidige locatie gebruiken" asks for the device location. None is available here, so the
		// route screen shows a toast and finishes itself.
		profile.setLocation("Huidige locatie gebruiken");
		StagemarktDAL.GetInstance().SaveProfile(profile);
		click(details, R.id.btnOV);
		Activity ov = openStarted();
		assertEquals("Kan huidige locatie niet bepalen. Is GPS actief?", ShadowToast.getTextOfLatestToast());
		assertTrue(ov.isFinishing());
	}
}
