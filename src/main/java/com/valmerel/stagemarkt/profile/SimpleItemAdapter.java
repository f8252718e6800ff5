/*
 * Shows a list of strings as clickable rows and passes every row click to a single listener
 * supplied by the owning activity, with the row's position kept in the row's tag.
 */
package com.valmerel.stagemarkt.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerel.stagemarkt.R;

import java.util.ArrayList;

public class SimpleItemAdapter extends ArrayAdapter<String> implements OnClickListener {

	private Activity		m_activity;
	private OnClickListener	m_clickListener;

	private ArrayList<String> m_data;

	/**
	 * textViewResourceId only reaches ArrayAdapter; getView inflates simple_listitem itself.
	 * m_data is the same list given to the base class, so getItem and m_data.get agree.
	 */
	public SimpleItemAdapter(Context context, Activity activity, int textViewResourceId, ArrayList<String> data, OnClickListener clickListener) {
		super(context, textViewResourceId, data);
		
		m_activity = activity;
		m_data = data;
		m_clickListener = clickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; its text and tag are overwritten below for the new
		// position.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.simple_listitem, null);
		}

		String data = m_data.get(position);
		if (data != null) {
			TextView name = (TextView) v.findViewById(R.id.txtSimpleListCaption);

			if (name != null) {
				name.setText(data);
			}
			
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.simple_listitem);
			if (layout != null) {
				// Stored as an Integer; listeners read it back with toString and parseInt, so row
				// 3 yields "3" and then 3.
				layout.setTag(position);
				layout.setOnClickListener(this);
			}
		}
		return v;
	}

	public void onClick(View view) {
		// The clicked row view is passed on unchanged so the listener can read its position tag.
		m_clickListener.onClick(view);
	}

}
