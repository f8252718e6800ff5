/*
 * Checks the error codes from HttpUtil.DownloadDataGET: 3, with no result and the service-error
 * message, when the service answers an unknown internship, and 5 for a request to another host.
 */
package com.valmerel.stagemarkt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpUtilTest {

	@Test
	public void errorCodes() {
		HttpResult unknownInternship = HttpUtil.DownloadDataGET("//api.example/api/internships?accreditationCode2=1&creboNumber2=&internshipID2=1");
		assertEquals(3, unknownInternship.getErrorCode());
		assertNull(unknownInternship.getResult());
		assertEquals("De stagemarkt service heeft een fout antwoord gegeven", HttpResult.GetLastErrorMessage(unknownInternship.getErrorCode()));

		assertEquals(5, HttpUtil.DownloadDataGET("//unlisted.example/api/educations?keyword=ba").getErrorCode());
	}
}
