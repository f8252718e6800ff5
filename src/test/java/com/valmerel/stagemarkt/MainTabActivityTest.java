package com.valmerel.stagemarkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import com.valmerel.stagemarkt.zoeken.Dashboard;

import org.junit.Test;

public class MainTabActivityTest extends AppTestBase {

	@Test
	public void startShowsFourTabsAndTheDashboard() {
		MainTabActivity main = startApp();

		TabWidget tabs = main.getTabWidget();
		String[] labels = { "Zoeken", "Favorieten", "Profiel", "Meer" };
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());

		assertTrue(screen(main, "Zoeken") instanceof Dashboard);
	}
}
