/*
 * Lets the user choose between browsing by route or by stop, and moves on to the next screen only
 * when a network connection was found. Choosing stops rebuilds a stop-locator table on a worker
 * thread. Each stored stop gets a distance, distance text and bearing from the saved position,
 * then the locator rows are read back and ranked, while a horizontal progress bar fills in two
 * halves. On older API levels the options menu dispatches to other screens, and three of them
 * first run PrepareRouteData, whose ActivityFlag value picks the screen opened when it finishes.
 * The connection flag, the db helper and both progress dialogs are fields shared by the click
 * handlers, the worker thread and the task.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitRealTimeBrowseByRouteStopActivity extends Activity {

	/**
	 * 1 means routes and 2 means stops. It is set to 1 in onCreate, kept in step by the radio
	 * group listener, and read only by the Next button.
	 */
	private long RbValue=0L;
	private RadioButton rbroutes;
	private RadioButton rbstops;
	private RadioGroup radioGroup;
	/**
	 * Built in PrepareRouteData.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * Assigned only inside onCreateDialog case 1, so showDialog(1) must run before any setProgress
	 * call on it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read from preferences with a default of 0, so a missing key makes distances measure from (0,
	 * 0).
	 */
	private float currentlatitude;
	private float currentlongitude;
	private boolean data_connection_flag;
	private AdView mAdView;
	/**
	 * Replaced in onCreate, in the stops worker thread and in PrepareRouteData, so whichever
	 * assignment ran last is what later code sees.
	 */
	private ACTransitDbUtilities dbnew;
	private ACTransitGlobalVariables gvref=new ACTransitGlobalVariables();
	/**
	 * 0 opens route schedules, 1 opens vehicle tracking and 2 reopens this activity. It is set in
	 * MenuChoice just before PrepareRouteData runs and read in its onPostExecute.
	 */
	private int ActivityFlag=0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);


		setContentView(R.layout.realtimebrowseby_route_stop_layout);

		mAdView = (AdView) findViewById(R.id.adViewAll);
		// This load is paired with mAdView.resume in onResume and mAdView.destroy in onDestroy.
		mAdView.loadAd(new AdRequest.Builder().build());

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ACTransitRealTimeBrowseByRouteStopActivity.this);
		currentlatitude = prefs.getFloat("CURRENTLAT", 0);
		currentlongitude =prefs.getFloat("CURRENTLON",0);

		// The connection state is read here and read again only by the back key. Every other check
		// uses this value. If the block below throws, the flag stays false.
		data_connection_flag=false;
		
		try
		{
			dbnew = new ACTransitDbUtilities(this); 
			new ACTransitFeedUtilities(dbnew,gvref);

			if(!ACTransitFeedUtilities.isNetworkAvailable(ACTransitRealTimeBrowseByRouteStopActivity.this)){
				data_connection_flag=false;
			}
			else
			{
				data_connection_flag=true;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		radioGroup=(RadioGroup) findViewById(R.id.BrowsebyrdbGroup);
		rbroutes=(RadioButton) findViewById(R.id.radioButton1);
		rbstops=(RadioButton) findViewById(R.id.radioButton2);
		// The button is checked before the listener is attached, so the listener does not fire
		// here and RbValue is set by hand to match.
		rbroutes.setChecked(true);
		RbValue=1;
		

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// The checked state of the buttons is read rather than checkedId. If neither
				// button is checked, RbValue keeps its last value.
				if(rbroutes.isChecked()) 
				{
					RbValue =1;
				}
				else if(rbstops.isChecked()) 
				{
					RbValue =2;
				}
			}
		});

		final Button browsenext =(Button)findViewById(R.id.browsebynextbutton);

		browsenext.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v){

				try
				{

					// An RbValue other than 1 or 2 makes the button do nothing.
					if(RbValue==1)
					{
						if(data_connection_flag){
							Intent i =new Intent("com.solsavel.ACTransitRealTimeRouteSelectionActivity");
							startActivity(i);
							ACTransitRealTimeBrowseByRouteStopActivity.this.finish();
						}
						else
						{
							AlertDialog.Builder alertDialog= new AlertDialog.Builder(ACTransitRealTimeBrowseByRouteStopActivity.this);
							alertDialog.setTitle("Connectivity");
							alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
							alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.create().show();
						}

					}
					else if(RbValue==2)
					{
						if(data_connection_flag){

							// The activity creates dialog 1 through onCreateDialog on the first
							// call only and reuses it after that, so the bar is reset to 0 on
							// every run.
							showDialog(1);
							progressDialog.setProgress(0);
							new Thread(new Runnable(){
								public void run()
								{
									
									dbnew = new ACTransitDbUtilities(ACTransitRealTimeBrowseByRouteStopActivity.this);
									Cursor curstoploc,curstopupd;
										try 
										{
											dbnew.deleteStopsLocator();

											dbnew.open();
											// The inserts and the rank updates share one
											// transaction. It commits only if both loops finish,
											// because endTransaction without
											// setTransactionSuccessful rolls back in SQLite.
											dbnew.databaseOpenHelper.getWritableDatabase().beginTransaction();

											curstoploc=dbnew.getAllStops();
											curstoploc.moveToFirst();

											for(int k=0;k<curstoploc.getCount();k++)
											{

												// Columns read by position: 1 is the tag, 2 the
												// title, 3 and 4 the latitude and longitude, and 5
												// the stop id.
												String vstoptag=curstoploc.getString(1);
												String vstoptitle=curstoploc.getString(2);
												String vstopid=curstoploc.getString(5);
												float vlatitude=curstoploc.getFloat(3);
												float vlongitude=curstoploc.getFloat(4);
												double vdistance=ACTransitFeedUtilities.haversine_dist_double(currentlatitude,currentlongitude,vlatitude,vlongitude);
												String vdistancetext=ACTransitFeedUtilities.haversine_distance(currentlatitude,currentlongitude,vlatitude,vlongitude);
												String vbearing=ACTransitFeedUtilities.haversine_bearing(currentlatitude,currentlongitude,vlatitude,vlongitude);			

												dbnew.insertStopsLocator(vstoptag,vstoptitle,vlatitude,vlongitude,vstopid,vdistance,vdistancetext,vbearing);
												
												// The first pass fills the bar to 50. With 200
												// stops, k=99 gives 100*50/200=25 and the last row
												// gives 50. On an empty cursor the loop body never
												// runs, so there is no division by zero.
												int progress =((k+1)*50/curstoploc.getCount());
												progressDialog.setProgress(progress);
												curstoploc.moveToNext();
												
											}
											curstoploc.close();
											
											curstopupd=dbnew.getStopLocatorData();
											curstopupd.moveToFirst();
											// Rows are ranked in the order getStopLocatorData
											// returns them. j starts at 1, so the first row gets
											// rank 1 and the last gets the row count.
											for(int j=1;j<=curstopupd.getCount();j++)
											{
												int did=curstopupd.getInt(0);									
												dbnew.updateStopsLocator(did,j);
												
												// The second pass fills the bar from 50 up to 100.
												// With 200 rows, j=100 gives 75 and j=200 gives 100.
												int progress=50+(j*50/curstopupd.getCount());
												progressDialog.setProgress(progress);
												curstopupd.moveToNext();
											}
											curstopupd.close();
											
											// Marking the transaction successful must come before
											// endTransaction, or the whole rebuild is discarded.
											dbnew.databaseOpenHelper.getWritableDatabase().setTransactionSuccessful();
											dbnew.databaseOpenHelper.getWritableDatabase().endTransaction();
											dbnew.close();
											progressDialog.dismiss();
											// The next screen starts only after the commit and
											// close, so it reads the finished table.
											Intent i = new Intent("com.solsavel.ACTransitLoadStopsActivity");
											startActivity(i);
											ACTransitRealTimeBrowseByRouteStopActivity.this.finish();
											

										}
										catch(Exception e)
										{
											e.printStackTrace();
											// The transaction ends without the success mark, so
											// partial inserts are rolled back and the user stays
											// on this screen.
											dbnew.databaseOpenHelper.getWritableDatabase().endTransaction();
											dbnew.close();
											progressDialog.dismiss();
										}
								}

							}).start();														
						}
						else{
							AlertDialog.Builder alertDialog= new AlertDialog.Builder(ACTransitRealTimeBrowseByRouteStopActivity.this);
							alertDialog.setTitle("Connectivity");
							alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
							alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.create().show();
						}

					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id) {
		// This builder has no title, message or buttons.
		case 0: // we creat a AlertDialog and return it     
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		break;
		case 1:
			// crearemos un ProgressDialog y lo retornamos     
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(R.drawable.ic_bus);
			progressDialog.setTitle("Sorting bus stops.Please Wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
			dialog = progressDialog;
			break;
		}

		return dialog;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{

		super.onCreateOptionsMenu(menu);
		// Above API 10 a single always-shown action item is added in code. Otherwise the XML menu
		// is inflated, and its ids are the ones the switch in MenuChoice handles.
		if(Build.VERSION.SDK_INT>10)
		{
			CreateMenu(menu);
		}
		else
		{
			getMenuInflater().inflate(R.menu.actransit_menu, menu);
		}

		return true;
	}

	private void CreateMenu(Menu menu) 
	{
		// The item gets group 0, id 0 and order 0. Its id is never checked, because on these API
		// levels MenuChoice toggles the fragment for any item.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// Handle item selection
		return MenuChoice(item);	
	}

	private boolean MenuChoice(MenuItem item) 
	{

		// On API levels above 10 every item toggles the menu fragment, whatever its id and
		// whatever the connection flag holds.
		if(Build.VERSION.SDK_INT>10)
		{

			// findFragmentByTag returns null when no fragment has been added. The isVisible call
			// then throws, and the catch below adds a new fragment.
			ACTransitMenuFragmentActivity menufragment =(ACTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");

			try
			{

				// A visible fragment is removed. One that is attached but not visible gets a
				// second fragment added under the same tag.
				if(menufragment.isVisible())
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);	
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();

				}
				else
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
					fragmentTransaction.commit();

				}
			}
			catch(Exception e1)
			{
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
				fragmentTransaction.commit();
			} 
		}
		else
		{	
			// On older API levels every item requires the connection flag set in onCreate or by
			// the last back key press.
			if(data_connection_flag)
			{

				switch (item.getItemId()) 
				{


				case R.id.rtarrivals:

					// The flag must be set before execute, because onPostExecute reads it to pick
					// the screen.
					ActivityFlag=2;
					PrepareRouteData prdd =new PrepareRouteData(this);
					prdd.execute();
					return true;


				case R.id.managefavorites:
					Intent i =new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity");
					startActivity(i);
					finish();
					return true;

				case R.id.viewfavorites:
					Intent viewIntent =new Intent("com.solsavel.ACTransitDisplayMapActivity");
					startActivity(viewIntent);
					return true;
				case R.id.setproximityalert:
					Intent alertIntent =new Intent("com.solsavel.ACTransitSelectAlertLocationActivity");
					startActivity(alertIntent);
					finish();
					return true;

				case R.id.routeschedule:

					ActivityFlag=0;
					PrepareRouteData prod =new PrepareRouteData(this);
					prod.execute();
					return true;

				case R.id.vehicletracking:

					ActivityFlag=1;
					PrepareRouteData pd =new PrepareRouteData(this);
					pd.execute();
					return true;						


				case R.id.tripplanner:
					Intent tp =new Intent("com.solsavel.ACTransitTripSourceActivity");
					startActivity(tp);
					finish();
					return true;
				case R.id.places:
					Intent pl =new Intent("com.solsavel.ACTransitSurfPlacesActivity");
					startActivity(pl);
					finish();
					return true;

				case R.id.exit:

					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(homeIntent);
					finish();
					// The process is ended right after the home screen is launched and this
					// activity finishes.
					System.exit(0);
					return true;


				default:
					// Returning false lets the system handle ids that are not listed.
					return false;
				}
			}
			else
			{
				AlertDialog.Builder alertDialog= new AlertDialog.Builder(ACTransitRealTimeBrowseByRouteStopActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();

			}
		}
		// Every path that does not return inside the switch reports the item as handled.
		return true;
	}


	@Override
	public void onDestroy() 
	{
		// The ad view is destroyed before super.onDestroy.
		mAdView.destroy();
		super.onDestroy();
		finish();
	}
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		mAdView.resume();

	}

	public  boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b;
		if((keyCode == KeyEvent.KEYCODE_BACK))
		{

			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			// With a connection, back opens the main activity and closes this one. Without one, an
			// alert is shown and the user stays here. Either way b is true, so the default back
			// handling never runs.
			if(data_connection_flag)
			{
				Intent i =new Intent(this, ACTransitMainActivity.class);
				startActivity(i);
				finish();
			}
			else
			{
				AlertDialog.Builder alertDialog= new AlertDialog.Builder(ACTransitRealTimeBrowseByRouteStopActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}
			b = true;
		} 
		else 
		{ 
			// Keys other than back keep their default behaviour.
			b = super.onKeyDown(keyCode, event) ;
		}
		return b;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Shows a spinner, rebuilds the db helper and feed utilities off the UI thread, then dismisses
	 * the spinner on the UI thread and opens the screen chosen by ActivityFlag. doInBackground
	 * always returns "Success", and onPostExecute does not read the result.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String>{

		private String task = "Success";
		/**
		 * This is the outer activity itself, passed in by MenuChoice. The dialog is stored on it
		 * so onPostExecute can dismiss the same instance.
		 */
		private ACTransitRealTimeBrowseByRouteStopActivity activityref;

		public PrepareRouteData(ACTransitRealTimeBrowseByRouteStopActivity activityref) {
			this.activityref = activityref;  
		}
		@Override
		protected void onPreExecute() {

			activityref.dialog = new ProgressDialog(activityref);
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				// The inner catch handles Exceptions and the outer one swallows Errors as well, so
				// onPostExecute always runs and the spinner is always dismissed.
				try
				{
					dbnew = new ACTransitDbUtilities(ACTransitRealTimeBrowseByRouteStopActivity.this);
					new ACTransitFeedUtilities(dbnew,gvref);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}catch (Throwable e) 
			{

			}
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... params)
		{
		}
		@Override
		protected void onPostExecute(String result) 
		{

			if (activityref.dialog.isShowing()) {
				activityref.dialog.dismiss();
			}
			// MenuChoice only starts this task when the flag is true, and only the back key
			// changes it, so the alert branch is reached only if the flag changes while the task
			// runs.
			if (data_connection_flag) 	
			{
				// Any ActivityFlag value other than 0, 1 or 2 only dismisses the spinner.
				if(ActivityFlag==0)
				{
					Intent i =new Intent("com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(i);
					ACTransitRealTimeBrowseByRouteStopActivity.this.finish();
				}
				else if(ActivityFlag==1)
				{
					Intent i =new Intent("com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(i);
					ACTransitRealTimeBrowseByRouteStopActivity.this.finish();
				}
				else if(ActivityFlag==2)
				{
					// This starts a fresh instance of this same screen by its action and finishes
					// the current one, so the radio selection returns to routes.
					Intent i =new Intent("com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
					startActivity(i);
					ACTransitRealTimeBrowseByRouteStopActivity.this.finish();
				}
			}
			else
			{
				AlertDialog.Builder alertDialog= new AlertDialog.Builder(activityref);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDialog.create().show();
			}


		}

	}


}
