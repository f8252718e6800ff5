/*
 * Shows a public transport route page in a WebView, from the user's profile location to a
 * destination passed in the "city_dest" and "zip_dest" extras. It asks the DAL to resolve the
 * profile location asynchronously. On error code -1 it shows the error message as a toast and
 * finishes. Otherwise it builds the URL from origin and destination, hides the progress view and
 * loads the page.
 */
package com.valmerel.stagemarkt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valmerel.stagemarkt.dal.GetLocationDetailsAsyncTask;
import com.valmerel.stagemarkt.dal.LocationDetails;
import com.valmerel.stagemarkt.dal.StagemarktDAL;

public class OVInfoActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ov_info);

		Intent i = getIntent();
		if (i != null) {
			// Declared final so the asynchronous callback can read them.
			final String city_dest = i.getStringExtra("city_dest");
			final String zip_dest = i.getStringExtra("zip_dest");

			StagemarktDAL.GetInstance().GetProfileLocationAsync(this, new GetLocationDetailsAsyncTask.OnResultListener() {
				@Override
				public void OnResult(LocationDetails result, int errorCode, String errorMessage) {
					if (errorCode == -1) {
						Context context = getApplicationContext();
						
						// display error
						Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						OVInfoActivity.this.finish();
					} else {
						// map result to zip/city values
						String city_orig = result == null ? null : result.getCity();
						String zip_orig = result == null ? null : result.getZipCode();
						
						final String url = StagemarktDAL.GetInstance().GetOVUrl(city_orig, zip_orig, city_dest, zip_dest);

						// Load remote webpage
						try {
							findViewById(R.id.progress).setVisibility(View.GONE);
							
							WebView web = (WebView) findViewById(R.id.webHelp);
							// A plain WebViewClient keeps link navigation inside this WebView
							// instead of handing it to a browser.
							web.setWebViewClient(new WebViewClient());
							web.setVisibility(View.VISIBLE);
							web.loadUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}
				}
			});
		}
	}
}
