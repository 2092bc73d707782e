/*
 * Lets the user pick one saved favorite location and passes it to the proximity alert screen. Rows
 * are read from the local database five at a time, once in onCreate and again on each Load More
 * press. For each record, makeAgencyListTagGUI inflates a row and appends its checkbox, delete
 * button and strings to three lists that stay index-aligned. Set Alert uses that alignment to find
 * the single checked row and starts the alert activity with it. Search restarts this activity with
 * a query extra. The options menu and back key navigate elsewhere, gated by a cached connectivity
 * flag.
 */
package com.solsavel.actransitservicepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ACTransitSelectAlertLocationActivity extends Activity {

	private TableLayout favtablelayout;
	private TextView headertextview, searchedittext;
	private ImageView searchimageview;
	private CheckBox cbselectall;
	private boolean data_connection_flag;
	private Cursor curfavloc;
	private ACTransitDbUtilities dbnew;
	/**
	 * Delete buttons, select checkboxes and row strings are appended together in
	 * makeAgencyListTagGUI, so position i in each list refers to the same row, and indexOf on one
	 * list is used to look up the others.
	 */
	private final ArrayList<Button> allgetDeleteButtons = new ArrayList<Button>();
	private final ArrayList<CheckBox> allgetSelectcb = new ArrayList<CheckBox>();
	/**
	 * Each entry holds name, latitude, longitude, primary key, tag and stop id as strings, in that
	 * order; slot 3 is parsed back into the key for alerts and deletes.
	 */
	private ArrayList<String[]> allstrings = new ArrayList<String[]>();
	private String FavQuery;
	/**
	 * Shared progress dialog: the delete handler creates and shows it, and
	 * PrepareTaskData.onPostExecute dismisses it, so it must be set before that task runs.
	 */
	private ProgressDialog dialog;
	/**
	 * maxpid keeps the key of the last row read and is passed to the next query. tagguiindex is
	 * the table position of the row just added, and prevtagguiindex is where the next page starts.
	 * tasktypeflag selects PrepareTaskData's work: 2 deletes SelId, 3 deletes every checked row,
	 * and other values do nothing. ActivityFlag selects the screen PrepareRouteData opens.
	 */
	private int SelId, maxpid = 0,
			tagguiindex = 0, prevtagguiindex = 0, tasktypeflag = 1,
			ActivityFlag = 0;
	// Set by the delete task's thread and read by the click handler waiting on the UI thread.
	private volatile int preptaskflag = 0;
	private ACTransitGlobalVariables gvref = new ACTransitGlobalVariables();
	private Button nextSelBT, LoadMorebt;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managefavlocations_layout);
		mAdView = (AdView) findViewById(R.id.adViewAll);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		allstrings.clear();
		// Portrait is forced and the screen kept on while this activity is showing.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Connectivity is checked here and refreshed later only by the back key. Search and menu
		// navigation depend on this value.
		data_connection_flag = false;
		try {
			dbnew = new ACTransitDbUtilities(
					ACTransitSelectAlertLocationActivity.this);
			new ACTransitFeedUtilities(dbnew, gvref);
			if (ACTransitFeedUtilities
					.isNetworkAvailable(ACTransitSelectAlertLocationActivity.this)) {
				data_connection_flag = true;
			} else {
				data_connection_flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A non-empty BrowseFavQuery extra switches the listing to a name search; the value is
		// shown in the search box and carried forward by search, delete and Set Alert.
		Intent favQueryIntent = getIntent();
		FavQuery = favQueryIntent.getStringExtra("BrowseFavQuery");
		allgetDeleteButtons.clear();
		allgetSelectcb.clear();
		// The separator, select-all box, its label and each row's arrival icon are hidden here,
		// leaving the row checkboxes as the only selection control.
		View separatorbar3 = findViewById(R.id.ChannelsDetLinLayoutmarginbar3);
		separatorbar3.setVisibility(View.INVISIBLE);
		searchedittext = (TextView) findViewById(R.id.searchfavloceditText);
		searchedittext.setText(FavQuery);
		searchimageview = (ImageView) findViewById(R.id.searchimageView);
		cbselectall = (CheckBox) findViewById(R.id.favlocselectallcheckBox);
		cbselectall.setVisibility(View.INVISIBLE);
		TextView selallTV = (TextView) findViewById(R.id.favlocationsselectalltextView);
		selallTV.setVisibility(View.INVISIBLE);
		headertextview = (TextView) findViewById(R.id.favlocationstextView);
		headertextview.setText("Select a Favorite Location");
		favtablelayout = (TableLayout) findViewById(R.id.favlocdettablelayout);
		// Declared outside the try so the catch can tell whether any row was read before the
		// failure.
		int k = 0;
		try {
			dbnew = new ACTransitDbUtilities(
					ACTransitSelectAlertLocationActivity.this);
			dbnew.open();
			if (FavQuery != null && !FavQuery.equalsIgnoreCase("")) {
				curfavloc = dbnew.getFavoriteLocationByName(FavQuery, maxpid);
			} else {
				curfavloc = dbnew.getFavoriteLocation(maxpid);
			}
			// Reads at most five rows. When fewer remain, reading past the last row makes the next
			// get call throw, which lands in the catch and ends the page. With three rows, k
			// reaches 3 before the throw, so no toast appears and the three rows stay on screen.
			curfavloc.moveToFirst();
			for (k = 0; k < 5; k++) {
				String vfavname = curfavloc.getString(1);
				float vlatitude = curfavloc.getFloat(2);
				float vlongitude = curfavloc.getFloat(3);
				// Overwritten on every row, so after the page it is the key of the last row read,
				// which the next Load More query receives.
				maxpid = curfavloc.getInt(0);
				String vfavtag = curfavloc.getString(4);
				String vfavid = curfavloc.getString(5);
				// On the first page prevtagguiindex is 0, so rows go to table positions 0 to 4 and
				// prevtagguiindex then becomes 5.
				tagguiindex = prevtagguiindex + k;
				makeAgencyListTagGUI(vfavname, vlatitude, vlongitude, maxpid,
						tagguiindex, vfavtag, vfavid);
				curfavloc.moveToNext();
			}
			prevtagguiindex = tagguiindex + 1;
			curfavloc.close();
			dbnew.close();
		} catch (Exception e) {
			// The cursor can still be null here if opening the database or running the query
			// threw.
			if (curfavloc != null) curfavloc.close();
			dbnew.close();
			// The toast appears only when nothing was read, meaning the query returned no rows.
			if (k == 0) {
				Toast.makeText(
						ACTransitSelectAlertLocationActivity.this
								.getApplicationContext(),
						"No Favorite Locations to load", Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Search starts a fresh instance of this activity with the typed text as BrowseFavQuery
		// and finishes this one, so onCreate rebuilds the list from scratch. Without a connection
		// it only shows the connectivity dialog.
		searchimageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FavQuery = searchedittext.getText().toString();
				if (data_connection_flag) {
					Intent intent1 = new Intent(
							"com.solsavel.ACTransitSelectAlertLocationActivity");
					intent1.putExtra("BrowseFavQuery", FavQuery);
					startActivity(intent1);
					finish();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ACTransitSelectAlertLocationActivity.this);
					alertDialog.setTitle("Connectivity");
					alertDialog
							.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// Showing Alert Message
					alertDialog.create().show();
				}
			}
		});

		// Copies the select-all state onto every row checkbox loaded so far.
		cbselectall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (cbselectall.isChecked()) {
					for (CheckBox cb : allgetSelectcb) {
						cb.setChecked(true);
					}
				} else {
					for (CheckBox cb : allgetSelectcb) {
						cb.setChecked(false);
					}
				}
			}

		});
		nextSelBT = (Button) findViewById(R.id.deleteselectbutton);
		nextSelBT.setText("Set Alert");
		// Scans all row checkboxes, counting the checked ones and keeping the data of the last
		// checked row. With zero checked it asks for a selection, and with two or more it asks for
		// just one. With exactly one, it starts the proximity alert activity with that row's name,
		// coordinates, key and the current query, then finishes. Checking rows 0 and 3 gives
		// counter 2 and the second toast.
		nextSelBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int flag = 0, counter = 0;
				String lstopname = null;
				float llatitude = 0f, llongitude = 0f;
				int lid = 0, k;
				for (CheckBox cb : allgetSelectcb) {
					if (cb.isChecked()) {
						flag = 1;
						counter++;
						// The checkbox's list position is the same row's position in allstrings.
						k = allgetSelectcb.indexOf(cb);
						String[] tmp = allstrings.get(k);
						lstopname = tmp[0];
						llatitude = Float.parseFloat(tmp[1]);
						llongitude = Float.parseFloat(tmp[2]);
						lid = Integer.parseInt(tmp[3]);
					}
				}
				if (flag == 0) {
					Toast.makeText(
							ACTransitSelectAlertLocationActivity.this
									.getApplicationContext(),
							"Please select a favorite location to set proximity alert",
							Toast.LENGTH_SHORT).show();
				} else if (flag == 1 && counter > 1) {
					Toast.makeText(
							ACTransitSelectAlertLocationActivity.this
									.getApplicationContext(),
							"Please select one favorite location",
							Toast.LENGTH_SHORT).show();
				} else if (flag == 1 && counter == 1) {
					Intent callProximityActivity = new Intent(
							"com.solsavel.ACTransitProximityAlertActivity");
					callProximityActivity.putExtra("StopName", lstopname);
					callProximityActivity.putExtra("Latitude", llatitude);
					callProximityActivity.putExtra("Longitude", llongitude);
					callProximityActivity.putExtra("PKID", lid);
					callProximityActivity.putExtra("BrowseFavQuery", FavQuery);
					startActivity(callProximityActivity);
					finish();
				}
			}
		});
		LoadMorebt = (Button) findViewById(R.id.loadmorefavbutton);
		// Repeats the five-row read from onCreate, continuing from maxpid and appending at
		// prevtagguiindex. When no further rows exist, the first read throws with k at 0 and the
		// toast is shown.
		LoadMorebt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int k = 0;
				try {
					dbnew = new ACTransitDbUtilities(
							ACTransitSelectAlertLocationActivity.this);
					dbnew.open();
					if (FavQuery != null && !FavQuery.equalsIgnoreCase("")) {
						curfavloc = dbnew.getFavoriteLocationByName(FavQuery,
								maxpid);
					} else {
						curfavloc = dbnew.getFavoriteLocation(maxpid);
					}
					curfavloc.moveToFirst();
					for (k = 0; k < 5; k++) {
						String vfavname = curfavloc.getString(1);
						float vlatitude = curfavloc.getFloat(2);
						float vlongitude = curfavloc.getFloat(3);
						maxpid = curfavloc.getInt(0);
						String vfavtag = curfavloc.getString(4);
						String vfavid = curfavloc.getString(5);
						tagguiindex = prevtagguiindex + k;
						makeAgencyListTagGUI(vfavname, vlatitude, vlongitude,
								maxpid, tagguiindex, vfavtag, vfavid);
						curfavloc.moveToNext();
					}
					prevtagguiindex = tagguiindex + 1;
					curfavloc.close();
					dbnew.close();
				} catch (Exception e) {
					if (curfavloc != null) curfavloc.close();
					dbnew.close();
					if (k == 0) {
						Toast.makeText(
								ACTransitSelectAlertLocationActivity.this
										.getApplicationContext(),
								"No Favorite Locations to load",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Inflates one favorite row, fills it from the record and inserts it into the table at
	 * position index. The checkbox and delete button are appended to their lists, and the record's
	 * strings are appended to allstrings last, keeping all three aligned for later index lookups.
	 */
	private void makeAgencyListTagGUI(final String stopname,
			final float latitude, final float longitude, final int pkid,
			final int index, final String stoptag, final String stopid) {
		String jlatitude = "Latitude : " + Float.toString(latitude);
		String jlongitude = "Longitude : " + Float.toString(longitude);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String paddedstopname;
		// Names shorter than 100 characters are right-padded with spaces to width 100, so "Home"
		// becomes "Home" followed by 96 spaces. Longer names are used as is, because the format
		// width never truncates.
		if (stopname.length() < 100) {
			StringUtils su = new StringUtils();
			paddedstopname = su.padRight(stopname, 100);
		} else {
			paddedstopname = stopname;
		}
		View newFavLoclistView = inflater.inflate(R.layout.favlocationsrow_layout, null);
		TextView favlocnametv = (TextView) newFavLoclistView.findViewById(R.id.favlocnametextView);
		favlocnametv.setText(paddedstopname);
		TextView favlocdesctv = (TextView) newFavLoclistView.findViewById(R.id.favlocdesctextView);
		// A non-empty stop tag marks the favorite as a transit stop and shows a fixed label;
		// otherwise latitude and longitude are shown on two lines.
		if (stoptag != null && !stoptag.equalsIgnoreCase("")){
			favlocdesctv.setText("(AC Transit Service Stop)");
		}
		else{
		favlocdesctv.setText(jlatitude + "\n" + jlongitude);
		}
		Button getDeletebt = (Button) newFavLoclistView.findViewById(R.id.favlocdelete);
		// The delete button is hidden but still tracked in allgetDeleteButtons and given a click
		// handler, so list positions stay aligned.
		getDeletebt.setVisibility(View.INVISIBLE);
		allgetDeleteButtons.add(getDeletebt);
		CheckBox getcbselect = (CheckBox) newFavLoclistView
				.findViewById(R.id.getfavloc);
		allgetSelectcb.add(getcbselect);
		ImageView stoparrivalsimageview = (ImageView) newFavLoclistView
				.findViewById(R.id.favstoparrivalsimageView);
		stoparrivalsimageview.setVisibility(View.INVISIBLE);
		favtablelayout.addView(newFavLoclistView, index);
		// Finds the row's key through the button's position in allgetDeleteButtons, stores it in
		// SelId and runs PrepareTaskData in delete mode. It then reopens this activity with the
		// same query so the list reloads from the database.
		getDeletebt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int m = 0, k;
				dialog = new ProgressDialog(ACTransitSelectAlertLocationActivity.this);
				dialog.setMessage("Deleting Favorites..Please Wait");
				dialog.show();
				Button bt = (Button) v.findViewById(R.id.favlocdelete);
				k = allgetDeleteButtons.indexOf(bt);
				String[] stemp = allstrings.get(k);
				SelId = Integer.parseInt(stemp[3]);
				tasktypeflag = 2;
				PrepareTaskData ptd = new PrepareTaskData(
						ACTransitSelectAlertLocationActivity.this);
				ptd.execute();
				// Wait until the background delete has finished
				while (preptaskflag == 0) {
					m++;
				}
				Intent callSelectAlertLocationActivity = new Intent(
						"com.solsavel.ACTransitSelectAlertLocationActivity");
				callSelectAlertLocationActivity.putExtra("BrowseFavQuery", FavQuery);
				startActivity(callSelectAlertLocationActivity);
				finish();
			}
		});
		// Added after the views, at the same list position as the row's checkbox and button.
		String[] tmp = new String[] { stopname, Float.toString(latitude),
				Float.toString(longitude), Integer.toString(pkid), stoptag,
				stopid };
		allstrings.add(tmp);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad view follows the activity lifecycle: resumed after super here, paused before
		// super in onPause, destroyed in onDestroy.
		mAdView.resume();
	}

	@Override
	public void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private class StringUtils {

		/**
		 * The "%1$-ns" format left-justifies s in a field n characters wide, filling the right
		 * side with spaces.
		 */
		public String padRight(String s, int n) {
			return String.format("%1$-" + n + "s", s);
		}
	}

	/**
	 * Shows a loading dialog and builds the database and feed helpers off the UI thread. Back on
	 * the UI thread it dismisses the dialog and opens route selection, vehicle tracking or
	 * real-time browse for ActivityFlag 0, 1 or 2, finishing this activity; other values open
	 * nothing. Without a connection it shows the connectivity dialog instead. Background failures
	 * are swallowed, and the returned result is "Success" in every case.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String> {

		private String task = "Success";
		private ACTransitSelectAlertLocationActivity activityref;

		public PrepareRouteData(ACTransitSelectAlertLocationActivity activity) {
			activityref = activity;
		}

		@Override
		protected void onPreExecute() {
			activityref.dialog = new ProgressDialog(activityref);
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				try {
					dbnew = new ACTransitDbUtilities(
							ACTransitSelectAlertLocationActivity.this); // Create
																		// db
																		// reference
																		// here
					new ACTransitFeedUtilities(dbnew, gvref);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
			}
			return task;
		}

		protected void onProgressUpdate(Object... params) {
		}

		protected void onPostExecute(String result) {
			if (activityref.dialog.isShowing()) {
				activityref.dialog.dismiss();
			}
			if (data_connection_flag) {
				if (ActivityFlag == 0) {
					Intent route_selector = new Intent(
							"com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(route_selector);
					finish();
				} else if (ActivityFlag == 1) {
					Intent routetrackingselectionintent = new Intent(
							"com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(routetrackingselectionintent);
					finish();
				} else if (ActivityFlag == 2) {
					Intent realtimebrowseintent = new Intent(
							"com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
					startActivity(realtimebrowseintent);
					finish();
				}

			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activityref);
				alertDialog.setTitle("Connectivity");
				alertDialog
						.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Showing Alert Message
				alertDialog.create().show();
			}
		}

	}

	/**
	 * Does the delete chosen by tasktypeflag on a background thread and posts a success toast
	 * through runOnUiThread. preptaskflag becomes 1 after the work whether or not it threw.
	 * Because there is no onPreExecute, the dialog that onPostExecute dismisses must already have
	 * been created by the caller.
	 */
	private class PrepareTaskData extends AsyncTask<Void, Object, String> {
		private String task = "Success";
		private ACTransitSelectAlertLocationActivity activityref;

		public PrepareTaskData(ACTransitSelectAlertLocationActivity activity) {
			activityref = activity;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				try {
					dbnew = new ACTransitDbUtilities(
							ACTransitSelectAlertLocationActivity.this); // Create
																		// db
																		// reference
																		// here
					if (tasktypeflag != 1) {
						if (tasktypeflag == 2) {
							dbnew.deleteFavoriteLocation(SelId);
							activityref.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activityref,
											"Favorite Location deleted successfully",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else if (tasktypeflag == 3) {
							int k, pkid;
							String[] tmp;
							// Deletes every checked row, mapping each checkbox to its record
							// through the shared list position and parsing the key from slot 3.
							for (CheckBox cb : allgetSelectcb) {
								if (cb.isChecked()) {
									k = allgetSelectcb.indexOf(cb);
									tmp = allstrings.get(k);
									pkid = Integer.parseInt(tmp[3]);
									dbnew.deleteFavoriteLocation(pkid);
								}
							}
							activityref.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activityref,
											"Favorite Locations deleted successfully",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
			}
			preptaskflag = 1;
			return task;
		}

		protected void onProgressUpdate(Object... params) {
		}

		protected void onPostExecute(String result) {
			if (activityref.dialog.isShowing()) {
				activityref.dialog.dismiss();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Above API level 10 a single action bar item is added, and it toggles the slide-in menu
		// fragment. Older levels inflate the full menu resource, whose items MenuChoice handles by
		// id.
		if (Build.VERSION.SDK_INT > 10) {
			CreateMenu(menu);
		} else {
			MenuInflater MenuInflater = getMenuInflater();
			MenuInflater.inflate(R.menu.actransit_menu, menu);
		}
		return true;

	}

	private void CreateMenu(Menu menu) {

		android.view.MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	@SuppressWarnings("deprecation")
	private boolean MenuChoice(MenuItem item) {

		// Above API level 10, any item press toggles the fragment tagged MENU_FRAGMENT. A visible
		// one is removed. One that exists but is not visible, or whose check throws, leads to a
		// new one being added over the content view. With none present, one is added.
		if (Build.VERSION.SDK_INT > 10) {
			/** Shift to new Fragment with custom transition */

			ACTransitMenuFragmentActivity menufragment = (ACTransitMenuFragmentActivity) getFragmentManager()
					.findFragmentByTag("MENU_FRAGMENT");
			if (menufragment != null) {
				try {
					if (menufragment.isVisible()) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.setCustomAnimations(
								R.anim.slide_in_left, R.anim.slide_out_right);
						fragmentTransaction.remove(menufragment);
						fragmentTransaction.commit();
					} else {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.setCustomAnimations(
								R.anim.slide_in_left, R.anim.slide_out_right);
						ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
						fragmentTransaction.add(android.R.id.content,
								menufragmt, "MENU_FRAGMENT");
						fragmentTransaction.commit();
					}

				} catch (Exception e1) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left, R.anim.slide_out_right);
					ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content, menufragmt,
							"MENU_FRAGMENT");
					fragmentTransaction.commit();
				}
			} else {

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
				ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content, menufragmt,
						"MENU_FRAGMENT");
				fragmentTransaction.commit();

			}
		} else {
			// Older levels need the cached connectivity flag. The three route-related items set
			// ActivityFlag and defer navigation to PrepareRouteData. The other items start their
			// activity directly. viewfavorites does not finish, so this screen stays underneath.
			if (data_connection_flag) {
				switch (item.getItemId()) {
				case R.id.routeschedule:
					ActivityFlag = 0;
					PrepareRouteData prod = new PrepareRouteData(
							ACTransitSelectAlertLocationActivity.this);
					prod.execute();
					return true;
				case R.id.vehicletracking:
					ActivityFlag = 1;
					PrepareRouteData pd = new PrepareRouteData(
							ACTransitSelectAlertLocationActivity.this);
					pd.execute();
					return true;
				case R.id.rtarrivals:
					ActivityFlag = 2;
					PrepareRouteData prdd = new PrepareRouteData(
							ACTransitSelectAlertLocationActivity.this);
					prdd.execute();
					return true;
				case R.id.tripplanner:
					Intent tp = new Intent(
							"com.solsavel.ACTransitTripSourceActivity");
					startActivity(tp);
					finish(); // finish this activity
					return true;
				case R.id.places:
					Intent pl = new Intent(
							"com.solsavel.ACTransitSurfPlacesActivity");
					startActivity(pl);
					finish(); // finish this activity
					return true;
				case R.id.managefavorites:
					Intent i = new Intent(
							"com.solsavel.ACTransitManageFavoriteLocationsActivity");
					startActivity(i);
					finish();
					return true;
				case R.id.viewfavorites:
					Intent a = new Intent(
							"com.solsavel.ACTransitDisplayMapActivity");
					startActivity(a);
					return true;
				case R.id.setproximityalert:
					Intent b = new Intent(
							"com.solsavel.ACTransitSelectAlertLocationActivity");
					startActivity(b);
					finish();
					return true;
				case R.id.exit:

					// Exit brings up the home screen, finishes this activity and ends the process.
					Intent AgencyIntent = new Intent(Intent.ACTION_MAIN);
					AgencyIntent.addCategory(Intent.CATEGORY_HOME);
					AgencyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(AgencyIntent);
					finish();
					System.exit(0);
					return true;
				default:
					return false;
				}

			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						ACTransitSelectAlertLocationActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog
						.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.create().show();

			}

		}

		return true;
	}

	/**
	 * The back key rechecks connectivity and updates the cached flag. It then opens the main
	 * activity and finishes, or shows the connectivity dialog, and the key is consumed either way.
	 * Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key pressed
			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			if (data_connection_flag) {
				Intent intent_main_activity = new Intent(this,
						ACTransitMainActivity.class);
				startActivity(intent_main_activity);
				finish();
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Connectivity");
				alertDialog
						.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Showing Alert Message
				alertDialog.create().show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
