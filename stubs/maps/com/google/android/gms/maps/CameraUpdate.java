/*
 * Stand-in for Google Play services maps, which no registry here serves: only what the details
 * screen calls. It draws no map; it keeps what it is given so that a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
