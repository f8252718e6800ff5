package com.valmerel.stagemarkt;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's stack of screens: each child started here takes the place of the one below it, and
 * closing a child shows the one below again.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> m_idList = new ArrayList<String>();

	/**
	 * Shows the child under the given id in this group's place; CLEAR_TOP makes a child that still
	 * stands under that id again with the new intent.
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// Removing before adding moves a reused id to the top, so each id is in the list once.
			m_idList.remove(id);
			m_idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the child and shows the one below it as it was left; the last child leaves the tab.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = m_idList.size() - 1;

		// With one child or none left, closing it finishes the whole group.
		if (index < 1) {
			finish();
			return;
		}

		manager.destroyActivity(m_idList.remove(index), true);

		// The list's order is the stack, so index - 1 is the child just below the closed one.
		String lastId = m_idList.get(index - 1);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		// Dropping CLEAR_TOP makes startActivity bring back the running child instead of making it
		// again.
		lastIntent.setFlags(lastIntent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setContentView(manager.startActivity(lastId, lastIntent).getDecorView());
	}

	/**
	 * The back key closes the top child.
	 */
	@Override
	public void onBackPressed() {
		getLocalActivityManager().getCurrentActivity().finish();
	}
}
