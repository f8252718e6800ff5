/*
 * Start screen of the search tab: three buttons open extended search, recent searches or a search
 * built from the stored profile, and a quick-search box offers suggestions and starts a search.
 * Every screen is opened through the parent TabGroupActivity's startChildActivity, so this
 * activity must be hosted by that group. The quick-search box asks StagemarktDAL.GetInstance() for
 * suggestions once two characters are typed, and it fills its adapter only when the answer still
 * matches the text. Choosing a suggestion or pressing Enter passes the box's text to StartSearch.
 */
package com.valmerel.stagemarkt.zoeken;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.valmerel.stagemarkt.MainTabActivity;
import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.TabGroupActivity;
import com.valmerel.stagemarkt.dal.GetSuggestionsAsyncTask;
import com.valmerel.stagemarkt.dal.ProfileItem;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.MyAdapter;

import java.util.ArrayList;

public class Dashboard extends Activity {

	private AutoCompleteTextView autoComplete;
	/**
	 * Shared by every suggestion request: it is cleared on each qualifying keystroke and filled
	 * later by the callback when an answer arrives.
	 */
	private MyAdapter<String> autoCompleteAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.dashboard); 
		// Must follow setContentView, since every handler is found by id in the inflated layout
		// and findViewById would return null before it.
		attachEventHandlers();		 
		
	} 
	
	private void attachEventHandlers()
	{		
		Button btnExtendedSearch = (Button) findViewById(R.id.btnExtendedSearch);

		btnExtendedSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				btnExtendedSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_2over));
				
				// The cast fails if this activity is not hosted by a TabGroupActivity; the first
				// argument to startChildActivity is the key handed to the group together with the
				// intent.
				TabGroupActivity parent = (TabGroupActivity) getParent();		     
		        Intent intent = new Intent(parent, ExtendedSearchActivity.class);
		        parent.startChildActivity("extendedsearch", intent); 
		        
			}
			
		});	
		
		Button btnRecentSearch = (Button) findViewById(R.id.btnRecentSearch);

		btnRecentSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				btnRecentSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_1over));
				
				TabGroupActivity parent = (TabGroupActivity) getParent();
				Intent intent = new Intent(parent, RecentSearchActivity.class);
				parent.startChildActivity("recentsearch", intent);				      
			}
			
		});	
		
		Button btnSearchByProfile = (Button) findViewById(R.id.btnSeachByProfile);
		
		btnSearchByProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				btnSearchByProfile.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_1over));
				
				ProfileItem profileItem = StagemarktDAL.GetInstance().GetProfile();
				// A filled profile supplies the same five extras as an extended search. Without
				// one, a dialog offers to open the profile instead.
				if(profileItem.IsFilled())
				{
					TabGroupActivity parent = (TabGroupActivity) getParent();				     
					Intent intent = new Intent(parent, SearchResultsActivity.class);
					
					intent.putExtra("search_name", profileItem.getEducation());
					intent.putExtra("search_location", profileItem.getLocation());
					intent.putExtra("search_crebo", profileItem.getCrebo());
					// Profile searches never filter on company name.
					intent.putExtra("search_compname", "");
					intent.putExtra("search_pathway", profileItem.getPathway());
					parent.startChildActivity("searchresults", intent); 
				}
				else
				{
					TabGroupActivity parent = (TabGroupActivity) getParent();
					AlertDialog.Builder builder = new AlertDialog.Builder(parent);
					builder.setMessage("Je hebt nog geen profilegegevens ingevoerd, wil je deze nu invoeren?")
					       .setCancelable(true)
					       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   // Two levels up: the tab group's own parent is cast to
					        	   // MainTabActivity, which switches to the profile screen.
					        	   MainTabActivity parent = (MainTabActivity) getParent().getParent();					        	   
					        	   parent.NavigateToProfile();  
					           }
					       })
					       .setNegativeButton("Nee", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				  				
				// Runs on both branches, right after the child was started or the dialog shown,
				// and resets the pressed background set at the start of the click.
				btnSearchByProfile.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_button_1));
			}
			
		});
		
		autoComplete = (AutoCompleteTextView) findViewById(R.id.quickSearch); 
		autoCompleteAdapter= new MyAdapter<String>( this, android.R.layout.simple_dropdown_item_1line);
		// With notify-on-change, each clear and add refreshes the dropdown at once.
		autoCompleteAdapter.setNotifyOnChange(true); 
	    autoComplete.setAdapter(autoCompleteAdapter);
	    
	    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
	        	
	        	StartSearch();      
	           
	        }
	    });
	    
	    autoComplete.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Choosing a suggestion replaces the text, which fires this listener too; skipping
				// that change stops a new lookup for the chosen entry.
				if (!autoComplete.isPerformingCompletion()) {
				    // An actual change. 
					if(s.length()<2) return;	
					
					// Kept for the callback. For example, typing 'ko' then 'kok' sends two
					// requests, and an answer for 'ko' that arrives after 'kok' is typed fails the
					// equals check and is dropped.
					String quickSearch = s.toString();

					// Old suggestions are removed before the request is sent, so the list stays
					// empty while the request runs and remains empty if the answer is dropped.
					autoCompleteAdapter.clear();
					StagemarktDAL mDal= StagemarktDAL.GetInstance();

					mDal.GetSearchSuggestions(quickSearch,  
							new GetSuggestionsAsyncTask.OnResultListener() {
								public void OnResult(ArrayList<String> searchResults, int errCode, String errMsg) {
									// A null list marks a failed lookup, and errMsg is then shown
									// centred as a short toast.
									if (searchResults == null)
									{	
										Context context = getApplicationContext();										 
									    Toast toast = Toast.makeText(context, errMsg, Toast.LENGTH_SHORT);
									    toast.setGravity(Gravity.CENTER, 0, 0);
									    toast.show();									   
									}
									else
									{
										// An answer for text that has changed since is stale and
										// is dropped.
										if (searchResults.size() ==0 || !quickSearch.equals(autoComplete.getText().toString()))
										{
											
										}
										else
										{
											for (int i = 0; i < searchResults.size(); i++) 
											{
												autoCompleteAdapter.add(searchResults.get(i));
											}
										}
									}
								}
							});	
				}				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {} 
		});
	    
	    autoComplete.setOnKeyListener(new View.OnKeyListener() { 	      
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            //If the event is a key-down event on the "enter" button
	            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {	  
	          	
	                // Enter is consumed on both key down and key up so the box never handles it,
	                // while the search starts only on key down, once per press.
	                if (event.getAction() == KeyEvent.ACTION_DOWN)
	                    StartSearch();
	                
	                return true;	            }
	            return false;
	        }
		});		
	}	   
	
	private void StartSearch()
	{
		TabGroupActivity parent = (TabGroupActivity) getParent();		     
        Intent intent = new Intent(parent, SearchResultsActivity.class);       
        
        // Only the typed text is passed, and the other search extras are left unset, unlike the
        // profile and extended searches.
        intent.putExtra("search_name", autoComplete.getText().toString());
        
        parent.startChildActivity("searchresults", intent); 
	}
}
