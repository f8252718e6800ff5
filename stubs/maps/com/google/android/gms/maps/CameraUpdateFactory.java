/*
 * Stand-in for Google Play services maps, which no registry here serves: only what the details
 * screen calls. It draws no map; it keeps what it is given so that a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
