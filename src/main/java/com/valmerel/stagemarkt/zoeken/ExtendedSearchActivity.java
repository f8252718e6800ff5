/*
 * Extended search form with job name, company name, location and crebo boxes plus a pathway
 * spinner; its values go to SearchResultsActivity through the parent tab group. The job, location
 * and crebo boxes each ask StagemarktDAL.GetInstance() for suggestions after two typed characters.
 * Each box fills its own adapter only when the answer matches the box's current text. Typing in
 * the crebo box disables the job box. onCreate builds the spinner and the handlers, and onResume
 * copies the launching intent's values into the boxes once.
 */
package com.valmerel.stagemarkt.zoeken;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.TabGroupActivity;
import com.valmerel.stagemarkt.dal.GetCreboSuggestionsAsyncTask;
import com.valmerel.stagemarkt.dal.GetLocationSuggestionsAsyncTask;
import com.valmerel.stagemarkt.dal.GetSuggestionsAsyncTask;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.AndroidUtil;
import com.valmerel.stagemarkt.util.MyAdapter;

import java.util.ArrayList;

public class ExtendedSearchActivity extends Activity {

	private AutoCompleteTextView autoCompleteBeroep;
	private MyAdapter<String> autoCompleteBeroepAdapter;

	private AutoCompleteTextView autoCompleteCrebo;
	private MyAdapter<String> autoCompleteCreboAdapter;

	private AutoCompleteTextView autoCompleteLocatie;
	private MyAdapter<String> autoCompleteLocatieAdapter;
	
	/**
	 * Stays null until createSpinner adds it to the layout; GetSelectedPathway returns an empty
	 * string while it is null.
	 */
	private Spinner m_spinner = null;
	/**
	 * Spinner entries by position: the no-preference text sits at index 0, with BOL, BBL and VMBO
	 * after it.
	 */
	private ArrayList<String> m_pathway_items = null;
	/**
	 * Kept per instance, so a newly created activity fills its fields from the intent again.
	 */
	private boolean m_filled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.extended_search);	
		
		// Built first, so the pathway container already holds the spinner by the time the search
		// button can be pressed.
		createSpinner();
			
		attachEventHandlers();
		
		Button btnSearch = (Button) findViewById(R.id.btnSearch);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The keyboard is hidden through the parent tab group's input method service
				// before any toast or screen change, and the helper ignores any failure.
				AndroidUtil.hideSoftKeyboard(getParent(), findViewById(R.id.extended_search));
				
				String txtSearchName = ((EditText) findViewById(R.id.txtSearchNameAutoComp)).getText().toString();
				String txtSearchCompName = ((EditText) findViewById(R.id.txtSearchCompanyName)).getText().toString();
				String txtSearchLocation = ((EditText) findViewById(R.id.txtSearchLocation)).getText().toString();
				String txtSearchCrebo = ((EditText) findViewById(R.id.txtSearchCreboAutoComp)).getText().toString();
				String selectedPathway = GetSelectedPathway();
				
				// The pathway does not count as a criterion. For example, with all four boxes
				// empty and BOL chosen, the search is refused with the toast.
				if (TextUtils.isEmpty(txtSearchName) && TextUtils.isEmpty(txtSearchCompName) && TextUtils.isEmpty(txtSearchLocation) && TextUtils.isEmpty(txtSearchCrebo)) 
				{					
					Context context = getApplicationContext();										 
				    Toast toast = Toast.makeText(context,"Voer minimaal één zoekcriteria in!", Toast.LENGTH_SHORT);
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.show();
				    
				}
				else
				{
					// finish() only asks for this activity to close. The values were already read
					// into locals, so the intent built below does not depend on the views.
					finish();
					
					TabGroupActivity parent = (TabGroupActivity) getParent();		     
			        Intent intent = new Intent(parent, SearchResultsActivity.class);
			        
			        // All five extras are always set here, possibly as empty strings; an empty
			        // pathway means no preference.
			        intent.putExtra("search_name", txtSearchName);	
			        intent.putExtra("search_compname", txtSearchCompName);
			        intent.putExtra("search_location", txtSearchLocation);
			        intent.putExtra("search_crebo", txtSearchCrebo);
			        intent.putExtra("search_pathway", selectedPathway);
			        
			        parent.startChildActivity("searchresults", intent);  
				}
			      
			}
			
		});
	
	} 
	
	/**
	 * Fills the fields from the intent on the first resume only, so text typed since then stays
	 * when the screen comes back; missing extras set the fields to null text, shown as empty.
	 */
	protected void onResume() {   
		
		super.onResume();
		
		Intent intent = getIntent();
		
		if(intent != null && !m_filled)
		{
			m_filled = true;
			((EditText) findViewById(R.id.txtSearchNameAutoComp)).setText(intent.getStringExtra("search_name"));		        
	        ((EditText) findViewById(R.id.txtSearchLocation)).setText(intent.getStringExtra("search_location"));		        
	        ((EditText) findViewById(R.id.txtSearchCreboAutoComp)).setText(intent.getStringExtra("search_crebo"));
	        ((EditText) findViewById(R.id.txtSearchCompanyName)).setText(intent.getStringExtra("search_compname"));
		}	           
	} 
	
	/**
	 * Each hookup binds a box to its own adapter and DAL lookup, so the suggestions of one box
	 * never show in another.
	 */
	private void attachEventHandlers()
	{
		HookupCreboAutoComplete();		
		HookupLocationAutoComplete();
		HookupBeroepAutoComplete();		
	}	
	
	private void HookupBeroepAutoComplete()
	{	
		// Beroep textBox handling
		
		autoCompleteBeroep = (AutoCompleteTextView) findViewById(R.id.txtSearchNameAutoComp); 
		// This adapter belongs to this box only, and notify-on-change refreshes its dropdown at
		// every clear and add.
		autoCompleteBeroepAdapter= new MyAdapter<String>( this, android.R.layout.simple_dropdown_item_1line);
		autoCompleteBeroepAdapter.setNotifyOnChange(true); 
	    autoCompleteBeroep.setAdapter(autoCompleteBeroepAdapter);

	    autoCompleteBeroep.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Picking a suggestion also changes the text; that change is skipped so the chosen
				// entry does not start a new lookup.
				if (!autoCompleteBeroep.isPerformingCompletion()) {
				    // An actual change. 
					if(s.length()<2) return;	
					
					// Kept for the stale-answer check. If the box reads 'verk' when an answer for
					// 've' arrives, the two differ and the answer is discarded.
					String nameSearch = s.toString();

					// Cleared before the request, so the dropdown holds no entries from an earlier
					// query while the request runs.
					autoCompleteBeroepAdapter.clear();
					StagemarktDAL mDal= StagemarktDAL.GetInstance();

					mDal.GetSearchSuggestions(nameSearch,  
							new GetSuggestionsAsyncTask.OnResultListener() {
								public void OnResult(ArrayList<String> searchResults, int errCode, String errMsg) {
									// A null result means the lookup failed, and errMsg from the
									// DAL is toasted instead.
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
										if (searchResults.size() ==0 || !nameSearch.equals(autoCompleteBeroep.getText().toString()))
										{}
										else
										{
											for (int i = 0; i < searchResults.size(); i++) 
											{
												autoCompleteBeroepAdapter.add(searchResults.get(i));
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
 
	}
	
	private void HookupLocationAutoComplete()
	{		
		// locatie textbox handling
		
		autoCompleteLocatie = (AutoCompleteTextView) findViewById(R.id.txtSearchLocation); 
		autoCompleteLocatieAdapter= new MyAdapter<String>( this, android.R.layout.simple_dropdown_item_1line);
		autoCompleteLocatieAdapter.setNotifyOnChange(true); 
	    autoCompleteLocatie.setAdapter(autoCompleteLocatieAdapter);
	    
	    autoCompleteLocatie.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!autoCompleteLocatie.isPerformingCompletion()) {
				    // An actual change. 
					if(s.length()<2) return;	
					
					String locationSearch = s.toString();

					autoCompleteLocatieAdapter.clear();
					StagemarktDAL mDal= StagemarktDAL.GetInstance();

					// Same flow as the job box, but through the location lookup and its own
					// listener type.
					mDal.GetLocationSuggestions(locationSearch,  
							new GetLocationSuggestionsAsyncTask.OnResultListener() {
								public void OnResult(ArrayList<String> searchResults, int errCode, String errMsg) {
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
										if (searchResults.size() ==0 || !locationSearch.equals(autoCompleteLocatie.getText().toString()))
										{}
										else
										{
											for (int i = 0; i < searchResults.size(); i++) 
											{
												autoCompleteLocatieAdapter.add(searchResults.get(i));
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
	}
	
	private void HookupCreboAutoComplete()
	{		
		// Crebo textBox handling
		
		autoCompleteCrebo = (AutoCompleteTextView) findViewById(R.id.txtSearchCreboAutoComp); 
		autoCompleteCreboAdapter= new MyAdapter<String>( this, android.R.layout.simple_dropdown_item_1line);
		autoCompleteCreboAdapter.setNotifyOnChange(true); 
	    autoCompleteCrebo.setAdapter(autoCompleteCreboAdapter);

	    autoCompleteCrebo.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs before the completion check, so picking a crebo suggestion also disables
				// the job box. For example, typing '2' gives length 1 and disables it; only
				// deleting back to length 0 enables it again.
				EditText editText = (EditText)findViewById(R.id.txtSearchNameAutoComp);
				editText.setEnabled(s.length() < 1);
				
				if (!autoCompleteCrebo.isPerformingCompletion()) {
				    // An actual change. 
					if(s.length()<2) return;	
					
					String creboSearch = s.toString();

					autoCompleteCreboAdapter.clear();
					StagemarktDAL mDal= StagemarktDAL.GetInstance();

					// Crebo suggestions come from their own DAL lookup, and the reply is checked
					// against the crebo box's current text.
					mDal.GetCreboSuggestions(creboSearch,  
							new GetCreboSuggestionsAsyncTask.OnResultListener() {
								public void OnResult(ArrayList<String> searchResults, int errCode, String errMsg) {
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
										if (searchResults.size() ==0 || !creboSearch.equals(autoCompleteCrebo.getText().toString()))
										{}
										else
										{
											for (int i = 0; i < searchResults.size(); i++) 
											{
												autoCompleteCreboAdapter.add(searchResults.get(i));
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
		
	}
	
	/**
	 * Uses the spinner position as an index into m_pathway_items. For example, position 2 gives
	 * 'BBL', while position 0 (the no-preference text) and a missing spinner both give an empty
	 * string.
	 */
	private String GetSelectedPathway()
	{	
		String result = "";
		
		if(m_spinner == null)
		{
			return result;
		}		
		
    	result = m_pathway_items.get(m_spinner.getSelectedItemPosition());    	
    	String VoorkeurMsg = getResources().getString(R.string.pathway_geenvoorkeur);
    	
    	// The comparison uses the same resource string that createSpinner put at index 0, so both
    	// must keep coming from R.string.pathway_geenvoorkeur.
    	if(result.equals(VoorkeurMsg))
    	{
    		result="";
    	}
    	
    	return result;
	}
	
	/**
	 * Builds the pathway spinner in code and adds it to pathway_container. It needs the layout to
	 * be set, so it runs after setContentView.
	 */
	private void createSpinner()
	{
		// create spinner
        
		TabGroupActivity parent = (TabGroupActivity) getParent();
		
		m_pathway_items = new ArrayList<String>();
		m_pathway_items.add(getResources().getString(R.string.pathway_geenvoorkeur));
		m_pathway_items.add("BOL");
		m_pathway_items.add("BBL");
		m_pathway_items.add("VMBO");

	    m_spinner = new Spinner(parent);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_pathway_items);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinner.setAdapter(spinnerArrayAdapter);
		m_spinner.setPrompt("Leerweg");
	    // Index 0 is selected first, so an untouched spinner means no pathway filter.
	    m_spinner.setSelection(0);
	    // setMinimumWidth takes pixels, so 250 is not scaled for screen density.
	    m_spinner.setMinimumWidth(250);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.pathway_container);
		layout.addView(m_spinner);
	}
		
}
