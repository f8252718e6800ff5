/*
 * Lists the recent searches stored by StagemarktDAL, and tapping one reruns it by opening
 * SearchResultsActivity inside the parent tab with the saved criteria. The options menu's clear
 * item empties the store and reloads the list.
 */
package com.valmerel.stagemarkt.zoeken;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.TabGroupActivity;
import com.valmerel.stagemarkt.dal.RecentSearchItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;

import java.util.ArrayList;

public class RecentSearchActivity extends ListActivity
{
	/**
	 * Replaced by a new adapter on every load instead of being refreshed in place.
	 */
	private RecentSearchItemAdapter m_adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_search);

		this.loadRecentSearches();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		// The favorites menu resource is reused, and only its mnuClear item is handled here.
		inflater.inflate(R.menu.favorites_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.mnuClear:
				StagemarktDAL.GetInstance().ClearRecentSearches();

				// Reloading builds a fresh adapter from the now-empty store, so the list shows no
				// rows.
				loadRecentSearches();

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void loadRecentSearches()
	{
		ArrayList<RecentSearchItem> data = StagemarktDAL.GetInstance().GetRecentSearchItems();

		m_adapter = new RecentSearchItemAdapter(this, R.layout.recent_search_listitem, data);

		setListAdapter(m_adapter);
	}

	/**
	 * Keeps its own reference to the data list for position lookups. A single instance serves as
	 * the click listener for every row.
	 */
	public class RecentSearchItemAdapter extends ArrayAdapter<RecentSearchItem> implements View.OnClickListener
	{
		private ArrayList<RecentSearchItem> m_data;

	    public RecentSearchItemAdapter(Context context, int textViewResourceId, ArrayList<RecentSearchItem> data)
	    {
	    	super(context, textViewResourceId, data);

	    	m_data = data;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	            View v = convertView;

	            // A recycled row is reused as-is, and only a missing one is inflated.
	            if (v == null)
	            {
	                LayoutInflater vi = (LayoutInflater)RecentSearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	                v = vi.inflate(R.layout.recent_search_listitem, null);
	            }

	            RecentSearchItem item = m_data.get(position);

	            if (item != null)
	            {
	            	TextView caption = ((TextView)v.findViewById(R.id.txtItemName));

	            	caption.setText(item.getCaption());

	            	TextView date = ((TextView)v.findViewById(R.id.txtMoment));

	            	date.setText(item.getSearchDate());

	            	RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.recent_search_listitem);

	                // The tag is set again on every bind because a recycled row may now show a
	                // different position.
	                layout.setTag(position);
	                layout.setOnClickListener(this);
	            }

	            return v;
	    }

	    @Override
		public void onClick(View view)
		{
			// The tag holds the row's Integer position, which is turned into text and parsed back
			// to an int.
			int position = Integer.parseInt(view.getTag().toString());

			// This only works when the activity runs as a child of a TabGroupActivity, because
			// getParent is cast to that type.
			TabGroupActivity parent = (TabGroupActivity)RecentSearchActivity.this.getParent();
    		Intent intent = new Intent(parent, SearchResultsActivity.class);
    		RecentSearchItem item = m_data.get(position);

    		intent.putExtra("search_name", item.getPlaceName());
    		intent.putExtra("search_location", item.getLocation());
    		intent.putExtra("search_crebo", item.getCrebo());
    		intent.putExtra("search_compname", item.getCompanyName());
    		intent.putExtra("search_pathway", item.getPathway());

    		// The results open as a child of the same tab group under the id "searchresults".
    		parent.startChildActivity("searchresults", intent);
		}
	}
}
