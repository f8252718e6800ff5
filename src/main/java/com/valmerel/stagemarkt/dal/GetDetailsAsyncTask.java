/*
 * Fetches the details of one internship in the background, geocodes its visit address and hands
 * the result, with an error code, to a listener on the UI thread. doInBackground sends the three
 * identifiers as query parameters and parses the body with ParseData. It then asks the Google
 * geocoding service about the street and city and stores the first match's coordinates.
 * m_lastError holds the HTTP code, and it is replaced by 1 if parsing fails; geocoding failures
 * never change it. m_crebo, set in the constructor, picks which education supplies the
 * description.
 */
package com.valmerel.stagemarkt.dal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmerel.stagemarkt.util.HttpResult;
import com.valmerel.stagemarkt.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailsAsyncTask extends AsyncTask<String, Void, InternshipDetails>
{
	public interface OnResultListener 
	{
		public void OnResult(InternshipDetails details, int errorCode, String errorMessage);
	}
	
	private OnResultListener onResult;
	private boolean m_isFavorite;
	private String m_crebo;
	private int m_lastError;
	
	public GetDetailsAsyncTask(String creboNr, boolean isFavorite, OnResultListener onResultListener) 
	{
		this.onResult = onResultListener;
		this.m_isFavorite = isFavorite;
		this.m_crebo = creboNr;
	}
	
    @Override
    protected void onPostExecute(InternshipDetails result) 
    {
    	// The favorite flag is not part of the response, so it is copied onto the result here. A
    	// null result skips it.
    	if (result != null)
    		result.setIsFavorite(this.m_isFavorite);    	
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected InternshipDetails doInBackground(String... strings) 
    {   	
    	// strings: companyCode, creboNr, placeId
    	
    	String url;
    	String companyCode;
    	String creboNr;
    	String placeId;
    	
    	// Fewer than three arguments throw before any request is sent. An empty argument still
    	// sends its parameter name with no value, such as "creboNumber2=".
    	if(TextUtils.isEmpty(strings[0]))
    	{	
    		companyCode = "accreditationCode2=";
    	}
    	else
    	{
    		companyCode = "accreditationCode2=" + HttpUtil.encodeURI(strings[0]);
    	}
    	
    	if (TextUtils.isEmpty(strings[1]))
    	{	
    		creboNr = "creboNumber2=";
    	}
    	else
    	{
    		creboNr = "creboNumber2=" + HttpUtil.encodeURI(strings[1]);
    	}
    	
    	if (TextUtils.isEmpty(strings[2]))
    	{
    		placeId = "internshipID2=";
    	}
    	else
    	{
    		placeId = "internshipID2=" + HttpUtil.encodeURI(strings[2]);
    	}
    	
    	url = String.format("%s/api/internships?%s&%s&%s", "//api.example", companyCode, creboNr, placeId);
    	HttpResult data = HttpUtil.DownloadDataGET(url);
    	m_lastError = data.getErrorCode();
    	InternshipDetails result = TextUtils.isEmpty(data.getResult()) ? null : ParseData(data.getResult());
    	
    	// Geocode the visit address to fill in the coordinates
    	StringBuilder stringBuilder = new StringBuilder();
    	HttpClient client = new DefaultHttpClient();
    	try
    	{
    		// When the body was empty, result is null and this line throws. The generic catch
    		// below absorbs that, so null is returned without a geocode request.
    		String address = result.getStreet() + ", " + result.getCity();
    		// Newlines become spaces before spaces become %20, so "Main St\nUnit 2, Town" turns
    		// into "Main%20St%20Unit%202,%20Town".
    		address = address.replace("\n", " ").replace(" ", "%20");
    		
    		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + address + "&ka&sensor=false");
    		HttpResponse response = client.execute(httpGet);
    		HttpEntity entity = response.getEntity();
    		InputStream stream = entity.getContent();
    		int b;
    		// Each byte becomes one char, so the body is read as single-byte text.
    		while ((b = stream.read()) != -1)
    		{
    			stringBuilder.append((char)b);
    		}
    		
    		JSONObject jo = new JSONObject(stringBuilder.toString());
    		
    		Double lon = new Double(0);
    		Double lat = new Double(0);
    		
			try
			{
				// If results is empty or lacks a location, getJSONObject throws and the inner
				// catch keeps any value not yet read at 0. The result is still given those
				// coordinates.
				lon = ((JSONArray)(jo.get("results"))).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				lat = ((JSONArray)(jo.get("results"))).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			}
    		catch (JSONException e) 
    		{
				e.printStackTrace();
			}
			
    		result.setGeoLat(lat);
    		result.setGeoLon(lon);
    	}
    	catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}
    	catch(IOException e)
		{
			e.printStackTrace();
		}
    	catch(JSONException e)
		{
			e.printStackTrace();
		}
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	finally
    	{
    		// Releases the connection, and with it the response stream, on every path.
    		client.getConnectionManager().shutdown();
    	}
    	
    	return result;
    }
    	
	/**
	 * Fills a new InternshipDetails from the Details object. A missing key throws and sets error
	 * 1, and the object is returned with only the setters reached so far applied, so callers get a
	 * partly filled result rather than null.
	 */
	public InternshipDetails ParseData(String data)
	{
		InternshipDetails result = new InternshipDetails();
		
		try
		{
			JSONObject o = new JSONObject(data);
			
			JSONObject d = o.getJSONObject("Details");
			
			JSONObject c = d.getJSONObject("Company");
			JSONObject a = c.getJSONObject("VisitAddress");
			JSONObject e = null;
			JSONObject ct = c.getJSONObject("Contact");
			
			if (d.has("Educations"))
			{
				JSONArray educations = d.getJSONArray("Educations");
				// When several educations carry m_crebo, the last one wins. With none, the
				// description becomes empty.
				for (int i = 0; i < educations.length(); i++)
				{
					JSONObject educ = educations.getJSONObject(i);
					if (educ.getString("CreboNumber").equals(m_crebo))
						e = educ;
				}
			}			
						
			result.setName(CleanString(d.getString("Name")));
			result.setCompanyName(CleanString(c.getString("Name")));
			result.setDescription(e != null ? e.getString("Description") : "");
			result.setStreet(CleanString(a.getString("Street")));
			result.setZipcode(CleanString(a.getString("ZipCode")));
			result.setCity(CleanString(a.getString("City")));
			result.setTelnr(CleanString(c.getString("PhoneNumber")));
			result.setEmail(CleanString(c.getString("Email")));
			result.setWebsite(CleanString(c.getString("Website")));
			result.setContactName(CleanString(ct.getString("Name")));
			result.setContactTelNr(CleanString(ct.getString("PhoneNumber")));
			result.setContactEmail(CleanString(ct.getString("Email")));
			// Pathway and both counts are not read from the response: they get fixed values, and
			// the crebo is the one passed to the constructor.
			result.setLeerweg("");
			result.setCrebo(m_crebo);
			result.setRegStudentCount(0);
			result.setPlaceCount(0);
		}
		catch (Exception e)
		{
			m_lastError = 1;
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Maps null or the literal text "null" to an empty string.
	 */
	private String CleanString(String value)
	{
		return value == null || value.equals("null") ? "" : value;
	}
	
}
