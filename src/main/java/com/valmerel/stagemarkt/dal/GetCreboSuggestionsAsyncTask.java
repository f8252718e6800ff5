/*
 * Looks up crebo suggestion strings for a keyword in the background and hands them, with an error
 * code, to a listener on the UI thread. doInBackground builds the request from the query given to
 * the constructor and stores the HTTP error code in m_lastError. ParseData may then overwrite that
 * code with 1. onPostExecute reads the final code, so each instance carries the state of one
 * request and serves a single execute.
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

public class GetCreboSuggestionsAsyncTask extends AsyncTask<String, Void, ArrayList<String>> 
{
	public interface OnResultListener 
	{
		public void OnResult(ArrayList<String> items, int errorCode, String errorMessage);
	}
	
	private OnResultListener onResult;
	private String m_query;
	private int m_lastError;
	
	public GetCreboSuggestionsAsyncTask(String query, OnResultListener onResultListener) 
	{
		this.onResult = onResultListener;
		this.m_query = query;
	}
	
    @Override
    protected void onPostExecute(ArrayList<String> result) 
    {
    	// A null list means the response body was empty. An empty list means the body could not be
    	// parsed or held no entries.
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected ArrayList<String> doInBackground(String... strings) 
    {   	
    	String url = String.format("%s/api/crebonumbers?keyword=%s", "//api.example", HttpUtil.encodeURI(m_query));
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
			// A body that is not an object with a "CreboNumbers" array leaves items null and
			// yields an empty list with error code 1.
			items = new JSONObject(data).getJSONArray("CreboNumbers");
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
					JSONObject r = items.getJSONObject(i);
					// Each entry reads as number, dash, description, so "A" and "B" give "A - B".
					// If an entry lacks either key, the entries added before it stay in the list.
					res.add(r.getString("CreboNumber") + " - " + r.getString("Description"));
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
