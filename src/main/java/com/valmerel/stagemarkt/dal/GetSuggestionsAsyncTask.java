/*
 * Fetches education descriptions that match the constructor's query in the background and passes
 * them, with an error code, to a listener on the UI thread. Unlike the other suggestion tasks
 * here, it expects the response body to be a bare JSON array.
 */
package com.valmerel.stagemarkt.dal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmerel.stagemarkt.util.HttpResult;
import com.valmerel.stagemarkt.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetSuggestionsAsyncTask extends AsyncTask<String, Void, ArrayList<String>> 
{
	public interface OnResultListener 
	{
		public void OnResult(ArrayList<String> items, int errorCode, String errorMessage);
	}
	
	private OnResultListener onResult;
	private String m_query;
	private int m_lastError;
	
	public GetSuggestionsAsyncTask(String query, OnResultListener onResultListener) 
	{
		this.onResult = onResultListener;
		this.m_query = query;
	}
	
    @Override
    protected void onPostExecute(ArrayList<String> result) 
    {
    	// A null list means an empty response body; any non-empty body yields a list.
    	onResult.OnResult(result, m_lastError, HttpResult.GetLastErrorMessage(m_lastError));
    }
    
    @Override
    protected ArrayList<String> doInBackground(String... strings) 
    {   	
    	String url = String.format("%s/api/educations?keyword=%s", "//api.example", HttpUtil.encodeURI(m_query));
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
			// A body that is not a JSON array yields an empty list with error code 1.
			items = new JSONArray(data);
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
					// Each element must be an object with a Description. The first one that is not
					// stops the loop, keeps the earlier descriptions and sets error 1.
					res.add(items.getJSONObject(i).getString("Description"));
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
