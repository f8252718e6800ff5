/*
 * Shows the details of one internship placement, identified by a company code, crebo number and
 * place id passed in the launching intent, and lets the user call, mail, favourite, plan transit
 * to or share it. onCreate hides the details panel, wires the button bar with every button
 * disabled, and asks StagemarktDAL for the details. The result callback stores them in m_details,
 * fills the views, enables the buttons and places a map marker, geocoding the address when no
 * coordinates came back. Every button handler reads m_details, so the buttons must stay disabled
 * until that field is set. Pathway, indication type and the two counts come from intent extras
 * rather than the fetched details.
 */
package com.valmerel.stagemarkt.zoeken;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valmerel.stagemarkt.OVInfoActivity;
import com.valmerel.stagemarkt.R;
import com.valmerel.stagemarkt.dal.FavoriteItem;
import com.valmerel.stagemarkt.dal.GetDetailsAsyncTask;
import com.valmerel.stagemarkt.dal.InternshipDetails;
import com.valmerel.stagemarkt.dal.StagemarktDAL;
import com.valmerel.stagemarkt.util.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class InternshipDetailsActivity extends FragmentActivity
{
	/**
	 * Stays null when Google Play services are unavailable, and every use of the map checks for
	 * null first.
	 */
	private GoogleMap m_map;
	private String m_companyCode;
	private String m_creboNr;
	private String m_placeId;
	/**
	 * Null until a fetch succeeds; the favourite handler later flips its favourite flag in place
	 * instead of fetching again.
	 */
	private InternshipDetails m_details;

	/**
	 * Values supplied by the launching screen; they are shown or saved as-is and never checked
	 * against the fetched details.
	 */
	private String m_cached_pathway;
	private String m_cached_indic_type;
	private String m_cached_student_count;
	private String m_cached_place_count;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The availability result is kept so the map fragment is only looked up after
		// setContentView has created it.
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		setContentView(R.layout.internship_details);

		if (code == ConnectionResult.SUCCESS)
		{
			m_map = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			// With gestures off the map acts as a fixed preview centred by the camera animation
			// below.
			m_map.getUiSettings().setAllGesturesEnabled(false);
		}
		else
		{
			// Google Play services were not available for some reason
			findViewById(R.id.map_container).setVisibility(View.GONE);
		}

		// Runs before the fetch starts, so each button is disabled before any result can arrive.
		this.setButtonBarEvents();

		// INVISIBLE rather than GONE keeps the panel's space while the progress view shows.
		findViewById(R.id.details).setVisibility(View.INVISIBLE);

		Intent intent = getIntent();

		m_companyCode = intent.getStringExtra("companycode");
		m_creboNr = intent.getStringExtra("crebonr");
		m_placeId = intent.getStringExtra("placeid");
		m_cached_pathway = intent.getStringExtra("cached_pathway");
		m_cached_indic_type = intent.getStringExtra("cached_indication_type");
		m_cached_student_count = intent.getStringExtra("cached_student_count");
		m_cached_place_count = intent.getStringExtra("cached_place_count");

		final Activity activity = this;

		// A null result means failure: the progress view is hidden and an error dialog whose OK
		// button finishes the activity is shown. Otherwise the details are displayed.
		StagemarktDAL.GetInstance().GetDetails(m_companyCode, m_creboNr, m_placeId, new GetDetailsAsyncTask.OnResultListener() {
			public void OnResult(InternshipDetails result, int errorCode, String errorMessage)
			{
				if (result == null)
				{
					findViewById(R.id.progress).setVisibility(View.GONE);

					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

					alertDialog.setTitle("Fout");
					alertDialog.setMessage(errorMessage);
					// Closing through OK ends the screen, because nothing here can be shown
					// without details.
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							activity.finish();
					} });

					alertDialog.show();
				}
				else
				{
					// Must be set before the buttons are enabled and before updateFavButton, since
					// both depend on m_details.
					m_details = result;

					findViewById(R.id.progress).setVisibility(View.GONE);

					findViewById(R.id.details).setVisibility(View.VISIBLE);

					// Enabling happens only here, after a successful fetch, so the handlers never
					// see a null m_details.
					findViewById(R.id.btnMail).setEnabled(true);
					findViewById(R.id.btnCall).setEnabled(true);
					findViewById(R.id.btnFav).setEnabled(true);
					findViewById(R.id.btnOV).setEnabled(true);
					findViewById(R.id.btnShare).setEnabled(true);

					((TextView)findViewById(R.id.txtName)).setText(result.getName());
					((TextView)findViewById(R.id.txtCompanyName)).setText(result.getCompanyName());
					((TextView)findViewById(R.id.txtDescription)).setText(result.getDescription());
					((TextView)findViewById(R.id.txtAddress)).setText(result.getStreet());
					((TextView)findViewById(R.id.txtZipCodeCity)).setText(result.getZipcode() + " " + result.getCity());
					((TextView)findViewById(R.id.txtTelNr)).setText(result.getTelnr());
					((TextView)findViewById(R.id.txtEmail)).setText(result.getEmail());
					((TextView)findViewById(R.id.txtWebsite)).setText(result.getWebsite());
					((TextView)findViewById(R.id.txtContactName)).setText((result.getContactName() == null ? "" : result.getContactName()));
					((TextView)findViewById(R.id.txtContactTelNr)).setText((result.getContactTelNr() == null ? "" : result.getContactTelNr()));
					((TextView)findViewById(R.id.txtContactEmail)).setText((result.getContactEmail() == null ? "" : result.getContactEmail()));
					((TextView)findViewById(R.id.txtPathway)).setText(m_cached_pathway);
					((TextView)findViewById(R.id.txtCrebo)).setText(result.getCrebo());
					((TextView)findViewById(R.id.txtRegStudentCount)).setText(m_cached_student_count);
					((TextView)findViewById(R.id.txtPlaceCount)).setText(m_cached_place_count);

					// The icon is chosen from the fetched favourite flag, for example the selected
					// icon when getIsFavorite is true.
					updateFavButton();

					if (m_map != null)
					{
						// A zero in either coordinate counts as "no position". For example, lat
						// 52.1 with lon 0 is still geocoded from the address.
						if (result.getGeoLat() == 0 || result.getGeoLon() == 0)
						{
							final Geocoder gc = new Geocoder(activity);

							// Geocoding can block or throw, so it runs on a thread of its own and
							// the marker is added on the main thread; any failure is only printed
							// and the map stays without a marker.
							new Thread(new Runnable() {
								public void run()
								{
									try
									{
										// The first lookup uses "street, city" and asks for at
										// most one match.
										List<Address> addr = gc.getFromLocationName(result.getStreet() + ", " + result.getCity(), 1);

										if (addr.size() > 0)
										{
											final LatLng ll = new LatLng(addr.get(0).getLatitude(), addr.get(0).getLongitude());

											// Map calls are posted back to the main thread because
											// this code runs on the geocoding thread.
											runOnUiThread(new Runnable() {
												public void run()
												{
													m_map.addMarker(new MarkerOptions()
															.position(ll)
															.title(result.getCompanyName()));

													// Zoom level 12 is used for every marker path,
													// whether the coordinates were stored or geocoded.
													m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 12.0f));
												}
											});
										}
										else
										{
											// When the full address gives no match, the city alone
											// is tried. If that also fails, no marker is added.
											addr = gc.getFromLocationName(result.getCity(), 1);

											if (addr.size() > 0)
											{
												final LatLng ll = new LatLng(addr.get(0).getLatitude(), addr.get(0).getLongitude());

												runOnUiThread(new Runnable() {
													public void run()
													{
														m_map.addMarker(new MarkerOptions()
																.position(ll)
																.title(result.getCompanyName()));

														m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 12.0f));
													}
												});
											}
										}
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}).start();
						}
						else
						{
							// Stored coordinates need no lookup, so the marker is placed directly
							// on the current thread.
							LatLng ll = new LatLng(result.getGeoLat(), result.getGeoLon());

							m_map.addMarker(new MarkerOptions()
									.position(ll)
									.title(result.getCompanyName()));

							m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 12.0f));
						}
					}
				}
			}});
	}

	/**
	 * Attaches a listener to each of the five buttons and disables each one. The result callback
	 * in onCreate re-enables them.
	 */
	private void setButtonBarEvents()
	{
		findViewById(R.id.btnCall).setEnabled(false);
		
		final Activity activity = this;

		findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// The picker is rebuilt on every tap, company number first and then contact
					// number. Null or empty numbers are left out.
					final ArrayList<PickerItem> items = new ArrayList<PickerItem>();

					if (!TextUtils.isEmpty(m_details.getTelnr()))
						items.add(new PickerItem(m_details.getTelnr(), "Bedrijf - " + m_details.getTelnr()));

					if (!TextUtils.isEmpty(m_details.getContactTelNr()))
						items.add(new PickerItem(m_details.getContactTelNr(), "Contactpersoon - " + m_details.getContactTelNr()));

					ArrayAdapter<PickerItem> adp = new ArrayAdapter<PickerItem>(activity, android.R.layout.simple_spinner_dropdown_item, items);

					// With no number at all, the button disables itself, so later taps do nothing.
					if (items.size() > 0)
					{
						// Item 0 is pre-checked and there is no item listener. The choice is read
						// back from the list view when the positive button is pressed.
						new AlertDialog.Builder(activity)
						.setSingleChoiceItems(adp, 0, null)
						.setPositiveButton("Bel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();

								int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

								// For example, a stored value 0201234567 becomes tel:0201234567.
								String uri = "tel:" + items.get(selectedPosition).getValue();

								// ACTION_CALL starts the call directly rather than opening the
								// dialer, which on Android needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse(uri));
								startActivity(intent);
							}
						}).show();
					}
					else
					{
						findViewById(R.id.btnCall).setEnabled(false);
					}
				}});

		findViewById(R.id.btnMail).setEnabled(false);
		findViewById(R.id.btnMail).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Same picker pattern as the call button, with the company address before the
				// contact address.
				final ArrayList<PickerItem> items = new ArrayList<PickerItem>();

				if (!TextUtils.isEmpty(m_details.getEmail()))
					items.add(new PickerItem(m_details.getEmail(), "Bedrijf - " + m_details.getEmail()));

				if (!TextUtils.isEmpty(m_details.getContactEmail()))
					items.add(new PickerItem(m_details.getContactEmail(), "Contactpersoon - " + m_details.getContactEmail()));

				ArrayAdapter<PickerItem> adp = new ArrayAdapter<PickerItem>(activity, android.R.layout.simple_spinner_dropdown_item, items);

				if (items.size() > 0)
				{
					new AlertDialog.Builder(activity)
					.setSingleChoiceItems(adp, 0, null)
					.setPositiveButton("Email", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();

							int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

				            Intent intent = new Intent(Intent.ACTION_SEND);
				            // The message/rfc822 type makes the chooser offer mail apps. The
				            // internship name becomes the subject.
				            intent.setType("message/rfc822");
				            // EXTRA_EMAIL expects a String array of recipients, here holding only
				            // the chosen address.
				            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{items.get(selectedPosition).getValue()});
				            intent.putExtra(Intent.EXTRA_SUBJECT, m_details.getName());
				            intent.putExtra(Intent.EXTRA_TEXT, "");
				            startActivity(Intent.createChooser(intent, "Send Email"));
						}
					}).show();
				}
				else
				{
					findViewById(R.id.btnMail).setEnabled(false);
				}
			}});

		findViewById(R.id.btnFav).setEnabled(false);
		findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Toggles on the local favourite flag. Adding builds a FavoriteItem from the three
				// ids, fetched fields and the cached pathway and indication type.
				if (!m_details.getIsFavorite())
				{
					FavoriteItem favItem = new FavoriteItem();

					favItem.setCompanyCode(m_companyCode);
					favItem.setCompanyName(m_details.getCompanyName());
					favItem.setCrebo(m_details.getCrebo());
					favItem.setIndicationType(m_cached_indic_type);
					favItem.setLocation(m_details.getCity());
					favItem.setName(m_details.getName());
					favItem.setPathway(m_cached_pathway);
					favItem.setPlaceId(m_placeId);

					StagemarktDAL.GetInstance().AddFavorite(favItem);

					Toast toast = Toast.makeText(InternshipDetailsActivity.this.getApplicationContext(), "Deze stage/vacature is opgeslagen in de lijst met favorieten!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Only the in-memory flag is updated, so the next tap takes the other branch
					// and the icon changes without a refetch.
					m_details.setIsFavorite(true);

					updateFavButton();
				}
				else
				{
					// Removal uses the same three ids that identify this placement in the fetch.
					StagemarktDAL.GetInstance().DeleteFavorite(m_companyCode, m_creboNr, m_placeId);

					Toast toast = Toast.makeText(InternshipDetailsActivity.this.getApplicationContext(), "Deze stage/vacature verwijderd uit de lijst met favorieten!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					m_details.setIsFavorite(false);

					updateFavButton();
				}
			}});

		findViewById(R.id.btnOV).setEnabled(false);
		findViewById(R.id.btnOV).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent().setClass(activity, OVInfoActivity.class);

				// The transit screen receives only the destination city and zip code.
				intent.putExtra("city_dest", m_details.getCity());
				intent.putExtra("zip_dest", m_details.getZipcode());

				activity.startActivity(intent);
			}});

		findViewById(R.id.btnShare).setEnabled(false);
		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				final ArrayList<PickerItem> items = new ArrayList<PickerItem>();

				// Each entry's value is the key that the dialog's positive button dispatches on.
				items.add(new PickerItem("EMAIL", "Email naar vriend"));
				items.add(new PickerItem("TWITTER", "Deel op Twitter"));
				items.add(new PickerItem("CONTACT", "Sla op als contact"));

				ArrayAdapter<PickerItem> adp = new ArrayAdapter<PickerItem>(activity, android.R.layout.simple_spinner_dropdown_item, items);

				if (items.size() > 0)
				{
					new AlertDialog.Builder(activity)
					.setSingleChoiceItems(adp, 0, null)
					.setPositiveButton("Delen", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();

							// The checked row picks the key. Row 0 is pre-checked, so pressing the
							// button without a choice shares by email.
							int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

							String type = items.get(selectedPosition).getValue();

							if (type.equals("EMAIL"))
							{
					            Intent intent = new Intent(Intent.ACTION_SEND);
					            intent.setType("message/rfc822");
					            intent.putExtra(Intent.EXTRA_EMAIL, "");
					            intent.putExtra(Intent.EXTRA_SUBJECT, "Stageplaats van Stagemarkt App");
					            // The body lists name, company, street, and zip code with city,
					            // one per line.
					            intent.putExtra(Intent.EXTRA_TEXT, "Hier een interessante stageplaats die ik heb gevonden met de Stagemarkt App: \n\n" +
					            		m_details.getName() + " \n" +
					            		m_details.getCompanyName() + " \n" +
					            		m_details.getStreet() + " \n" +
					            		m_details.getZipcode() + " " + m_details.getCity() + " \n");

					            startActivity(Intent.createChooser(intent, "Send Email"));
							}
							else if (type.equals("FACEBOOK"))
							{

							}
							else if (type.equals("TWITTER"))
							{
								// The tweet text is passed as the text parameter of the share URL,
								// which is opened with ACTION_VIEW.
								String tweetUrl = "https://twitter.com/intent/tweet?text=Hier een interessante stageplaats die ik heb gevonden met de Stagemarkt App: " +
							            m_details.getName() + " " +
							            m_details.getCompanyName() + " " +
							            m_details.getCity();

							    Uri uri = Uri.parse(tweetUrl);
							    startActivity(new Intent(Intent.ACTION_VIEW, uri));
							}
							else if (type.equals("CONTACT"))
							{
								// ACTION_INSERT with the contacts content type opens a pre-filled
								// new-contact form.
								Intent intent = new Intent(Intent.ACTION_INSERT);

								intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.COMPANY, m_details.getCompanyName());
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.NAME, m_details.getContactName());
								// The contact person's number and address become the primary phone
								// and email, and the company's become the secondary ones.
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.PHONE, m_details.getContactTelNr());
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.SECONDARY_PHONE, m_details.getTelnr());
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.EMAIL, m_details.getContactEmail());
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.SECONDARY_EMAIL, m_details.getEmail());
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.POSTAL, m_details.getStreet() + ", " + m_details.getZipcode() + " " + m_details.getCity());
								// Both the postal address and the email are marked as work
								// entries.
								intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
								intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
								SetExtraIfNotNull(intent, ContactsContract.Intents.Insert.NOTES, m_details.getName() + " " + m_details.getDescription());

								startActivity(intent);

								// The toast appears as soon as the form is launched, whether or
								// not the user saves the contact.
								Toast toast = Toast.makeText(InternshipDetailsActivity.this.getApplicationContext(), "Contact aangemaakt", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					}).show();
				}
				else
				{
					findViewById(R.id.btnMail).setEnabled(false);
				}
			}});
	}

	/**
	 * Puts the extra only when the value is neither null, empty nor the literal text "null".
	 * Otherwise the intent is left without that key.
	 */
	private void SetExtraIfNotNull(Intent intent, String extra, String value)
	{
		if (!TextUtils.isEmpty(value) && !value.equals("null"))
			intent.putExtra(extra, value);
	}

	/**
	 * Requires m_details to be set. It is called after the fetch and after each favourite toggle.
	 */
	private void updateFavButton()
	{
		ImageButton btn = (ImageButton)findViewById(R.id.btnFav);

		btn.setImageResource((m_details.getIsFavorite() ? R.drawable.favorite2_sel : R.drawable.favorite2));
	}
}
