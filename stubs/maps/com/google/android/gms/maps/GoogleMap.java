/*
 * Stand-in for Google Play services maps, which no registry here serves: only what the details
 * screen calls. It draws no map; it keeps what it is given so that a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final UiSettings m_uiSettings = new UiSettings();
	private final List<MarkerOptions> m_markers = new ArrayList<MarkerOptions>();
	private LatLng m_cameraTarget;

	public UiSettings getUiSettings() {
		return m_uiSettings;
	}

	public void addMarker(MarkerOptions options) {
		m_markers.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		// Zoom is dropped here; Google's map would animate there.
		m_cameraTarget = update.target;
	}

	public List<MarkerOptions> getMarkers() {
		return m_markers;
	}

	public LatLng getCameraTarget() {
		return m_cameraTarget;
	}
}
