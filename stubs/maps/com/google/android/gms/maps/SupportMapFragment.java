/*
 * Stand-in for Google Play services maps, which no registry here serves: only what the details
 * screen calls. It draws no map; it keeps what it is given so that a run can read it back.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap m_map = new GoogleMap();

	/** A plain green area where the map would be. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xFFB5D8A6);
		return view;
	}

	/**
	 * Never null here; Google's may be null early.
	 */
	public GoogleMap getMap() {
		return m_map;
	}
}
