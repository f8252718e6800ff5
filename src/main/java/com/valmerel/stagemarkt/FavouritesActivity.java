/*
 * Shows the stored favourite internships as a list and opens the details screen for a tapped row.
 * On each onResume, and after a clear from the options menu, it reads the favourites again from
 * the StagemarktDAL singleton and installs a fresh adapter, so the list shows the stored state.
 * The adapter keeps the same list it hands to ArrayAdapter and tags each row's clickable view with
 * its position. On click it reads that position back and puts the item's company code, crebo and
 * place id into the details intent.
 */
package com.valmerel.stagemarkt;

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
import android.widget.TextView;

import com.valmerel.stagemarkt.dal.FavoriteItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.zoeken.InternshipDetailsActivity;

import java.util.ArrayList;

public class FavouritesActivity extends ListActivity {

	private FavoriteItemAdapter m_adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites);
	}

	@Override
	public void onResume() {
		// Reloading before super.onResume means that coming back from the details screen shows the
		// stored favourites, not the ones read at creation.
		loadFavorites();

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favorites_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;

		switch (item.getItemId()) {
		case R.id.mnuClear:
			// Clears the stored favourites and reloads, so the list empties at once; returning
			// true keeps the item from being passed on.
			StagemarktDAL.GetInstance().ClearFavorites();

			loadFavorites();

			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}

		return isHandled;
	}

	private void loadFavorites() {
		ArrayList<FavoriteItem> data = StagemarktDAL.GetInstance().GetFavorites();

		// A new adapter is built on each load instead of updating the old one, so m_adapter always
		// wraps the list read last.
		m_adapter = new FavoriteItemAdapter(this, R.layout.favourite_item, data);
		setListAdapter(m_adapter);
	}

	public class FavoriteItemAdapter extends ArrayAdapter<FavoriteItem> implements
			View.OnClickListener {

		/**
		 * The same list given to the ArrayAdapter constructor, kept so getView and onClick can
		 * index it directly.
		 */
		private ArrayList<FavoriteItem> m_data;
		

		public FavoriteItemAdapter(Context context, int textViewResourceId,
				ArrayList<FavoriteItem> items) {
			super(context, textViewResourceId, items);
			m_data = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is; a new one is inflated only when none is given.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.favourite_item, null);
			}

			FavoriteItem o = m_data.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.txtName);
				tt.setText(o.getName());

				TextView tc = (TextView) v.findViewById(R.id.txtCompany);
				tc.setText(o.getCompanyName());

				TextView tr = (TextView) v.findViewById(R.id.txtCity);
				tr.setText(o.getLocation());

				TextView td = (TextView) v.findViewById(R.id.txtDate);
				td.setText(o.getStoreDate());

				View eventListener = v.findViewById(R.id.favourite_item);
				// The tag holds the row index, and onClick parses it back through toString, e.g. 3
				// becomes "3" and then 3, so it must index the current m_data.
				eventListener.setTag(position);
				eventListener.setOnClickListener(this);
			}
			return v;
		}

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());

			Intent i = new Intent(getParent(), InternshipDetailsActivity.class);

			FavoriteItem item = m_data.get(position);
			i.putExtra("companycode", item.getCompanyCode());
			i.putExtra("crebonr", item.getCrebo());
			i.putExtra("placeid", item.getPlaceId());

			FavouritesActivity.this.startActivity(i);
		}

	}

}
