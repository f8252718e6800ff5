package com.valmerel.stagemarkt.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * Adapter of the autocomplete fields. The suggestions already come filtered from the service and
 * arrive after the text was typed, so its filter lets every item through.
 */
public class MyAdapter<T> extends ArrayAdapter<T> 
{
	private Filter m_filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// A count above zero is what lets the dropdown show. Values stay null, since
			// publishResults only redraws.
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			notifyDataSetChanged();
		}
	};

	public MyAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	@Override
	public Filter getFilter()
	{
		return m_filter;
	}
}
