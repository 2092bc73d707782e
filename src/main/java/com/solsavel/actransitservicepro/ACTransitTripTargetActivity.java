/*
 * Lets the user choose the trip's target location by typing a latitude/longitude pair, clearing
 * the choice, browsing favorites, or browsing stops ranked by distance from the current position.
 * The choice lives in the default shared preferences under the TARGET* keys. The lat/lon and Clear
 * actions restart this same screen so that onCreate reloads the stored name. Next compares the
 * target with SOURCELAT/SOURCELON before moving on to route type selection. A network flag set in
 * onCreate gates most actions. On API levels above 10 the options menu toggles a menu fragment; on
 * older ones it dispatches by item id.
 */
package com.solsavel.actransitservicepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitTripTargetActivity extends Activity {

	private Button Latlonbt, Clearbt, BrowseFavbt, BrowseStopbt, Nextbt;

	private TextView targetnameedittext, editlat, editlon;

	private ACTransitDbUtilities dbnew;

	private String sourcenamevalue, Sharedtargetstopname;

	private SharedPreferences sharedPrefs;

	/**
	 * Loaded from TARGETLAT/TARGETLON in onCreate, then overwritten by the lat/lon dialog before
	 * being saved back.
	 */
	private float customlatitude, customlongitude;

	/**
	 * Read from CURRENTLAT/CURRENTLON, with 0 when absent, and used as the origin for each stop's
	 * distance and bearing in the stop sort.
	 */
	private float currentlatitude, currentlongitude;

	/**
	 * Handed to the ACTransitFeedUtilities constructor both in onCreate and in PrepareRouteData.
	 */
	private ACTransitGlobalVariables gvref = new ACTransitGlobalVariables();

	/**
	 * dialog is owned by PrepareRouteData; progressDialog and progressDialog2 are assigned by
	 * onCreateDialog for ids 1 and 2 so callers can set their progress.
	 */
	private ProgressDialog dialog, progressDialog, progressDialog2;

	/**
	 * Chosen by the menu just before PrepareRouteData runs; onPostExecute maps 0 to route
	 * selection, 1 to vehicle tracking and 2 to real-time browse.
	 */
	private int ActivityFlag = 0;

	private AdView mAdView;

	/**
	 * Set in onCreate and read again only by the back key, so turning the network on or off only
	 * takes effect for the other actions when the activity is created again.
	 */
	private boolean data_connection_flag;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The heading of this layout is overwritten further down so that it reads as a target
		// picker.
		setContentView(R.layout.choosetripsource_layout);

		mAdView = (AdView) findViewById(R.id.adViewAll);
		AdRequest adRequestall = new AdRequest.Builder().build();

		mAdView.loadAd(adRequestall);

		// Code for preventing landscape orientation

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The empty default leaves the name field blank, which Next treats as no target chosen.
		Sharedtargetstopname = sharedPrefs.getString("TARGETSTOPNAME", "");

		currentlatitude = sharedPrefs.getFloat("CURRENTLAT", 0);

		currentlongitude = sharedPrefs.getFloat("CURRENTLON", 0);

		customlatitude = sharedPrefs.getFloat("TARGETLAT", 0);

		customlongitude = sharedPrefs.getFloat("TARGETLON", 0);

		TextView srcname = (TextView) findViewById(R.id.tripsourcetextView);

		srcname.setText("Choose Trip Target Location :");

		// Check if Wifi or Data connection exists
		data_connection_flag = false;

		// If either constructor throws, the flag stays false, and every network-gated action below
		// but the back key, which checks again, shows the connectivity alert.
		try {
			// Both constructors run before the network check, so a throw from either skips the
			// check entirely.
			dbnew = new ACTransitDbUtilities(this);
			new ACTransitFeedUtilities(dbnew, gvref);

			if (!ACTransitFeedUtilities.isNetworkAvailable(this)) {
				data_connection_flag = false;
			} else {
				data_connection_flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		targetnameedittext = (TextView) findViewById(R.id.tripsourceeditText);

		targetnameedittext.setHint("Trip Target Name");

		// Shows the last saved target name; after the dialog or Clear restarts the screen, this is
		// the new name or empty.
		targetnameedittext.setText(Sharedtargetstopname);

		// Button for enabling user to enter latitude and longitude value for
		// the target location of the trip.

		Latlonbt = (Button) findViewById(R.id.latlonselectiontripbutton);

		Latlonbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// This local Dialog hides the field of the same name; the field is used only by
				// PrepareRouteData.
				final Dialog dialog = new Dialog(ACTransitTripTargetActivity.this);

				dialog.setContentView(R.layout.latlondialog);

				dialog.setTitle("Lat/Lon Pair");

				editlat = (TextView) dialog
						.findViewById(R.id.tripsourcelateditText);

				editlon = (TextView) dialog
						.findViewById(R.id.tripsourceloneditText);

				Button buttoncancel = (Button) dialog
						.findViewById(R.id.cancellatlonbutton);

				buttoncancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();

					}
				});

				Button buttonok = (Button) dialog
						.findViewById(R.id.oklatlonbutton);

				buttonok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String clat = editlat.getText().toString();

						String clon = editlon.getText().toString();

						// Blank fields are rejected here with their own message; text that is not
						// a number is caught by the parse below.
						if ((clat.isEmpty()) || (clon.isEmpty())) {

							Toast.makeText(getApplicationContext(),

							"One or more values are empty",

							Toast.LENGTH_SHORT).show();

						} else {

							// Both values are parsed before anything is written. If the latitude
							// parses but the longitude fails, customlatitude already holds the new
							// value in memory, but the preferences stay unchanged.
							try {
								customlatitude = Float.parseFloat(clat);

								customlongitude = Float.parseFloat(clon);
							} catch (NumberFormatException e) {
								Toast.makeText(getApplicationContext(),
										"One or more values are not numbers",
										Toast.LENGTH_SHORT).show();
								return;
							}

							sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());

							Editor editor = sharedPrefs.edit();

							// Builds the display name from the parsed floats, e.g. 37.8 and
							// -122.27 give "Target Location(37.8,-122.27)".
							editor.putString("TARGETSTOPNAME",
									"Target Location("
											+ String.valueOf(customlatitude)
											+ "," + String.valueOf(customlongitude)
											+ ")");
							editor.putFloat("TARGETLAT", customlatitude);
							editor.putFloat("TARGETLON", customlongitude);
							// Drops any stop tag and id from an earlier stop choice so they do not
							// sit beside the custom coordinates.
							editor.remove("TARGETSTOPTAG");
							editor.remove("TARGETSTOPID");

							// commit writes synchronously, so the restarted screen's onCreate
							// reads the new values.
							editor.commit();
							
							// Restarts this screen by its action string and closes the current
							// instance, so the name field is rebuilt from preferences.
							Intent i = new Intent(
									"com.solsavel.ACTransitTripTargetActivity");
		
							startActivity(i);
							finish();

						}

					}

				});

				dialog.show();

			}

		});

		Clearbt = (Button) findViewById(R.id.clearselectiontripbutton);

		Clearbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (data_connection_flag) {
					// Removes all five target keys; the restart then shows an empty name field.
					ClearValue();

					Intent i = new Intent(
							"com.solsavel.ACTransitTripTargetActivity");
					startActivity(i);
					finish();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ACTransitTripTargetActivity.this);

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

		BrowseFavbt = (Button) findViewById(R.id.browsefavtripbutton);

		BrowseFavbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (data_connection_flag) {

					// Intent to display Favorite Locations

					Intent i = new Intent(
							"com.solsavel.ACTransitTripBrowseFavActivity");
					// Passes 1 as SOURCETARGETFLAG; the stop browser below receives the same
					// value.
					i.putExtra("SOURCETARGETFLAG", 1);
					startActivity(i);
					finish();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ACTransitTripTargetActivity.this);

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

		// Button to display all stops which need target location picked to plan
		// trip
		BrowseStopbt = (Button) findViewById(R.id.browsestoptripbutton);

		BrowseStopbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (data_connection_flag) {
					// On first use for id 1, showDialog calls onCreateDialog, which assigns
					// progressDialog. That must happen before the setProgress call on the next
					// line; later calls reuse the same cached dialog.
					showDialog(1);

					progressDialog.setProgress(0);

					// The sort runs on its own thread while the progress dialog stays on screen.
					new Thread(new Runnable() {

						@Override
						public void run() {

							// Replaces the shared dbnew field with a fresh instance for this run.
							dbnew = new ACTransitDbUtilities(
									ACTransitTripTargetActivity.this);

							try {
								// Preprocessing STOPS

								dbnew.deleteStopsLocator();

								// Order of the rebuild: delete locator rows, open, begin a
								// transaction, insert one row per stop, then number the rows.
								dbnew.open();

								// The success path marks this transaction successful before ending
								// it; the catch block ends it unmarked, and SQLite then rolls back
								// what it covers.
								dbnew.databaseOpenHelper.getWritableDatabase()
										.beginTransaction();

								Cursor curstoploc = dbnew.getAllStops();

								curstoploc.moveToFirst();

								for (int k = 0; k < curstoploc.getCount(); k++) {

									// Column positions follow getAllStops: 1 tag, 2 title, 3
									// latitude, 4 longitude, 5 id.
									String vstoptag = curstoploc.getString(1);
									String vstoptitle = curstoploc.getString(2);
									String vstopid = curstoploc.getString(5);
									float vlatitude = curstoploc.getFloat(3);
									float vlongitude = curstoploc.getFloat(4);

									// Distance as a number, distance as text and bearing are each
									// measured from the current position; with no saved position,
									// the origin is 0,0.
									double vdistance = ACTransitFeedUtilities
											.haversine_dist_double(currentlatitude,
													currentlongitude,
													vlatitude,
													vlongitude);
									String vdistancetext = ACTransitFeedUtilities
											.haversine_distance(currentlatitude,
													currentlongitude,
													vlatitude,
													vlongitude);
									String vbearing = ACTransitFeedUtilities
											.haversine_bearing(currentlatitude,
													currentlongitude,
													vlatitude,
													vlongitude);

									dbnew.insertStopsLocator(vstoptag,
											vstoptitle, vlatitude, vlongitude,
											vstopid, vdistance, vdistancetext,
											vbearing);

									// The first pass fills the lower half of the bar with integer
									// division, e.g. 200 stops at k = 99 gives 100 * 50 / 200 =
									// 25, and the last stop reaches 50.
									int progress = (((k + 1) * 50) / (curstoploc
											.getCount()));

									progressDialog.setProgress(progress);

									curstoploc.moveToNext();

								}
								curstoploc.close();

								// The second pass gives each locator row a 1-based rank j, in the
								// order this cursor returns the rows.
								Cursor curstopupd = dbnew.getStopLocatorData();

								curstopupd.moveToFirst();

								for (int j = 1; j <= curstopupd.getCount(); j++) {

									int did = curstopupd.getInt(0);

									dbnew.updateStopsLocator(did, j);

									int progress = (((j + 1) * 50) / (curstoploc
											.getCount()));

									// Shifts the second pass into the upper half of the bar.
									progress += 50;

									progressDialog.setProgress(progress);

									curstopupd.moveToNext();

								}

								curstopupd.close();

								dbnew.databaseOpenHelper.getWritableDatabase()
										.setTransactionSuccessful();

								dbnew.databaseOpenHelper.getWritableDatabase()
										.endTransaction();

								dbnew.close();

								// The dialog is dismissed before the stop browser opens with
								// SOURCETARGETFLAG 1 and this screen closes.
								progressDialog.dismiss();

								Intent srci = new Intent(
										"com.solsavel.ACTransitTripBrowseStopActivity");

								srci.putExtra("SOURCETARGETFLAG", 1);
								startActivity(srci);
								finish();

							} catch (Exception e) {
								e.printStackTrace();

								// Ends the transaction without marking it successful, then closes
								// the database and dismisses the dialog; the screen stays open.
								dbnew.databaseOpenHelper.getWritableDatabase()
										.endTransaction();

								dbnew.close();

								progressDialog.dismiss();

							}

						}

					}).start();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ACTransitTripTargetActivity.this);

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

		// Next button which proceeds to route type selection for planning
		// trip

		Nextbt = (Button) findViewById(R.id.tripsourcenextbutton);

		Nextbt.setText("Next");

		Nextbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (data_connection_flag) {
					// The name comes from the field, but the coordinates come from preferences,
					// not from the dialog's fields.
					sourcenamevalue = targetnameedittext.getText().toString();

					sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(ACTransitTripTargetActivity.this);

					float targetlatitude = sharedPrefs.getFloat(
							"TARGETLAT", 0);
					float targetlongitude = sharedPrefs.getFloat(
							"TARGETLON", 0);
					
					float sourcelatitude = sharedPrefs.getFloat(
							"SOURCELAT", 0);
					float sourcelongitude = sharedPrefs.getFloat(
							"SOURCELON", 0);
					
					// The name is checked first, so a blank name never reaches the coordinate
					// comparison.
					if (sourcenamevalue.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								"Please select a target location",
								Toast.LENGTH_SHORT).show();
					}
					else if((targetlatitude==sourcelatitude) && (targetlongitude==sourcelongitude)) {
						Toast.makeText(getApplicationContext(),
								"Source and target locations cannot be same",
								Toast.LENGTH_SHORT).show();
					}
					else {

						Intent i = new Intent(
								"com.solsavel.ACTransitChooseTripRouteTypeActivity");
						startActivity(i);
						finish();

					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ACTransitTripTargetActivity.this);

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

	}

	/**
	 * Removes only the five TARGET* keys, leaving CURRENT* and SOURCE* untouched, and commits
	 * synchronously.
	 */
	public void ClearValue() {

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor = sharedPrefs.edit();
		editor.remove("TARGETSTOPNAME");
		editor.remove("TARGETLAT");
		editor.remove("TARGETLON");
		editor.remove("TARGETSTOPTAG");
		editor.remove("TARGETSTOPID");

		editor.commit();

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog dialog2;

		switch (id) {
		case 0:
			dialog2 = new AlertDialog.Builder(this).create();
			break;
		case 1:

			progressDialog = new ProgressDialog(this);

			progressDialog.setIcon(R.drawable.ic_bus);

			progressDialog.setTitle("Sorting bus stops.Please Wait...");

			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			dialog2 = progressDialog;

			break;
		case 2:

			progressDialog2 = new ProgressDialog(this);

			progressDialog2.setIcon(R.drawable.trip_planner);

			progressDialog2
					.setTitle("Calculating trip plans.Please Wait...");

			progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			dialog2 = progressDialog2;

			break;

		default:
			dialog2 = null;
		}

		return dialog2;

	}

	@Override
	public void onResume() {
		super.onResume();

		// The ad view follows the lifecycle: resumed after super, paused before super, and
		// destroyed before super.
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Above API 10 the menu is built in code with a single item; older levels inflate the XML
		// menu, whose ids MenuChoice switches on.
		if (Build.VERSION.SDK_INT > 10)

		{

			CreateMenu(menu);

		}

		else

		{

			getMenuInflater().inflate(R.menu.actransit_menu, menu);

		}

		return true;

	}

	private void CreateMenu(Menu menu) {

		// Item id 0; on these API levels MenuChoice ignores which item was chosen.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return MenuChoice(item);

	}

	/**
	 * Above API 10 any item toggles the fragment tagged MENU_FRAGMENT and returns true. Below
	 * that, items dispatch by id when the network flag is set; otherwise a connectivity alert is
	 * shown and true is returned.
	 */
	private boolean MenuChoice(MenuItem item) {

		boolean menuflag = false;

		if (Build.VERSION.SDK_INT > 10)

		{

			ACTransitMenuFragmentActivity menufragment = null;

			menufragment = (ACTransitMenuFragmentActivity) getFragmentManager()
					.findFragmentByTag("MENU_FRAGMENT");

			// With no fragment under the tag, findFragmentByTag returns null and isVisible throws;
			// the catch then adds a new menu fragment, so the first tap opens the menu.
			try {
				// A visible menu slides out and is removed; one that exists but is hidden gets a
				// second fragment added under the same tag.
				if (menufragment.isVisible()) {

					FragmentManager fragmentManager = getFragmentManager();

					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right);

					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();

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
			} catch (Exception e1) {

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

			menuflag = true;

		}

		else

		{
			if (data_connection_flag) {
				switch (item.getItemId()) {
				// Handle menu item selection

				case R.id.rtarrivals: {
					// ActivityFlag must be set before execute, because onPostExecute reads it to
					// choose the next screen.
					ActivityFlag = 2;
					PrepareRouteData prdd = new PrepareRouteData(
							ACTransitTripTargetActivity.this);
					prdd.execute();

					return true;
				}

				case R.id.managefavorites: {

					Intent i = new Intent(
							"com.solsavel.ACTransitManageFavoriteLocationsActivity");
					startActivity(i);
					finish();

					return true;
				}
				case R.id.viewfavorites: {

					Intent a = new Intent(
							"com.solsavel.ACTransitDisplayMapActivity");
					startActivity(a);

					return true;
				}
				case R.id.setproximityalert: {
					Intent b = new Intent(
							"com.solsavel.ACTransitSelectAlertLocationActivity");
					startActivity(b);
					finish();

					return true;
				}
				case R.id.routeschedule: {
					ActivityFlag = 0;
					PrepareRouteData prod = new PrepareRouteData(
							ACTransitTripTargetActivity.this);
					prod.execute();

					return true;
				}
				case R.id.vehicletracking: {
					ActivityFlag = 1;
					PrepareRouteData pd = new PrepareRouteData(
							ACTransitTripTargetActivity.this);
					pd.execute();

					return true;
				}
				case R.id.tripplanner: {

					Intent tp = new Intent(

					"com.solsavel.ACTransitTripSourceActivity");

					startActivity(tp);
					finish();
					return true;
				}
				case R.id.places: {

					Intent pl = new Intent("com.solsavel.ACTransitSurfPlacesActivity");

					startActivity(pl);
					finish();
					return true;
				}
				// Opens the home screen, finishes, then System.exit ends the whole process.
				case R.id.exit: {
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(homeIntent);
					finish();
					System.exit(0);

					return true;
				}
				// Unknown ids return false so the framework can handle them.
				default:
					return false;

				}

			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						this);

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

			// Reached only after the connectivity alert, since every matched id returns early.
			menuflag = true;

		}

		return menuflag;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key checks the network again on each press and stores the result, so later
			// actions use the fresh value too.
			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			if (data_connection_flag) {
				// Back goes to the source screen and closes this one.
				Intent i = new Intent(
						"com.solsavel.ACTransitTripSourceActivity");
				startActivity(i);
				finish();
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						this);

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
			// The key is consumed in both branches, so the default back behaviour never runs.
			return true;

		} else {
			return super.onKeyDown(keyCode, event);

		}

	}
	
	/**
	 * Rebuilds the database and feed utilities behind a progress dialog, then opens the screen
	 * chosen by ActivityFlag. As an inner class it reads ActivityFlag and data_connection_flag
	 * straight from the activity.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String> {

		private ACTransitTripTargetActivity activityref;
		/**
		 * Never reassigned, so doInBackground always returns "Success", and onPostExecute ignores
		 * it.
		 */
		private String task = "Success";

		public PrepareRouteData(ACTransitTripTargetActivity activityref) {
			this.activityref = activityref;
		}

		@Override
		protected void onPreExecute() {

			// Stored on the activity so onPostExecute can dismiss it.
			activityref.dialog = new ProgressDialog(activityref);

			activityref.dialog.setMessage("Loading Route List..Please Wait");

			activityref.dialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {

				// Exceptions are logged and other Throwables are dropped; either way onPostExecute
				// still runs.
				dbnew = new ACTransitDbUtilities(activityref);

				new ACTransitFeedUtilities(dbnew, gvref);

			} catch(Exception e ) {
				e.printStackTrace();
			}
			catch (Throwable e) {

				
			}
			
			return task;

		}

		@Override
		protected void onProgressUpdate(Object... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			if (activityref.dialog.isShowing()) {
				activityref.dialog.dismiss();

			}

			// Uses the flag from onCreate or the last back press. An ActivityFlag outside 0 to 2
			// starts nothing, though the dialog is still dismissed.
			if (data_connection_flag) {
				if (ActivityFlag == 0) {
					Intent i = new Intent(
							"com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(i);
					finish();
				} else if (ActivityFlag == 1) {
					Intent i = new Intent(
							"com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(i);
					finish();
				} else if (ActivityFlag == 2) {
	
					Intent i = new Intent(
							"com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
					startActivity(i);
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

}
