/*
 * Acts as the tab group for the search section, opening Dashboard as its first child activity
 * through TabGroupActivity.startChildActivity.
 */
package com.valmerel.stagemarkt.zoeken;

import android.content.Intent;
import android.os.Bundle;

import com.valmerel.stagemarkt.TabGroupActivity;

public class ZoekenGroupActivity extends TabGroupActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Start the root activity within the group
        startChildActivity("Dashboard", new Intent(this, Dashboard.class));
    }
}
