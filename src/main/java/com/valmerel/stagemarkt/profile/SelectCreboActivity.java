/*
 * Lets the user pick a crebo code from server suggestions and returns it to the calling activity.
 * The list starts with only the "Geen crebo gebruiken" entry. Each edit of two or more characters
 * asks StagemarktDAL for crebo suggestions, and the reply rebuilds m_adapter with that entry kept
 * first. SimpleItemAdapter forwards row taps to onClick, which looks up the tagged position in the
 * current m_adapter and finishes with the text under the "crebo" extra.
 */
package com.valmerel.stagemarkt.profile;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.dal.GetCreboSuggestionsAsyncTask;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.AndroidUtil;

import java.util.ArrayList;

public class SelectCreboActivity extends ListActivity implements OnClickListener {
	
	/**
	 * Swapped on each lookup reply and read by onClick, so a tap always indexes the list on
	 * screen.
	 */
	private SimpleItemAdapter m_adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_crebo);
		
		// The framework's empty view is hidden; the fixed first entry means the list always has a
		// row.
		findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress).setVisibility(View.GONE);
		
		AndroidUtil.showSoftKeyboard(getParent(), findViewById(R.id.txtSearchCrebo));
		
		attachEventHandlers();
		
		ArrayList<String> data = new ArrayList<String>();
		data.add("Geen crebo gebruiken");	// First item is always the empty item
		
		m_adapter = new SimpleItemAdapter(this, this, R.layout.search_result_listitem, data, this);
		
		setListAdapter(m_adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void attachEventHandlers() {
		final SelectCreboActivity activity = this;
		
		EditText txtCrebo = (EditText) findViewById(R.id.txtSearchCrebo);
		txtCrebo.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Nothing
			}
	
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Nothing
			}
	
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// One or zero characters trigger nothing and leave the previous results visible.
				// Every longer edit sends a new request whose reply replaces the list.
				if (s.length() >= 2) {
					// Spinner replaces the list while a request is pending; the callback restores
					// both on success and failure alike.
					findViewById(android.R.id.list).setVisibility(View.INVISIBLE);
					findViewById(R.id.progress).setVisibility(View.VISIBLE);
					
					String searchTerm = s.toString();
					StagemarktDAL.GetInstance().GetCreboSuggestions(searchTerm, new GetCreboSuggestionsAsyncTask.OnResultListener() {
						
						public void OnResult(ArrayList<String> result, int errorCode, String errorMessage) {
							findViewById(R.id.progress).setVisibility(View.GONE);
							findViewById(android.R.id.list).setVisibility(View.VISIBLE);
							
							// Null and empty results both reduce the list to the fixed entry,
							// followed by a toast.
							if ((result == null) || (result.size() == 0)) {
								ArrayList<String> data = new ArrayList<String>();
								data.add("Geen crebo gebruiken");	// First item is always the empty item
								
								m_adapter = new SimpleItemAdapter(activity, activity, R.layout.search_result_listitem, data, activity);
								setListAdapter(m_adapter);
								
								// A failed lookup shows its error message; one that succeeded but found
								// nothing says "Geen resultaten gevonden".
								{
									Context context = getApplicationContext();
									CharSequence text = errorMessage;
									if (errorMessage.equals("Success"))
										text = "Geen resultaten gevonden";
									int duration = Toast.LENGTH_SHORT;

									Toast toast = Toast.makeText(context, text, duration);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							} else {
								// The fixed entry pushes the suggestions one place down, so for
								// ["25180", "25181"] row 1 is "25180".
								result.add(0, "Geen crebo gebruiken");	// First item is always the empty item
								
								m_adapter = new SimpleItemAdapter(activity, activity, R.layout.search_result_listitem, result, activity);
								setListAdapter(m_adapter);
							}
						}
					});
				}
			}
		});
	}

	public void onClick(View view) {
		// Converts the Integer tag from SimpleItemAdapter.getView back to a position, e.g. tag 2
		// gives "2" and then index 2.
		int position = Integer.parseInt(view.getTag().toString());

		String item = m_adapter.getItem(position);
		
		// Row 0 returns "Geen crebo gebruiken" itself as the extra, so the caller gets that text
		// rather than an empty value.
		Intent i = getIntent();
		i.putExtra("crebo", item);
		setResult(RESULT_OK, i);
		finish();
	}
}
