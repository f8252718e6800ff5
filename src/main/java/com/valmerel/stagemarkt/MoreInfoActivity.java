package com.valmerel.stagemarkt;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only shows a fixed layout; it has no logic of its own.
 */
public class MoreInfoActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
	}
}
