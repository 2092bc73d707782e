/*
 * Lets the user name and save a map point, passed in as float extras, as a favorite location in
 * the local database. It refuses empty names, the point 0,0 and names already stored. Connectivity
 * is checked once in onCreate and kept in data_connection_flag, which the back key refreshes and
 * which the legacy menu and PrepareRouteData read before navigating. On API levels above 10 the
 * options menu holds one action item that toggles a slide-in menu fragment; on older levels an XML
 * menu drives navigation, and three of its entries first run PrepareRouteData, which picks its
 * target screen from ActivityFlag. The banner ad follows the activity's resume, pause and destroy
 * calls.
 */
package com.solsavel.actransitservicepro;

import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitSaveFavoriteLocationActivity extends Activity {

	/**
	 * Selects the screen PrepareRouteData opens when it finishes: 0 is route selection, 1 is
	 * vehicle tracking and 2 is real-time arrivals by route and stop. The menu sets it just before
	 * the task is started.
	 */
	private int ActivityFlag=0;
	private TextView FavName;
    private String FavNameValue;
    private Button Savebt;
    /**
     * The point to save, read from the launching intent; both stay 0.0 when the extras are absent,
     * and the save handler rejects that point.
     */
    private float latitude,longitude;
	private AdView mAdView;
    /**
     * True when ACTransitFeedUtilities.isNetworkAvailable reported a connection at the last check;
     * it stays false if the check in onCreate throws.
     */
    private boolean data_connection_flag;
	/**
	 * Progress dialog held by the activity but created and dismissed by PrepareRouteData.
	 */
	private ProgressDialog dialog;
	private ACTransitDbUtilities dbnew;
	private ACTransitGlobalVariables gvref=new ACTransitGlobalVariables();
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savefavorite_location);
        
        mAdView = (AdView) findViewById(R.id.adViewAll);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
       
		// Portrait is forced and the screen is kept on for as long as this window is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		data_connection_flag=false;
		// Any exception from building the database and feed helpers is only printed, which leaves
		// data_connection_flag false, so legacy menu navigation shows the connectivity dialog.
		try {
			dbnew=new ACTransitDbUtilities(this);
			new ACTransitFeedUtilities(dbnew,gvref);
			data_connection_flag=ACTransitFeedUtilities.isNetworkAvailable(this);
			if(!data_connection_flag){
				data_connection_flag=false;
			}
			else
				data_connection_flag=true;
		} 
		catch (Exception e) {
            e.printStackTrace();
		}
        latitude=getIntent().getFloatExtra("FavoriteLatitude", 0.0f);
        longitude=getIntent().getFloatExtra("FavoriteLongitude", 0.0f);
        
        FavName=(TextView)findViewById(R.id.FavNameedittext);
        Savebt=(Button)findViewById(R.id.favsavebutton);
        
        Savebt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs in order: a non-empty name, then a point other than 0,0, then a
				// name not yet in the database; the first failing check shows its own toast and
				// nothing is saved. For example, the name Home at 37.8, -122.27 with a stored
				// count of 0 is inserted and confirmed by a dialog, while a count of 1 shows the
				// already-exists toast.
				FavNameValue=FavName.getText().toString();
				if(FavNameValue != null && !FavNameValue.equalsIgnoreCase("")){
					if(latitude==0 && longitude==0){
						Toast.makeText(getApplicationContext(), "Not a valid location."+
								"Cannot save with latitude: "+latitude+" and longitude: "+longitude, Toast.LENGTH_LONG).show();
					}
					else{
						try{
							int stopcount=0;
							// A fresh helper local to this click, separate from the dbnew field,
							// is used for both the name count and the insert.
							ACTransitDbUtilities dbnew=new ACTransitDbUtilities(ACTransitSaveFavoriteLocationActivity.this);
							try{
								dbnew.open();
								Cursor curstopexistscount=dbnew.getCountFavoriteLocationByName(FavNameValue);
								curstopexistscount.moveToFirst();
								stopcount=curstopexistscount.getInt(0);
								curstopexistscount.close();
								dbnew.close();
							}
							catch (Exception e){
								// If the count query fails, stopcount keeps its initial 0, so the
								// insert below is still attempted.
								e.printStackTrace();
							}
							
							if(stopcount>0){
								Toast.makeText(getApplicationContext(), "Stopname already exists.Please enter a new name", Toast.LENGTH_SHORT).show();
							}
							else{
								// The two trailing fields are passed as empty strings. Any
								// exception from the insert lands in the outer catch, which shows
								// the failure toast instead of the success dialog.
								dbnew.insertFavoriteLocation(FavNameValue, latitude, longitude, "", "");
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSaveFavoriteLocationActivity.this );
								alertDialog.setTitle("Favorite Location");
								alertDialog.setMessage("Favorite Location saved successfully.");
								alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									} 
								});
								// Showing Alert Message
								alertDialog.create().show();
							}
						}
						catch(Exception e){
							Toast.makeText(getApplicationContext(), "Failed to save", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					
				}
				else{
					Toast.makeText(getApplicationContext(), "Please enter a name for the favorite location", Toast.LENGTH_LONG).show();
				}
				
			}
		});
       
    }
       
	@Override
	public void onResume() 
	{
	     super.onResume();
	     // The ad view is resumed after the activity and paused before it, mirroring the lifecycle
	     // order.
	     mAdView.resume();
	}
	
	@Override
	public void onPause() 
	{
	     mAdView.pause();
	     super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
	     // Releases the ad view before the activity itself is torn down.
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Above API level 10 a single icon item with id 0 is added as an always-visible action. On
		// older levels the XML menu supplies the items that MenuChoice switches on.
		if (Build.VERSION.SDK_INT > 10) {
			CreateMenu(menu);
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actransit_menu, menu);
		}
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void CreateMenu(Menu menu) {  
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
	
	/**
	 * Every selection goes through MenuChoice; when the API level is above 10, the selected item
	 * itself is not examined.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean MenuChoice(MenuItem item)
	{
		if (Build.VERSION.SDK_INT > 10) 
		{
			// The lookup returns null before the fragment has ever been added, so isVisible throws
			// and the catch adds a new fragment. Together with the two branches below, this makes
			// the action item toggle the menu fragment on and off.
			ACTransitMenuFragmentActivity menufragment =(ACTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
			try
			{
				if (menufragment.isVisible()) 
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();
				}
				else 
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content,menufragmt, "MENU_FRAGMENT");
					fragmentTransaction.commit();
				}
			}
			catch(Exception e1)
			{
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
				fragmentTransaction.commit();
			}
		}
		else
		{
			// data_connection_flag is computed in onCreate and is refreshed only by the back key,
			// not when connectivity changes later.
			if(data_connection_flag)
			{
				switch (item.getItemId()) 
				{
					case R.id.rtarrivals:
					{
						// Each of the three data-loading entries sets ActivityFlag before starting
						// PrepareRouteData, because onPostExecute reads it to choose the
						// destination screen.
						ActivityFlag=2;
						PrepareRouteData prdd=new PrepareRouteData(this);
						prdd.execute();
						return true;
					}
					// Entries that call finish replace this activity in the back stack, while view
					// favorites leaves it open underneath the map.
					case R.id.managefavorites:
					{
						Intent i = new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity"); 
						startActivity(i);
						finish();
						return true;
					}
					case R.id.viewfavorites:
					{
						Intent a = new Intent("com.solsavel.ACTransitDisplayMapActivity"); 
						startActivity(a);
						return true;
					}
					case R.id.setproximityalert:
					{
						Intent b = new Intent("com.solsavel.ACTransitSelectAlertLocationActivity"); 
						startActivity(b);
						finish();
						return true;
					}
					case R.id.routeschedule:
					{
						ActivityFlag=0;
						PrepareRouteData prod=new PrepareRouteData(ACTransitSaveFavoriteLocationActivity.this);
						prod.execute();
						return true;
					}
					case R.id.vehicletracking:
					{
						ActivityFlag=1;
						PrepareRouteData pd=new PrepareRouteData(ACTransitSaveFavoriteLocationActivity.this);
						pd.execute();
						return true;
					}
					case R.id.tripplanner:
					{	
						Intent tp = new Intent("com.solsavel.ACTransitTripSourceActivity"); 
						startActivity(tp);
						finish();
						return true;
					}
					case R.id.places:
					{	
						Intent pl = new Intent("com.solsavel.ACTransitSurfPlacesActivity"); 
						startActivity(pl);
						finish();
						return true;
					}
					case R.id.exit:
					{
						// Sends the user to the home screen and then ends the whole process with
						// System.exit, so the return after it is not reached.
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory( Intent.CATEGORY_HOME );
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
						finish();
						System.exit(0);
						return true;
					}
					default:
						return false;
				}
			}
			else
			{	
				// Without a connection no menu entry runs; only a dismissible notice is shown.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSaveFavoriteLocationActivity.this );
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();   
		        } }); 
				alertDialog.create().show();	
			}
		}
		// Reached only on the path for API levels above 10 or after the connectivity dialog, so
		// those selections always count as handled.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back rechecks connectivity instead of relying on the value from onCreate. With a
			// connection it opens the main screen and finishes; otherwise it only shows the notice
			// and the user stays here. The key is consumed in both cases.
			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			if(data_connection_flag)
			{
				Intent i = new Intent(ACTransitSaveFavoriteLocationActivity.this, ACTransitMainActivity.class);
				startActivity(i);
				finish();
			}
			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSaveFavoriteLocationActivity.this );
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();   
		        } }); 
				alertDialog.create().show();	
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows a progress dialog, rebuilds the database and feed helpers off the UI thread, then
	 * opens the screen chosen by ActivityFlag. It always returns the task string unchanged, so the
	 * result does not affect which screen opens.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String> 
	{
		private ACTransitSaveFavoriteLocationActivity activityref;
		private String task="Success";
		
		public PrepareRouteData(ACTransitSaveFavoriteLocationActivity activityref)
			{
			this.activityref=activityref;
		}
		
		@Override
		protected void onPreExecute() 
		{   
			activityref.dialog = new ProgressDialog(activityref);
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();
		}
	
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				try{
					// Replaces the activity's dbnew field; failures are printed and the task still
					// reports success.
					dbnew = new ACTransitDbUtilities(ACTransitSaveFavoriteLocationActivity.this);
					new ACTransitFeedUtilities(dbnew,gvref);
				} catch (Exception e1) 
				{
					e1.printStackTrace();
				}

			}
		    catch(Throwable tr)
		    {}
			return task;
		}
		
		protected void onProgressUpdate(Object... values) 
		{
		}
	
		@Override
		protected void onPostExecute(String result) 
		{
			// The dialog is dismissed only if it is still showing, before navigation finishes the
			// activity.
			if (activityref.dialog.isShowing()) 
			{
				activityref.dialog.dismiss();
			}
			// Uses the flag value from the last connectivity check rather than a new one. An
			// ActivityFlag outside 0 to 2 leaves the activity open without navigating.
			if(data_connection_flag)
			{
				if(ActivityFlag==0)
				{
					Intent i = new Intent("com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag==1)
				{
					Intent i = new Intent("com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag==2)
				{
					Intent i = new Intent("com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
					startActivity(i);
					finish();
				}	
			}
			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityref );
				alertDialog.setTitle("Connectivity");
				alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();   
		        } });   
				alertDialog.create().show();	
			}
		}
	}
}
