/*
 * Runs a search with criteria taken from the launching intent and lists the results. onCreate
 * reads the criteria, wires the refine button and starts the asynchronous search through
 * StagemarktDAL. The callback either shows an error dialog that closes this screen, or installs
 * SearchResultItemAdapter. Each row carries its position as a tag, so the adapter's single click
 * listener can look up that result and open its details. The activity must be hosted in a
 * TabGroupActivity, because the refine button and the error dialog both cast getParent to it.
 */
package com.valmerel.stagemarkt.zoeken;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.TabGroupActivity;
import com.valmerel.stagemarkt.dal.GetSearchResultAsyncTask;
import com.valmerel.stagemarkt.dal.SearchResult;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.AndroidUtil;

import java.util.ArrayList;

public class SearchResultsActivity extends ListActivity {

	private SearchResultItemAdapter m_adapter;
	/**
	 * These are the criteria passed to StagemarktDAL.Search. onCreate overwrites the first five
	 * from intent extras, and getStringExtra yields null for an absent extra. accreditation and
	 * zipCodeRange are never reassigned, so they stay empty.
	 */
	private String keyword = "";
	private String location = "";
	private String crebo = "";
	private String companyName = "";
	private String pathWay = ""; 
	private String accreditation ="";
	private String zipCodeRange ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);

		AndroidUtil.hideSoftKeyboard(getParent(), findViewById(R.id.search_results));
		
		// The empty view is hidden while loading so the no-results message does not show early.
		// The callback makes it visible only for an empty list.
		View emptyView = findViewById(android.R.id.empty);
		emptyView.setVisibility(View.INVISIBLE);
		
		btnVerfijnenEventHandler();
		
		Intent intent = getIntent();
		if (intent != null){
			keyword = intent.getStringExtra("search_name");
			location = intent.getStringExtra("search_location");
			crebo = intent.getStringExtra("search_crebo");
			companyName = intent.getStringExtra("search_compname");
			pathWay = intent.getStringExtra("search_pathway");
		}
		
	
		loadSearchResults();
	}
	
	private void btnVerfijnenEventHandler(){
		Button btnVerfijnen = (Button) findViewById(R.id.btnVerfijnen);
		
		btnVerfijnen.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// This screen closes before the extended search starts in the same tab group, and
				// the current criteria go with it as extras.
				finish();
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				
				Intent intent = new Intent().setClass(parentActivity, ExtendedSearchActivity.class);
				intent.putExtra("search_name", keyword);
				intent.putExtra("search_location", location);
				intent.putExtra("search_crebo", crebo);
				intent.putExtra("search_compname", companyName);
			
				parentActivity.startChildActivity("Extended Search", intent);
			}
		});
	}

	
	private void loadSearchResults(){
		final Activity activity = this;
		StagemarktDAL.GetInstance().Search(keyword, location, crebo, companyName, pathWay, accreditation, zipCodeRange, new GetSearchResultAsyncTask.OnResultListener() {
			
			public void OnResult(ArrayList<SearchResult> data, int resultCode, String errorString) {
				
				// A null list means the search failed. errorString is shown, and pressing OK
				// finishes this activity.
				if (data == null){
					findViewById(R.id.progress).setVisibility(View.GONE);
					// Building the dialog depends on the parent cast. Any exception here is only
					// printed, leaving the screen open without a dialog.
					try{
						// show an alert dialog
						TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		            	AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
		            	alertDialog.setTitle("Fout");
		            	alertDialog.setMessage(errorString);
		            	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            		public void onClick(DialogInterface dialog, int which) {
		                        activity.finish();
		            	   }   
		            	});
		            	alertDialog.show();
					}
					catch (Exception e){
						e.printStackTrace();
					}
					
				}else{
					findViewById(R.id.progress).setVisibility(View.GONE);
					View emptyView = findViewById(android.R.id.empty);
					// data is non-null in this branch, so the empty view shows exactly when the
					// list has zero items, and is gone otherwise.
					emptyView.setVisibility(data == null || data.size() <= 0 ? View.VISIBLE : View.GONE);
					
					if (data != null){
						m_adapter = new SearchResultItemAdapter(activity, R.layout.search_result_listitem, data);
						setListAdapter(m_adapter);
					}
				}
			}
		});
	}
	
	public class SearchResultItemAdapter extends ArrayAdapter<SearchResult> implements View.OnClickListener {
		private ArrayList<SearchResult> m_data;
		
		public SearchResultItemAdapter(Context context, int textViewResourceId, ArrayList<SearchResult> data) {
			super(context, textViewResourceId, data);
			m_data = data;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is; only a new row is inflated. Every field is set again
			// below, so stale values from an earlier position are overwritten.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate(R.layout.search_result_listitem, null);
			}
			SearchResult item = m_data.get(position);
			if (item != null) {
				TextView txtName = (TextView) v.findViewById(R.id.txtName);
				txtName.setText(item.getName());
				
				TextView txtCompany = (TextView) v.findViewById(R.id.txtCompany);
				txtCompany.setText(item.getCompanyName());
				
				TextView txtCity = (TextView) v.findViewById(R.id.txtCity);
				txtCity.setText(item.getCity());
				
				TextView txtDistance = (TextView) v.findViewById(R.id.txtDistance);
				txtDistance.setText(item.getDistance());
				
				LinearLayout layout = (LinearLayout) v.findViewById(R.id.search_result_listitem); 
				// The position tag lets the one shared onClick find the result for the row that
				// was tapped.
				layout.setTag(position); //Set the tag to index
				layout.setOnClickListener(this);
			}
			return v;
		}

		public void onClick(View v) {
			// The tag holds the Integer set in getView, which is read back through its string
			// form.
			int i = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(getParent(),InternshipDetailsActivity.class);
			
			SearchResult item = m_data.get(i);
			intent.putExtra("companycode", item.getCompanyCode());
			intent.putExtra("crebonr", item.getCreboNr());
			intent.putExtra("placeid", item.getPlaceId());
			intent.putExtra("cached_pathway",item.getLeerweg());
			intent.putExtra("cached_indication_type",item.getIndicatieType());
			// The counts are passed as strings by concatenating them with an empty string.
			intent.putExtra("cached_student_count", item.getRegisteredCount()+"");
			intent.putExtra("cached_place_count", item.getPlaceCount()+"");
			
			SearchResultsActivity.this.startActivity(intent);

		}
	}
}
