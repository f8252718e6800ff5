/*
 * Tests the data layer's rules directly, with no screens involved. The rules covered are when a
 * profile counts as filled, how a public-transport route URL is built, what a search stores as a
 * recent item, and how each parser treats null, "null" and broken entries. Every data-layer call
 * goes through dal(). Parse outcomes are checked through the task's private error field, which
 * lastError reads.
 */
package com.valmerel.stagemarkt.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmerel.stagemarkt.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class RulesTest extends AppTestBase {

	/**
	 * Each call goes through Init with the Robolectric application, so the tests expect Init to
	 * hand back a usable data layer however often it is called.
	 */
	private static StagemarktDAL dal() {
		return StagemarktDAL.Init(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the task's private m_lastError field by reflection. The tests expect 1 after a parse
	 * that dropped an entry or field and 0 after a clean one.
	 */
	private static int lastError(Object task) {
		return ReflectionHelpers.<Integer>getField(task, "m_lastError");
	}

	@Test
	public void profileIsFilledByCreboOrEducation() {
		ProfileItem profile = new ProfileItem();
		profile.setLocation("Ede");
		profile.setPathway("BOL");
		// With "Geen" as crebo and an empty education, the profile is not filled, so "Geen" counts
		// as no crebo. Either a real crebo or an education is enough.
		profile.setCrebo("Geen");
		profile.setEducation("");
		assertFalse(profile.IsFilled());
		profile.setEducation("Bakker");
		assertTrue(profile.IsFilled());
	}

	@Test
	public void routeByZipCodeOrByCities() {
		// The departure time in the URL is a date, a T and four digits for hour and minute, with
		// no colon. An example is 2024-05-01T0930.
		String time = "\\d{4}-\\d{2}-\\d{2}T\\d{4}";
		// The short plan/vertrek form is picked when the origin has no zip code and the
		// destination has one. The destination zip loses its space, so "6711 PM" becomes
		// naar=6711PM.
		assertTrue(dal().GetOVUrl("Utrecht", null, "Ede", "6711 PM").matches("http://m\\.9292\\.nl/plan/vertrek/" + time + "\\?van=Utrecht&naar=6711PM"));
		// When both zips are known, the reisadvies form is used. "'s-Gravenhage" becomes den-haag,
		// "EDE GLD" becomes ede, and each zip is written without its space after an underscore.
		assertTrue(dal().GetOVUrl("'s-Gravenhage", "2511 BT", "EDE GLD", "0711 PM").matches("http://m\\.9292\\.nl/reisadvies/den-haag_2511BT/ede_0711PM/vertrek/" + time));
		assertTrue(dal().GetOVUrl("Utrecht", null, "Ede", null).matches("http://m\\.9292\\.nl/reisadvies/Utrecht_null/Ede_null/vertrek/" + time));
	}

	@Test
	public void searchStoresCaptionAndCutCrebo() {
		List<ArrayList<SearchResult>> found = new ArrayList<>();
		// The caption is built from crebo, company name, pathway and location joined by ", ". The
		// keyword is left out here, and the stored crebo is cut to the number before " - ".
		dal().Search("bakker", "Ede", "25180 - Bakker", "Korenschoof", "BBL", "", "", (items, code, message) -> found.add(items));
		// A search with every criterion empty is not stored, which is why the recent list holds
		// only one item below.
		dal().Search("", "", "", "", "", "", "", (items, code, message) -> found.add(items));
		// Lets the asynchronous searches finish and call their listeners before found is read.
		idle();

		List<RecentSearchItem> recent = dal().GetRecentSearchItems();
		assertEquals(1, recent.size());
		assertEquals("25180 - Bakker, Korenschoof, BBL, Ede", recent.get(0).getCaption());
		assertEquals("25180", recent.get(0).getCrebo());
		// Only the first search's results are checked. The service returns one internship for
		// bakker at a company in Ede with BBL.
		assertEquals(1, found.get(0).size());
		assertEquals("Leerling bakker", found.get(0).get(0).getName());
	}

	@Test
	public void parsersKeepWhatCameBeforeABadEntry() {
		String company = "\"Company\":{\"Name\":\"Bakkerij\",\"AccreditationCode\":\"1\",\"VisitAddress\":{\"City\":\"Ede\"}}";
		// Template for one result; %s becomes the Name. The entry has no Location under
		// VisitAddress.
		String result = "{\"ID\":\"1\",\"Name\":\"%s\",\"AccreditationCreboNumber\":\"25180\",\"Pathway\":\"BBL\",\"NumberOfPlaces\":2,\"NumberOfRegisteredStudents\":1," + company + "}";
		GetSearchResultAsyncTask search = new GetSearchResultAsyncTask(null);
		// Only the first entry survives. The entry whose Name is the text "null" and the entry
		// missing its fields are both dropped, and m_lastError ends at 1.
		ArrayList<SearchResult> results = search.ParseData("{\"Results\":[" + String.format(result, "Leerling bakker") + "," + String.format(result, "null") + ",{\"Name\":\"Kapot\"}]}");
		assertEquals(1, results.size());
		// With no Location in the result, the distance text falls back to "? km".
		assertEquals("? km", results.get(0).getDistance());
		assertEquals(1, lastError(search));
		// Input that is not JSON gives null, not an empty list.
		assertNull(new GetSearchResultAsyncTask(null).ParseData("geen json"));

		GetCreboSuggestionsAsyncTask crebos = new GetCreboSuggestionsAsyncTask("25", null);
		// The crebo parser is called through reflection. Each kept entry is formatted as number, "
		// - ", description; the entry without a Description is dropped and sets the error.
		ArrayList<String> items = ReflectionHelpers.callInstanceMethod(crebos, "ParseData", ClassParameter.from(String.class,
				"{\"CreboNumbers\":[{\"CreboNumber\":\"25180\",\"Description\":\"Bakker\"},{\"CreboNumber\":\"25190\"}]}"));
		assertEquals(List.of("25180 - Bakker"), items);
		assertEquals(1, lastError(crebos));

		GetDetailsAsyncTask details = new GetDetailsAsyncTask("25180", false, null);
		InternshipDetails parsed = details.ParseData("{\"Details\":{\"Name\":\"Leerling bakker\",\"Company\":{\"Name\":\"Bakkerij\","
				+ "\"PhoneNumber\":null,\"Email\":\"null\",\"Website\":\"\",\"VisitAddress\":{\"Street\":\"Stationsweg 12\",\"ZipCode\":\"6711 PM\",\"City\":\"Ede\"},"
				+ "\"Contact\":{\"Name\":null,\"PhoneNumber\":null,\"Email\":null}},\"Educations\":[{\"CreboNumber\":\"25180\",\"Description\":\"Bakker\"}]}}");
		// A JSON null phone number and an "Email" of the text "null" both come out as empty
		// strings.
		assertEquals("", parsed.getTelnr());
		assertEquals("", parsed.getEmail());
		// The description is taken from the first entry under Educations.
		assertEquals("Bakker", parsed.getDescription());
		assertEquals(0, lastError(details));
		// Details with no Company still parse to an object, with a null company name, and the
		// error becomes 1.
		assertNull(details.ParseData("{\"Details\":{\"Name\":\"Leerling bakker\"}}").getCompanyName());
		assertEquals(1, lastError(details));

		LocationDetails place = new GetLocationDetailsAsyncTask(52.0, 5.6, null).ParseData(
				"{\"Addresses\":[{\"City\":\"Ede\",\"Country\":null,\"HouseLetter\":null,\"Housenumber\":\"1\",\"Street\":\"Grotestraat\",\"ZipCode\":\"null\"}]}");
		assertEquals("Ede", place.getCity());
		// A zip code given as the text "null" becomes an empty string, as in the details parser.
		assertEquals("", place.getZipCode());
	}
}
