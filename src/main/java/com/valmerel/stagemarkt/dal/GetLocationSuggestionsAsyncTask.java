/*
 * Fetches location names that match the constructor's query in the background and passes them to a
 * listener on the UI thread. The HTTP error code goes into m_lastError, and ParseData sets it to 1
 * when the body or an entry cannot be read.
 */
package com.valmerel.stagemarkt.dal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmerel.stagemarkt.util.HttpResult;
import com.valmerel.stagemarkt.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationSuggestionsAsyncTask extends AsyncTask<String, Void, ArrayList<String>> 
{
	public interface OnResultListener 
	{
		public void OnResult(ArrayList<String> items, int errorCode, String errorMessage);
	}
	
	private OnResultListener onResult;
	private String m_query;
	private int m_lastError;
	
	public GetLocationSuggestionsAsyncTask(String query, OnResultListener onResultListener) 
	{
		this.onResult = onResultListener;
		this.m_query = query;
	}
	
    @Override
    protected void onPostExecute(ArrayList<String> result) 
    {
    	// A null list means an empty body. A parse failure still gives a list, which may be empty.
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected ArrayList<String> doInBackground(String... strings) 
    {   	
    	String url = String.format("%s/api/locations?keyword=%s", "//api.example", HttpUtil.encodeURI(m_query));
    	HttpResult data = HttpUtil.DownloadDataGET(url);
    	m_lastError = data.getErrorCode();
    	return TextUtils.isEmpty(data.getResult()) ? null : ParseData(data.getResult());
    }
    
	private ArrayList<String> ParseData(String data)
	{
		ArrayList<String> res = new ArrayList<String>();
		
		JSONArray items = null;
		
		try
		{
			// A body without a "Locations" array gives an empty list and error code 1.
			items = new JSONObject(data).getJSONArray("Locations");
		}
		catch (Exception e)
		{
			m_lastError = 1;
			e.printStackTrace();
		}
		
		if (items != null)
		{
			try
			{
				for (int i = 0; i < items.length(); i++)
				{
					// An entry lacking Name ends the loop and keeps the names read before it, so
					// if the third of five fails, two remain.
					res.add(items.getJSONObject(i).getString("Name"));
				}
			}
			catch (JSONException e) 
			{
				m_lastError = 1;
				e.printStackTrace();
			}
			
		}
		
		return res;
	}
	
}
