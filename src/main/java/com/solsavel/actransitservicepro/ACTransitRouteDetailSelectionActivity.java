package com.solsavel.actransitservicepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*
 ~ This class lets the user select a break down of a route schedule
 ~ based on route direction, service class and schedule class
 */
public class ACTransitRouteDetailSelectionActivity extends Activity 
{
	private ACTransitGlobalVariables gvref = new ACTransitGlobalVariables();
	private Spinner routeDirectionSpinner;
	private Spinner routeServiceClassSpinner;
	private Spinner routeScheduleClassSpinner;
	private Button GetSchedulebt;
	
	//Declarations
	private TextView routenametv;
	private int jDirectionCount;
	private int jServiceClassCount;
	private int jScheduleClassCount;
	private String RouteName;
	private String RouteTag;
	private boolean data_connection_flag;
	private ACTransitDbUtilities dbnew;

	// AdMob adView
	private AdView mAdView;

	// Flag for processing menu display chosen
	private int ActivityFlag = 0;


	private String[] jDirection;
	private String[] jServiceClass;
	private String[] jScheduleClass;
	private String ExistingDirection;
	private String ExistingServiceClass;
	private String ExistingScheduleClass;
	private ProgressDialog dialog;
	/*
	 ~ This is called when activity is first created and process assignments
	 ~and initializations
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routedetailselect_layout);

		// Banner advertisement
		mAdView = (AdView) findViewById(R.id.adViewAll);
		mAdView.loadAd(new AdRequest.Builder().build());

		// Lock into portrait mode
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Take FLAG_KEEP_SCREEN_ON during activity lifetime
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Initialize data connectivity flag to false as most functionality
		//shall be disabled
		data_connection_flag = false;

		// Check if data connectivity is enabled
		try {
			dbnew = new ACTransitDbUtilities(this);
			ACTransitFeedUtilities f = new ACTransitFeedUtilities(
					dbnew, gvref);

			// Connectivity is checked here and again only by the back key. Every other branch on
			// data_connection_flag uses this snapshot. If the check throws, the flag keeps the false
			// set above.
			if (!f.isNetworkAvailable(this)) {
				data_connection_flag = false;
			} else {
				data_connection_flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Get route name and route tag clicked by user
		Intent i = getIntent();
		RouteName  = i.getStringExtra("RouteName");
		RouteTag  = i.getStringExtra("RouteTag");

		//Display route name
		routenametv  = (TextView)findViewById(R.id.RouteNametextView);
		// A missing "RouteName" extra is concatenated as the text "null".
		routenametv.setText("Route Name : " + RouteName);

		//Assignment of Spinner and adapter 
		routeDirectionSpinner = (Spinner) findViewById(R.id.Routedirectionspinner);
		// One helper is reused for every query and is opened and closed around each one.
		ACTransitDbUtilities dbobj= new ACTransitDbUtilities(this);
		dbobj.open();
		
		//Find the name of directions of the route from database, get the count
		Cursor curdirectioncount = dbobj.getroutesscheduleDirectionCount(RouteTag);
		// The count query is read as a single row with the count in column 0. An empty cursor
		// would make getInt fail.
		curdirectioncount.moveToFirst();
		jDirectionCount = curdirectioncount.getInt(0);
		curdirectioncount.close();
		dbobj.close();
		
		// With a zero count the spinner gets no adapter and ExistingDirection stays null, and that
		// null is later passed to Preparehtmlschedule.
		if(jDirectionCount > 0)
		{
			dbobj.open();
			Cursor curdirectionname = dbobj.getroutesscheduleDirection(RouteTag);
			curdirectionname.moveToFirst();

			// Create array to hold each direction name. 
			jDirection = new String[jDirectionCount];
			jDirection[0] = null;

			// Populate the array from the cursor
			int i1;
			// Reads exactly jDirectionCount rows. The direction list query must return at least as
			// many rows as the count query reports, or getString runs past the last row and the
			// cursor throws.
			for (i1 = 0; i1<jDirectionCount;i1++){

				jDirection[i1] = curdirectionname.getString(0);
				curdirectionname.moveToNext();
			}
			curdirectionname.close();
			dbobj.close();

			// Setup up adapter to hold the direction names of the route
			ArrayAdapter<String> directionadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jDirection);

			//Load adapter to the spinner
			routeDirectionSpinner.setAdapter(directionadapter);
			
			//Initialize the existing direction with first index
			ExistingDirection = jDirection[index];
		}
		
		//Set on select route direction spinner listener
		routeDirectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Get the index of the selected direction
				index = arg0.getSelectedItemPosition();
				// jDirection is only filled when jDirectionCount > 0. Each listener depends on its
				// array holding an entry for every position its adapter shows.
				ExistingDirection = jDirection[index];
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});

		//Assignment of spinner and adapter
		routeServiceClassSpinner = (Spinner) findViewById(R.id.Routeserviceclassspinner);
		
		//Get service class count
		dbobj.open();
		Cursor curserviceclasscount = dbobj.getroutesscheduleServiceClassCount(RouteTag);
		curserviceclasscount.moveToFirst();
		jServiceClassCount = curserviceclasscount.getInt(0);
		curserviceclasscount.close();
		dbobj.close();
		
		if (jServiceClassCount > 0) 
		{
			dbobj.open();
			Cursor curserviceclass = dbobj.getroutesscheduleServiceClass(RouteTag);
			curserviceclass.moveToFirst();

			// Create array to hold each service class. 
			jServiceClass = new String[jServiceClassCount];
			jServiceClass[0] = null;

			// Populate the array from the cursor
			int i2;
			for (i2 = 0; i2 < jServiceClassCount; i2++) {

				jServiceClass[i2] = curserviceclass.getString(0);
				curserviceclass.moveToNext();
			}
			curserviceclass.close();
			dbobj.close();

			// Setup up adapter to hold the service classes of the route
			ArrayAdapter<String> serviceclassadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jServiceClass);

			//Load adapter to the spinner
			routeServiceClassSpinner.setAdapter(serviceclassadapter);
			
			//Initialize the existing service class with first index
			ExistingServiceClass = jServiceClass[index];
		}
		
		//Select route service class spinner listener
		routeServiceClassSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Get the index of the selected service class
				index = arg0.getSelectedItemPosition();
				ExistingServiceClass = jServiceClass[index];
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		//Assignment of spinner and adapter
		routeScheduleClassSpinner = (Spinner) findViewById(R.id.Routescheduleclassspinner);
		
		//Get schedule class count
		dbobj.open();
		Cursor curscheduleclasscount = dbobj.getroutesscheduleClassCount(RouteTag);
		curscheduleclasscount.moveToFirst();
		jScheduleClassCount = curscheduleclasscount.getInt(0);
		curscheduleclasscount.close();
		dbobj.close();
		
		if (jScheduleClassCount > 0) 
		{
			dbobj.open();
			Cursor curscheduleclass = dbobj.getroutesscheduleClass(RouteTag);
			curscheduleclass.moveToFirst();

			// Create array to hold each schedule class. 
			jScheduleClass = new String[jScheduleClassCount];
			jScheduleClass[0] = null;

			// Populate the array from the cursor
			int i3;
			for (i3 = 0; i3 < jScheduleClassCount; i3++) {

				jScheduleClass[i3] = curscheduleclass.getString(0);
				curscheduleclass.moveToNext();
			}
			curscheduleclass.close();
			dbobj.close();

			// Setup up adapter to hold the schedule classes of the route
			ArrayAdapter<String> scheduleclassadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jScheduleClass);

			//Load adapter to the spinner
			routeScheduleClassSpinner.setAdapter(scheduleclassadapter);
			
			//initialize the existing schedule class with first index
			ExistingScheduleClass = jScheduleClass[index];
		}
		
		//Listener for select route schedule class
		routeScheduleClassSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Get the index of the selected schedule class
				index = arg0.getSelectedItemPosition();
				ExistingScheduleClass = jScheduleClass[index];
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});

		GetSchedulebt = (Button) findViewById(R.id.buttonroutedetailscalendar);
		GetSchedulebt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Prepare html schedule with the selected route details 
				PrepareRouteDetailsSelectionData prdd = new PrepareRouteDetailsSelectionData(ACTransitRouteDetailSelectionActivity.this);
				// A new task is needed on each click because an AsyncTask instance can be executed
				// only once.
				prdd.execute();
			}
		});
	}
	
	/*
	 ~ This method handles ad enabling operations
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAdView.resume();
	}

	/*
	 ~ This method suspends ad
	 */
	@Override
	public void onPause() {
		// The ad is paused before the superclass pause and resumed after the superclass resume,
		// which keeps it active only while the activity is in the foreground.
		mAdView.pause();
		super.onPause();
	}
	
	/*
	 ~ This method handles operations when activity is to be destroyed
	 ~ It destroys the advertisement view as well
	 */
	@Override
	public void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
        finish();
	}

	/*
	 ~ This method handles operations when activity is stopped
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 ~ This method handles configuration changes with the default handling
	 ~ It is called by the android system.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/*
	 ~ This method creates menu during loading of activity
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SDK_INT > 10 means API 11 (Android 3.0) or later, which is the same test MenuChoice uses
		// to decide how selections are handled.
		super.onCreateOptionsMenu(menu);
		
		//If android version is 3.0 or later, create menu for action bar
		if(android.os.Build.VERSION.SDK_INT > 10)
		{
			CreateMenu(menu);
		}
		//For android version less than 3.0
		else
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actransit_menu, menu);
		}
		return true;
	}
	
	/*
	 ~ This method maintains the creation of menu for android version 3.0 or later
	 */
	private void CreateMenu(Menu menu)
	{
		// Item id 0 is not among the R.id cases in MenuChoice. That does not matter on these API
		// levels, because MenuChoice only toggles the fragment there.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
	
	/*
	 ~ This method handles operation on selection of menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//Function to handle menu operations
		return MenuChoice(item);
	}
	
	/*
	 ~ This method handles operation on selection of menu
	 */
	private boolean MenuChoice(MenuItem item)
	{
		// Handle menu appearance depending on android api level
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// Track fragment
			ACTransitMenuFragmentActivity menufragment = (ACTransitMenuFragmentActivity) getFragmentManager()
					.findFragmentByTag("MENU_FRAGMENT");

			// findFragmentByTag returns null when no menu fragment has been added. isVisible then
			// throws, and the catch branch adds a fresh fragment. So the first press always opens
			// the menu, and later presses toggle it.
			try {
				// On API 11 and later the item id is never checked. Any action bar item toggles
				// the slide-in menu fragment.
				if (menufragment.isVisible()) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left,
							R.anim.slide_out_right);
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();

				} else {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left,
							R.anim.slide_out_right);
					ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
					fragmentTransaction.add(
							android.R.id.content, menufragmt,
							"MENU_FRAGMENT");
					fragmentTransaction.commit();
				}
			} catch (Exception e1) {

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.slide_in_left,
						R.anim.slide_out_right);
				ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content,
						menufragmt, "MENU_FRAGMENT");
				fragmentTransaction.commit();
			}
		} else {
			// Handle item selection
			if(data_connection_flag)
			{
				// The older menu resource only acts when connected. Otherwise an alert is shown
				// and the item still counts as handled.
				switch (item.getItemId())
				{
				case R.id.routeschedule:
					// The flag must be set before execute, because onPostExecute reads it to
					// choose the target screen.
					ActivityFlag =0;
					PrepareRouteData prod = new PrepareRouteData(this);
					prod.execute();
					return true;

				case R.id.vehicletracking:
					ActivityFlag =1;
					PrepareRouteData pd = new PrepareRouteData(this);
					pd.execute();
					return true;

				case R.id.rtarrivals:
					ActivityFlag =2;
					PrepareRouteData prdd = new PrepareRouteData(this);
					prdd.execute();
					return true;

				case R.id.viewfavorites:
					Intent a = new Intent(
							"com.solsavel.ACTransitDisplayMapActivity");
					// Unlike the other navigation cases, this one leaves the current screen on the
					// back stack.
					startActivity(a);
					return true;

				case R.id.setproximityalert:
					Intent b = new Intent(
							"com.solsavel.ACTransitSelectAlertLocationActivity");
					startActivity(b);
					finish();
					return true;

				case R.id.tripplanner:
					Intent tp = new Intent(
							"com.solsavel.ACTransitTripSourceActivity");
					startActivity(tp);
					finish();
					return true;

				case R.id.managefavorites:
					Intent i = new Intent(
							"com.solsavel.ACTransitManageFavoriteLocationsActivity");
					startActivity(i);
					finish();
					return true;

				case R.id.places:
					Intent pl = new Intent(
							"com.solsavel.ACTransitSurfPlacesActivity");
					startActivity(pl);
					finish();
					return true;

				case R.id.exit:
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(homeIntent);
					// System.exit ends the process, so the return below is never reached on this
					// path.
					finish(); System.exit(0);
					return true;

				default:
					return false;
				}
			}
			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				// Display alert message
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage(
						"Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Showing Alert Message
				alertDialog.create().show();	
			}
		}
		// On API 11 and later, and whenever there is no connection, every selection is reported as
		// handled.
		return true;
	}

	/*
	 ~ This method handles activity operation on back key press
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		//On button press, if condition
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back opens route selection explicitly instead of relying on the back stack. Without
			// a connection the user stays here and sees an alert.
			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			if(data_connection_flag)
			{
				Intent i = new Intent("com.solsavel.ACTransitRouteSelectionActivity");
				startActivity(i);
				finish();
			}
			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				// Display alert message
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage(
						"Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Showing Alert Message
				alertDialog.create().show();
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by all three spinner listeners and read in onCreate before any listener has run, so
	 * the initial selections all use position 0. Each listener overwrites it and then immediately
	 * indexes its own array, so the value only matters inside that single call.
	 */
	private int index = 0;
	//Task that prepares route data before opening the chosen screen
	private class PrepareRouteData extends AsyncTask<Void, Object, String> 
	{
		private String task = "Success";
		private ACTransitRouteDetailSelectionActivity activityref;

		public PrepareRouteData(ACTransitRouteDetailSelectionActivity activityref) 
		{
			this.activityref = activityref;
		}

		@Override
		protected void onPreExecute() 
		{
			// Assigning this replaces any dialog reference left by the other task.
			dialog = new ProgressDialog(activityref);
			dialog.setMessage("Loading Route List..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				try 
				{
					dbnew =  new ACTransitDbUtilities(ACTransitRouteDetailSelectionActivity.this);
					new ACTransitFeedUtilities(dbnew,gvref);
				} 
				catch (Exception e)
				{
					// Exceptions are printed; any other Throwable is swallowed by the outer catch,
					// and the task still reports "Success".
					e.printStackTrace();
				}
			} 
			catch (Throwable e)
			{
			}
			// Always returns "Success", and onPostExecute never looks at the result. Which screen
			// opens depends only on ActivityFlag and data_connection_flag.
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... params) {
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// Both tasks write the shared dialog field, so this dismisses whichever progress
			// dialog was created last.
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if(data_connection_flag)
			{
				// These values map to route selection (0), vehicle tracking (1) and real-time
				// arrivals (2). They are set in MenuChoice just before the task starts. Any other
				// value closes the dialog without navigating.
				if(ActivityFlag == 0)
				{
					Intent i = new Intent("com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag == 1)
				{
					Intent i = new Intent("com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag == 2)
				{
					Intent i = new Intent("com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
					startActivity(i);
					finish();
				}
			}

			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityref);

				// Display alert message
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage(
						"Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Showing Alert Message
				alertDialog.create().show();
			}

		}
	}
	
	//Task for preparing the html schedule calendar of the selected route details
	private class PrepareRouteDetailsSelectionData extends AsyncTask<Void, Object, String> 
	{
		private String task = "Success";
		private String htmlcontent = null;
		private ACTransitRouteDetailSelectionActivity activityref;

		public PrepareRouteDetailsSelectionData(ACTransitRouteDetailSelectionActivity activityref) 
		{
			this.activityref = activityref;
		}

		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(activityref);
			dialog.setMessage("Loading Schedule Calendar..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				try 
				{
					dbnew =  new ACTransitDbUtilities(ACTransitRouteDetailSelectionActivity.this);
					// The Existing* fields are read on the background thread, so they reflect the
					// selections at the moment this runs.
					ACTransitFeedUtilities proutedetailsobj = new ACTransitFeedUtilities(dbnew,gvref);
					
					//Prepare html with parameters
					htmlcontent = proutedetailsobj.Preparehtmlschedule(RouteName, RouteTag, ExistingDirection,ExistingServiceClass,ExistingScheduleClass); 
				} 
				catch (Exception e)
				{
					// If preparing the schedule fails, htmlcontent stays null and onPostExecute
					// says so instead of opening the web view screen.
					e.printStackTrace();
				}
			} 
			catch (Throwable e)
			{
			}
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... params) {
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if(data_connection_flag && htmlcontent == null)
			{
				Toast.makeText(activityref, "Schedule could not be loaded", Toast.LENGTH_SHORT).show();
			}
			else if(data_connection_flag)
			{
				Intent i = new Intent("com.solsavel.ACTransitScheduleWebViewActivity");
				// The receiving activity reads these extra keys. Renaming a key here means
				// renaming it there too.
				i.putExtra("HTMLCalendar", htmlcontent);
				i.putExtra("RouteName", RouteName);
				i.putExtra("RouteTag", RouteTag);
				startActivity(i);
				finish();
			}

			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitRouteDetailSelectionActivity.this);

				// Display alert message
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage(
						"Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Showing Alert Message
				alertDialog.create().show();
			}

		}
	}
}
