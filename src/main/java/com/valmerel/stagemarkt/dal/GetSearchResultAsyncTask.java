/*
 * Runs an internship search in the background and passes the results, with an error code, to a
 * listener on the UI thread. doInBackground may first turn a location choice into a city through
 * an address lookup. It then turns nine string arguments into query parameters, sends one request
 * and parses the Results array into SearchResult items. m_lastError takes the HTTP code of that
 * main request, and ParseData sets it to 1 when the body or any item fails.
 */
package com.valmerel.stagemarkt.dal;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmerel.stagemarkt.util.HttpResult;
import com.valmerel.stagemarkt.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchResultAsyncTask extends AsyncTask<String, Void, ArrayList<SearchResult>>
{
	public interface OnResultListener 
	{
		public void OnResult(ArrayList<SearchResult> items, int errorCode, String errorMessage);
	}
	
	private OnResultListener onResult;
	private int m_lastError;
	
	public GetSearchResultAsyncTask(OnResultListener onResultListener) {
		this.onResult = onResultListener;
	}
	
    @Override
    protected void onPostExecute(ArrayList<SearchResult> result) 
    {
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected ArrayList<SearchResult> doInBackground(String... strings) 
    {   	
    	// Arguments by index: 0 keyword, 1 location, 2 crebo number, 3 company name, 4 pathway, 5
    	// accreditation indication, 6 zipcode range, 7 latitude, 8 longitude. Fewer than nine
    	// throw before any request is sent.
    	String resolvedLocation = strings[1];
    	
    	// Resolve the "current location" option to the nearest city
    	if (resolvedLocation != null && resolvedLocation.startsWith("Huidige"))
    	{
    		// Cleared first, so any failed step below leaves an empty city rather than the
    		// option's text.
    		resolvedLocation = "";
        	Location loc = StagemarktDAL.GetInstance().GetLastKnownLocation();
        	
        	if (loc != null)
        	{       		
            	String longString = "";
                String latString = "";
        		
                try 
                {
                	longString = Double.toString(loc.getLongitude());
                	latString = Double.toString(loc.getLatitude());
                	
            		String url = String.format("%s/api/addresses?latitude=%s&longitude=%s", "//api.example", latString, longString);
                	// This lookup's error code is not kept; m_lastError is set only from the main
                	// request below.
                	HttpResult data = HttpUtil.DownloadDataGET(url);
                	
                	if (!TextUtils.isEmpty(data.getResult())) {
	            		JSONObject r = new JSONObject(data.getResult());
	        			
	        			JSONArray ar = r.getJSONArray("Addresses");
	        			
	        			if (ar.length() > 0)
	        			{
	        				JSONObject a = ar.getJSONObject(0);
	        				// Only the first address's city is used, and a literal "null" city
	        				// becomes empty.
	        				resolvedLocation = CleanString(a.getString("City"));
	        			}
                	}
        		}
        		catch (Exception e) 
        		{
        			e.printStackTrace();
        		}
        	}
    	}
    	
    	// A crebo number takes priority over the keyword: element 0 of the argument array itself
    	// is cleared, so the keyword is sent empty.
    	if (!TextUtils.isEmpty(strings[2]))
    	{
    		strings[0] = "";
    	}
    	
    	String keyword;
    	String location;
    	String creboNr;
    	String companyName;
    	String pathWay;
    	String learningPlaceAccreditationIndication;
    	String zipcodeRange;
    	// These three parameters are fixed, so each search asks for page 1, with 25 items and
    	// searchNearby=false.
    	String searchNearby = "searchNearby=false";
    	String page = "page=1";
    	String pageSize = "pageSize=25";
    	String latitude;
    	String longitude;

    	if(TextUtils.isEmpty(strings[0]))
    	{	
    		keyword = "keyword=";
    	}
    	else
    	{
    		keyword = "keyword=" + HttpUtil.encodeURI(strings[0]);
    	}
    	
    	// The emptiness check is made on the original argument, but resolvedLocation is what gets
    	// sent. So when the current-location lookup fails, "location=" goes out with no value.
    	if (TextUtils.isEmpty(strings[1]))
    	{	
    		location = "location=";
    	}
    	else
    	{
    		location = "location=" + HttpUtil.encodeURI(resolvedLocation);
    	}
    	
    	if (TextUtils.isEmpty(strings[2]))
    	{
    		creboNr = "creboNumber=";
    	}
    	else
    	{
    		creboNr = "creboNumber=" + HttpUtil.encodeURI(strings[2]);
    	}
    	
    	if(TextUtils.isEmpty(strings[3]))
    	{	
    		companyName = "companyName=";
    	}
    	else
    	{
    		companyName = "companyName=" + HttpUtil.encodeURI(strings[3]);
    	}
    	
    	if (TextUtils.isEmpty(strings[4]))
    	{	
    		pathWay = "pathWay=";
    	}
    	else
    	{
    		pathWay = "pathWay=" + HttpUtil.encodeURI(strings[4]);
    	}
    	
    	if (TextUtils.isEmpty(strings[5]))
    	{
    		learningPlaceAccreditationIndication = "learningPlaceAccreditationIndication=";
    	}
    	else
    	{
    		learningPlaceAccreditationIndication = "learningPlaceAccreditationIndication=" + HttpUtil.encodeURI(strings[5]);
    	}
    	
    	if (TextUtils.isEmpty(strings[6]))
    	{
    		zipcodeRange = "zipcodeRange=";
    	}
    	else
    	{
    		zipcodeRange = "zipcodeRange=" + HttpUtil.encodeURI(strings[6]);
    	}
    	
    	// An empty latitude or longitude is replaced by fixed default coordinates rather than
    	// being left out.
    	if (TextUtils.isEmpty(strings[7]))
    	{
    		latitude = "latitude=52.106505";
    	}
    	else
    	{
    		latitude = "latitude=" + HttpUtil.encodeURI(strings[7]);
    	}
    	
    	if (TextUtils.isEmpty(strings[8]))
    	{
    		longitude = "longitude=5.883179";
    	}
    	else
    	{
    		longitude = "longitude=" + HttpUtil.encodeURI(strings[8]);
    	}
    	
    	// Twelve parameters go out in a fixed order, and empty ones still appear as name=, as in
    	// "companyName=&pathWay=".
    	String url = String.format("%s/api/internships?%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s&%s", 
    			"//api.example",
    			keyword, 
    			location, 
    			creboNr, 
    			companyName, 
    			pathWay, 
    			learningPlaceAccreditationIndication, 
    			zipcodeRange, 
    			searchNearby, 
    			page,
    			pageSize,
    			latitude,
    		    longitude);
    	
    	HttpResult data = HttpUtil.DownloadDataGET(url);
    	m_lastError = data.getErrorCode();    		
    	return TextUtils.isEmpty(data.getResult()) ? null : ParseData(data.getResult());
    }
    
	private String CleanString(String value)
	{
		return value == null || value.equals("null") ? "" : value;
	}
    
	/**
	 * Returns null with error 1 when the body is not an object with a Results array, so the
	 * listener sees a null list. Otherwise it returns a list, which may be empty.
	 */
	public ArrayList<SearchResult> ParseData(String data)
	{
		JSONObject jsonObject = null;
		JSONArray items = null;
		ArrayList<SearchResult> list = null;
		
		try
		{
			jsonObject = new JSONObject(data);
			items = jsonObject.getJSONArray("Results");			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (jsonObject != null && items != null)
		{
			list = new ArrayList<SearchResult>();
			for (int i = 0; i < items.length(); i++) 
			{
				try
				{
					JSONObject r = items.getJSONObject(i);
					// Company and VisitAddress are read before the Name check, so an item missing
					// them counts as an error even if it would have been skipped.
					JSONObject c = r.getJSONObject("Company");
					JSONObject a = c.getJSONObject("VisitAddress");
					
					// An item whose Name is the text "null" is skipped without setting an error.
					if (r.getString("Name").equals("null"))
					{ 
						continue;
					}
					
					SearchResult newItem = new SearchResult();

					newItem.setCompanyName(c.getString("Name"));
					newItem.setName(r.getString("Name"));
					newItem.setCity(a.getString("City"));
					
					try
					{
						// Distance gets "km" appended, so "4.2" shows as "4.2km". A missing
						// Location or Distance shows "? km" and does not count as an error.
						newItem.setDistance(a.getJSONObject("Location").getString("Distance") + "km");
					}
					catch (JSONException e)
					{
						newItem.setDistance("? km");
					}				
					newItem.setCompanyCode(c.getString("AccreditationCode"));
					newItem.setCreboNr(r.getString("AccreditationCreboNumber"));
					newItem.setIndicatieType("L");
					newItem.setLeerweg(r.getString("Pathway"));
					newItem.setPlaceCount(r.getInt("NumberOfPlaces"));
					newItem.setPlaceId(r.getString("ID"));
					newItem.setRegisteredCount(r.getInt("NumberOfRegisteredStudents"));
					
					list.add(newItem);
				}
				catch (JSONException e) 
				{
					// A failing item is dropped and sets error 1, but the loop goes on, so the
					// list can hold the other items while the code reports an error.
					m_lastError = 1;
					e.printStackTrace();
				}					
			}
			
		}
		else
		{
			m_lastError = 1;
		}
		
		return list;
	}
	
}
