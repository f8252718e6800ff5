/*
 * Stand-in for Google Play services maps, which no registry here serves: only what the details
 * screen calls. It draws no map; it keeps what it is given so that a run can read it back.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean m_allGesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		m_allGesturesEnabled = enabled;
	}
}
