/*
 * Turns a latitude and longitude into an address in the background and passes it, with an error
 * code, to a listener on the UI thread. doInBackground records the HTTP code in m_lastError.
 * ParseData replaces that code with 1 only when the body cannot be read as expected.
 */
package com.valmerel.stagemarkt.dal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmerel.stagemarkt.util.HttpResult;
import com.valmerel.stagemarkt.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationDetailsAsyncTask extends AsyncTask<String, Void, LocationDetails> 
{
	public interface OnResultListener 
	{
		public void OnResult(LocationDetails details, int errorCode, String errorMessage);
	}
	private Double latitude;
	private Double longitude;
	private OnResultListener onResult;
	private int m_lastError;
	
	public GetLocationDetailsAsyncTask(Double latitude, Double longitude, OnResultListener onResultListener) 
	{
		this.onResult = onResultListener;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
    @Override
    protected void onPostExecute(LocationDetails result) 
    {
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected LocationDetails doInBackground(String... strings) 
    {   	

    	// The Double values are formatted with %s, so 52.1 becomes "52.1" and a null coordinate
    	// becomes "null"; neither is encoded.
    	String url = String.format("%s/api/addresses?latitude=%s&longitude=%s", "//api.example", latitude, longitude);
    	HttpResult data = HttpUtil.DownloadDataGET(url);
    	m_lastError = data.getErrorCode();
    	return TextUtils.isEmpty(data.getResult()) ? null : ParseData(data.getResult());
    }
    
	public LocationDetails ParseData(String data)
	{
		LocationDetails result = new LocationDetails();
		
		try
		{
			JSONObject o = new JSONObject(data);
			
			JSONArray ar = o.getJSONArray("Addresses");
			
			// With an empty Addresses array the result keeps its default fields and no error is
			// set. Only the first address is used.
			if (ar.length() > 0)
			{
				JSONObject a = ar.getJSONObject(0);
				
				result.setCity(CleanString(a.getString("City")));
				result.setCountry(CleanString(a.getString("Country")));
				result.setHouseLetter(CleanString(a.getString("HouseLetter")));
				result.setHousenumber(CleanString(a.getString("Housenumber")));
				result.setStreet(CleanString(a.getString("Street")));
				result.setZipCode(CleanString(a.getString("ZipCode")));
			}
		}
		catch (Exception e)
		{
			m_lastError = 1;
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Maps null or the literal text "null" to an empty string, for example for a missing house
	 * letter.
	 */
	private String CleanString(String value)
	{
		return value == null || value.equals("null") ? "" : value;
	}
	
}
