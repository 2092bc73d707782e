/*
 * Lets the user pick the trip's starting point and keeps it in default shared preferences under
 * SOURCESTOPNAME, SOURCELAT, SOURCELON and related keys, then moves to other screens by implicit
 * intents and finishes itself. onCreate reads the saved values, tests connectivity once into
 * data_connection_flag, and wires six buttons: a lat/lon dialog that writes a custom point and
 * restarts this screen, saved trips, clear, favorites, browse stops and next. Browsing stops first
 * rebuilds a stop-locator table on a worker thread, ranking each stop by distance from the saved
 * current position, while managed dialog 1 shows progress. The options menu either toggles a menu
 * fragment or, on older platforms, opens other screens, some after a PrepareRouteData background
 * step chosen by ActivityFlag.
 */
package com.solsavel.actransitservicepro;

import android.annotation.TargetApi;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitTripSourceActivity extends Activity {
	private Button Nextbt,BrowseStopbt,BrowseFavbt,SavedTripbt,Clearbt,Latlonbt;
	private TextView editlat,editlon,sourcenameedittext;
	private ACTransitDbUtilities dbnew;
	/**
	 * Created by onCreateDialog for id 1 and driven from the stop-sorting thread; the separate
	 * dialog field below belongs to PrepareRouteData.
	 */
	private ProgressDialog progressDialog;
	private boolean data_connection_flag;
	/**
	 * The current pair comes from CURRENTLAT/CURRENTLON and is the origin for stop ranking; the
	 * custom pair starts from SOURCELAT/SOURCELON and is overwritten by the lat/lon dialog.
	 */
	private float currentlatitude,currentlongitude,customlatitude,customlongitude;
	private String Sharedsourcestopname,sourcenamevalue;
	private ProgressDialog dialog;
	/**
	 * Handed to the ACTransitFeedUtilities constructor both in onCreate and in PrepareRouteData.
	 */
	private ACTransitGlobalVariables gvref=new ACTransitGlobalVariables();
	/**
	 * Set by the old-platform menu just before PrepareRouteData runs: 0 route schedule, 1 vehicle
	 * tracking, 2 real-time arrivals; onPostExecute reads it to pick the next screen.
	 */
	private int ActivityFlag=0;
	private AdView mAdView;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosetripsource_layout);
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) findViewById(R.id.adViewAll);
		mAdView.loadAd(new AdRequest.Builder().build());
		// Set Fixed Portrait Mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Keep the screen on while this activity is visible.
		 getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Missing keys fall back to an empty name and 0 coordinates, so a first visit shows an
		// empty source field and Next refuses to continue.
		SharedPreferences locpp= PreferenceManager.getDefaultSharedPreferences(this);
		Sharedsourcestopname=locpp.getString("SOURCESTOPNAME", "");
		currentlatitude=locpp.getFloat("CURRENTLAT",0);
		currentlongitude=locpp.getFloat("CURRENTLON",0);
		customlatitude=locpp.getFloat("SOURCELAT",0);
		customlongitude=locpp.getFloat("SOURCELON",0);
		
		// Connectivity is checked here; every button reads this flag, so a change in connection
		// is only noticed by the back key, which checks again, or when the activity is created
		// again.
		data_connection_flag=false;
		try
		{
			dbnew=new ACTransitDbUtilities(this);
			// The instance is not kept; only the constructor call with dbnew and gvref is made
			// here.
			new ACTransitFeedUtilities(dbnew,gvref);
			if (!ACTransitFeedUtilities.isNetworkAvailable(ACTransitTripSourceActivity.this)) 
			{
				data_connection_flag=false;
			}
			else
			{
				data_connection_flag=true;
			}
		}
		catch(Exception ex)
		{
			// If building the database helper or the check throws, the flag stays false and every
			// button shows the connectivity alert.
			ex.printStackTrace();
		}
		
		sourcenameedittext=(TextView)findViewById(R.id.tripsourceeditText);
		// Next validates this text, so whatever name is stored decides whether the user may go on.
		sourcenameedittext.setText(Sharedsourcestopname);
		
		Latlonbt=(Button)findViewById(R.id.latlonselectiontripbutton);
		Latlonbt.setOnClickListener(new Button.OnClickListener()
		{public void onClick(View v)
		{
			// The dialog is local, but editlat and editlon are kept in fields so the OK listener
			// below can read them.
			final Dialog dialog=new Dialog(ACTransitTripSourceActivity.this);
			dialog.setContentView(R.layout.latlondialog);
			dialog.setTitle("Lat/Lon Pair");
			editlat=(TextView)dialog.findViewById(R.id.tripsourcelateditText);
			editlon=(TextView)dialog.findViewById(R.id.tripsourceloneditText);
			
			Button buttoncancel=(Button)dialog.findViewById(R.id.cancellatlonbutton);
			buttoncancel.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			
			Button buttonok=(Button)dialog.findViewById(R.id.oklatlonbutton);
			buttonok.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					String clat,clon;
					clat=editlat.getText().toString();
					clon=editlon.getText().toString();
					
					// Both boxes must hold text; one empty box gives the empty-values toast and
					// keeps the dialog open.
					if(!clat.isEmpty() && !clon.isEmpty())
					{
						// Non-empty text that is not a number makes parseFloat throw a
						// NumberFormatException; the user is told and nothing is stored.
						try
						{
							customlatitude=Float.parseFloat(clat);
							customlongitude=Float.parseFloat(clon);
						}
						catch(NumberFormatException e)
						{
							Toast.makeText(getApplicationContext(), "One or more values are not numbers",Toast.LENGTH_SHORT).show();
							return;
						}
						SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());                 
						SharedPreferences.Editor editor=sharedPreferences.edit();
						// The stored name embeds the parsed floats, e.g. inputs 37.8 and -122.27
						// give "Source Location(37.8,-122.27)".
						editor.putString("SOURCESTOPNAME", "Source Location(" + customlatitude + "," + customlongitude + ")");							
						editor.putFloat("SOURCELAT",customlatitude );
						editor.putFloat("SOURCELON",customlongitude );
						// Dropping the stop tag and id leaves the custom point as the only source
						// selection.
						editor.remove("SOURCESTOPTAG");
						editor.remove("SOURCESTOPID");
						// commit writes synchronously, so the new instance started next reads the
						// updated values in its onCreate.
						editor.commit();
						
						// Starting this screen again by its own action and finishing the current
						// one reloads the source field from preferences.
						Intent i=new Intent("com.solsavel.ACTransitTripSourceActivity");
						ACTransitTripSourceActivity.this.startActivity(i);
						ACTransitTripSourceActivity.this.finish();
						
					}
					else
					{
						Toast.makeText(getApplicationContext(), "One or more values are empty",Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show();
			
		}});
		
		
		SavedTripbt=(Button)findViewById(R.id.savedtripbutton);
		SavedTripbt.setOnClickListener(new Button.OnClickListener()
		{public void onClick(View v)
		{
			if(data_connection_flag)
			{
				Intent i=new Intent("com.solsavel.ACTransitDisplayTripActivity");
				i.putExtra("TmpFlag", 1);
				ACTransitTripSourceActivity.this.startActivity(i);	
				ACTransitTripSourceActivity.this.finish();
			}
			else
			{
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}
		}});

		
		Clearbt=(Button)findViewById(R.id.clearselectiontripbutton);
		Clearbt.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{	
				if(data_connection_flag)
				{
					// ClearValue commits the removals before the restart, so the new instance
					// shows an empty source field.
					ClearValue();
					Intent i=new Intent("com.solsavel.ACTransitTripSourceActivity");
					ACTransitTripSourceActivity.this.startActivity(i);
					ACTransitTripSourceActivity.this.finish();
				}
				else
				{
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
					alertDialog.setTitle("Connectivity");
					alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.create().show();
				}
			}
		});

		BrowseFavbt=(Button)findViewById(R.id.browsefavtripbutton);
		BrowseFavbt.setOnClickListener(new Button.OnClickListener()
		{public void onClick(View v)
		{
			if(data_connection_flag)
			{
				Intent i=new Intent("com.solsavel.ACTransitTripBrowseFavActivity");
				// SOURCETARGETFLAG 0 is the value this source screen passes to both browse
				// screens.
				i.putExtra("SOURCETARGETFLAG", 0);
				ACTransitTripSourceActivity.this.startActivity(i);
				ACTransitTripSourceActivity.this.finish();
			}
			else
			{
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}
		}});


		BrowseStopbt=(Button)findViewById(R.id.browsestoptripbutton);
		BrowseStopbt.setOnClickListener(new Button.OnClickListener()
		{public void onClick(View v)
		{
			if(data_connection_flag)
			{
				// The first showDialog(1) calls onCreateDialog, which assigns progressDialog, so
				// it exists before setProgress on the next line.
				showDialog(1);
				progressDialog.setProgress(0);
				new Thread(new Runnable(){
					public void run()
					{
						// The worker thread builds its own helper and replaces the dbnew field.
						dbnew=new ACTransitDbUtilities(ACTransitTripSourceActivity.this);
						try
						{
							int k,j;
							// deleteStopsLocator is called before open() and outside the
							// transaction that follows.
							dbnew.deleteStopsLocator();
							dbnew.open();
							// All inserts and updates below share one transaction; they are kept
							// only if setTransactionSuccessful runs before endTransaction,
							// otherwise endTransaction rolls them back.
							dbnew.databaseOpenHelper.getWritableDatabase().beginTransaction();
							Cursor curstoploc=dbnew.getAllStops();
							curstoploc.moveToFirst();
							for(k=0;k<curstoploc.getCount();k++)
							{
								// getAllStops columns by position: 1 tag, 2 title, 3 latitude, 4
								// longitude, 5 id.
								String vstoptag=curstoploc.getString(1);
								String vstoptitle=curstoploc.getString(2);
								String vstopid=curstoploc.getString(5);
								float vlatitude=curstoploc.getFloat(3);
								float vlongitude=curstoploc.getFloat(4);
								
								// Distance, distance text and bearing are measured from the saved
								// current position, not from the custom source point.
								double vdistance=ACTransitFeedUtilities.haversine_dist_double(currentlatitude, currentlongitude, vlatitude, vlongitude);
								String vdistancetext=ACTransitFeedUtilities.haversine_distance(currentlatitude, currentlongitude, vlatitude, vlongitude);				
								String vbearing=ACTransitFeedUtilities.haversine_bearing(currentlatitude, currentlongitude,vlatitude, vlongitude);
								dbnew.insertStopsLocator(vstoptag, vstoptitle, vlatitude, vlongitude,vstopid, vdistance, vdistancetext, vbearing);
								
								// The first pass fills 0 to 50 with integer division: with 200
								// stops, k=0 gives 1*50/200=0 and k=199 gives 200*50/200=50.
								int progress=((k+1)*50/curstoploc.getCount());
								progressDialog.setProgress(progress);
								curstoploc.moveToNext();
							}
							curstoploc.close();
							
						
							
							// The second pass reads the locator rows back and gives each row id
							// from column 0 its position j, 1 to count, in the order this cursor
							// returns them.
							Cursor curstopupd=dbnew.getStopLocatorData();
							curstopupd.moveToFirst();
							for(j=1;j<=curstopupd.getCount();j++)
							{
								int did=curstopupd.getInt(0);
								dbnew.updateStopsLocator(did, j);
								// Offset by 50 for the second half: with 200 rows, j=1 gives
								// 2*50/200+50=50 and j=200 gives 201*50/200+50=100.
								int progress=((j+1)*50/curstopupd.getCount())+50;
								progressDialog.setProgress(progress);
								curstopupd.moveToNext();
							}
							curstopupd.close();
													
							// Committing here, after both passes, keeps the inserted rows and
							// their positions together.
							dbnew.databaseOpenHelper.getWritableDatabase().setTransactionSuccessful();
							dbnew.databaseOpenHelper.getWritableDatabase().endTransaction();
							dbnew.close();
							progressDialog.dismiss();

							Intent i=new Intent("com.solsavel.ACTransitTripBrowseStopActivity");
							i.putExtra("SOURCETARGETFLAG", 0);
							ACTransitTripSourceActivity.this.startActivity(i);
							ACTransitTripSourceActivity.this.finish();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							// Ending without setTransactionSuccessful rolls back both passes; the
							// progress dialog closes and the user stays on this screen with no
							// message.
							dbnew.databaseOpenHelper.getWritableDatabase().endTransaction();
							dbnew.close();
							progressDialog.dismiss();
						}		
					}
				}).start();
			}
			else
			{
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}
		}});

		
		Nextbt=(Button)findViewById(R.id.tripsourcenextbutton);
		Nextbt.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				if(data_connection_flag)
				{
					sourcenamevalue=sourcenameedittext.getText().toString();					
					if(sourcenamevalue.isEmpty())
					{
						Toast.makeText(getApplicationContext(), "Please select a source location", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent i=new Intent("com.solsavel.ACTransitTripTargetActivity");
						ACTransitTripSourceActivity.this.startActivity(i);
						ACTransitTripSourceActivity.this.finish();
					}
				}
				else
				{
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
					alertDialog.setTitle("Connectivity");
					alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.create().show();
				}
			}
		});


	}

	/**
	 * Removes the five source keys; CURRENTLAT and CURRENTLON stay, so stop ranking still has an
	 * origin.
	 */
	public void ClearValue()
	{
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);                 
		SharedPreferences.Editor editor=sharedPreferences.edit(); 
		editor.remove("SOURCESTOPNAME");
		editor.remove("SOURCELAT");
		editor.remove("SOURCELON");
		editor.remove("SOURCESTOPTAG");
		editor.remove("SOURCESTOPID");
		editor.commit();
	}

	/**
	 * Managed dialogs are built once per id and reused by showDialog; id 1 stores the progress
	 * dialog in a field so the worker thread can update it, id 0 gives a plain alert and any other
	 * id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog ;
		switch (id) {
		case 0:
			dialog= new AlertDialog.Builder(this).create();
			break;
		case 1:
			progressDialog= new ProgressDialog(this);
			progressDialog.setIcon(R.drawable.ic_bus);
			progressDialog.setTitle("Sorting bus stops.Please Wait...");
			// The horizontal bar's default maximum of 100 matches the 0 to 100 values the worker
			// thread sets.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog=progressDialog;
			break;
		default:
			dialog = null;	
		}			
		return dialog;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Ad view resume, pause and destroy follow the activity's own lifecycle calls.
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
	public void onStop()
	{
		super.onStop();	
	}
    
  //To Deal with Orientation Change
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
		
	  //Menu/////////////////////////////////////////////////////////////
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			super.onCreateOptionsMenu(menu);
			//Another Menu for latest version of Android
			if(Build.VERSION.SDK_INT>10)
				CreateMenu(menu);
			else //Backward Compatibility
			{	
				MenuInflater mi = getMenuInflater();
				mi.inflate(R.menu.actransit_menu, menu);		
			}
			return true;	
		}
		
		
		 /**
		  * Adds one item with id 0, always shown in the action bar; selecting it reaches
		  * MenuChoice, which toggles the menu fragment on these platforms.
		  */
		 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		 private void CreateMenu(Menu menu)
		 {
			 MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		      {
		        mnu_exit.setIcon(R.drawable.menuicon);
		        mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		      }
		 }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{		
			return MenuChoice(item);
		}
		
		/**
		 * Above SDK 10 any item toggles the fragment tagged MENU_FRAGMENT; at 10 or below the item
		 * id picks a screen, but only with a connection. Unmatched old-platform ids return false;
		 * every other path returns true.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private boolean MenuChoice(MenuItem item)
		{
			if(Build.VERSION.SDK_INT>10)
			{
				ACTransitMenuFragmentActivity menufragment=(ACTransitMenuFragmentActivity)ACTransitTripSourceActivity.this.getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
				try
				{
					// With no fragment under the tag, menufragment is null and isVisible throws,
					// so the catch below adds one; thus the first press opens the menu.
					if(menufragment.isVisible()==true)
					{
						 FragmentManager fragmentManager=ACTransitTripSourceActivity.this.getFragmentManager();
						 FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
						 // The same slide animations are used for adding and removing.
						 fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);  
						 fragmentTransaction.remove(menufragment);
						 fragmentTransaction.commit();
					}
					else
					{
						 FragmentManager fragmentManager=ACTransitTripSourceActivity.this.getFragmentManager();
						 FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
						 fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);  
						 ACTransitMenuFragmentActivity menufragmt=new ACTransitMenuFragmentActivity();
						 // Adding over android.R.id.content with the tag lets the next press find
						 // it.
						 fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT");
						 fragmentTransaction.commit();
					}
				}
				catch(Exception ex)
				{
					FragmentManager fragmentManager=ACTransitTripSourceActivity.this.getFragmentManager();
					 FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
					 fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);  
					 ACTransitMenuFragmentActivity menufragmt=new ACTransitMenuFragmentActivity();
					 fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT");
					 fragmentTransaction.commit();
				}
			}
			else
			{
				if(data_connection_flag)
				{
					switch(item.getItemId())
					{	
					case R.id.rtarrivals:
						// The flag is set before execute so onPostExecute knows which screen to
						// open.
						ActivityFlag=2;
						PrepareRouteData prdd=new PrepareRouteData(this);
						prdd.execute();
						return true;
					case R.id.managefavorites:
						Intent i=new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity");
						startActivity(i);
						finish();
						return true;
					case R.id.viewfavorites:
						Intent a=new Intent("com.solsavel.ACTransitDisplayMapActivity");
						startActivity(a);	
						return true;
					case R.id.setproximityalert:
						Intent b=new Intent("com.solsavel.ACTransitSelectAlertLocationActivity");
						startActivity(b);
						finish();	
						return true;
					case R.id.routeschedule:
						ActivityFlag=0;
						PrepareRouteData prod=new PrepareRouteData(this);
						prod.execute();
						return true;
					case R.id.vehicletracking:
						ActivityFlag=1;
						PrepareRouteData pd=new PrepareRouteData(this);
						pd.execute();
						return true;
					case R.id.tripplanner:
						Intent tp=new Intent("com.solsavel.ACTransitTripSourceActivity");
						startActivity(tp);
						finish();	
						return true;
					case R.id.places:
						Intent pl=new Intent("com.solsavel.ACTransitSurfPlacesActivity");
						startActivity(pl);	
						finish();
						return true;
					case R.id.exit:
						// Sends the user to the home screen, finishes this activity and ends the
						// process with System.exit(0).
						Intent homeIntent = new Intent("android.intent.action.MAIN");
						homeIntent.addCategory("android.intent.category.HOME");
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
						finish();
						System.exit(0);		
						return true;	
					default:
						return false;
					}	
				}
				else
				{	
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
					alertDialog.setTitle("Connectivity");
					alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.create().show();
				}
			}
			return true;
		}
		
		@Override
		public boolean onKeyDown(int Keycode, KeyEvent event)
		{
			boolean eventProgress=false;
			// Back always consumes the event: with a connection it opens the main activity by
			// explicit class and finishes, without one it shows the alert and stays; other keys go
			// to the default handling.
			if(Keycode==KeyEvent.KEYCODE_BACK)
			{
				data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
				if(data_connection_flag)
				{
					Intent i=new Intent(this,ACTransitMainActivity.class);
					startActivity(i);
					finish();
				}
				else
				{
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
					alertDialog.setTitle("Connectivity");
					alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.create().show();
				}
				return true;
			}
			else
			{
				eventProgress=super.onKeyDown(Keycode, event);
				return eventProgress;
			}
		}
		
		
		/**
		 * Shows a loading dialog, rebuilds the database helper and feed utilities off the main
		 * thread, then opens the screen that ActivityFlag selects.
		 */
		private class PrepareRouteData extends AsyncTask<Void, Object, String>
		{
			/**
			 * Never changed, so doInBackground returns "Success" whatever happens, and
			 * onPostExecute does not read it.
			 */
			private String task="Success";
			private ACTransitTripSourceActivity activityref;

			public PrepareRouteData(ACTransitTripSourceActivity activityref) {
				this.activityref=activityref;

			}

			@Override
			protected void onPreExecute() {
				activityref.dialog=new ProgressDialog(activityref);
				activityref.dialog.setMessage("Loading Route List..Please Wait");
				activityref.dialog.show();				
			}

			@Override
			protected String doInBackground(Void... params) {
				try{
					try  
					{
						// Exceptions are printed and any other Throwable is ignored; in both cases
						// the task still returns and onPostExecute runs.
						dbnew=new ACTransitDbUtilities(ACTransitTripSourceActivity.this);
						new ACTransitFeedUtilities(dbnew,gvref);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
				catch(Throwable e){
					
				}
				
				return task;
			}

			@Override
			protected void onProgressUpdate(Object... values) {

			}

			@Override
			protected void onPostExecute(String result) {
				// Checked before dismissing so an already closed dialog is left alone.
				if (activityref.dialog.isShowing()) {
					activityref.dialog.dismiss();
				}
				// Reads the flag set in onCreate or by the last back press; it is not checked
				// again here.
				if(data_connection_flag)
				{
					if(ActivityFlag==0)
					{
						Intent i=new Intent("com.solsavel.ACTransitRouteSelectionActivity");
						startActivity(i);
						finish();
					}
					else if(ActivityFlag==1)
					{
						Intent i=new Intent("com.solsavel.ACTransitVehicleTrackActivity");
						startActivity(i);
						finish();
					}
					else if(ActivityFlag==2)
					{						
						Intent i=new Intent("com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
						startActivity(i);
						finish();
					}

				}
				else
				{
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(ACTransitTripSourceActivity.this);
					alertDialog.setTitle("Connectivity");
					alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.create().show();

				}
			

			}
		}

		
		
}
