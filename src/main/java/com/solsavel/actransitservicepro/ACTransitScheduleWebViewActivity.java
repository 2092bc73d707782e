/*
 * Shows a route schedule, passed in as HTML in the launching intent, inside a zoomable WebView on
 * a landscape screen that stays on, with a banner ad paused, resumed and destroyed along with the
 * activity. At creation it records whether a network is available, and that flag decides whether
 * menu choices and the back key open other screens or show a connectivity alert. On API level 11
 * and above the one menu item toggles a sliding menu fragment. On older levels each menu item
 * starts a screen, and three of them first run PrepareRouteData, which rebuilds the database and
 * feed utilities off the main thread and then opens the screen that ActivityFlag selects.
 */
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitScheduleWebViewActivity extends Activity 
{	
	/**
	 * Read from the intent extras and sent back unchanged when the back key returns to route
	 * detail selection.
	 */
	private String RouteName;
	private String RouteTag;
	/**
	 * Schedule markup from the "HTMLCalendar" extra, shown as it is.
	 */
	private String htmlcontent;
	private AdView mAdView;
	final String MimeType = "text/html";
	final String Encoding = "UTF-8";
	/**
	 * Created in PrepareRouteData.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * Which screen PrepareRouteData opens: 0 is route selection, 1 is vehicle tracking and 2 is
	 * real-time arrivals. It is set before the task is started, and onPostExecute reads it after
	 * the background work.
	 */
	private int ActivityFlag=0;
	private ACTransitDbUtilities dbnew;
	/**
	 * Built in the constructor, so it exists before onCreate and before the background task passes
	 * it to the feed utilities.
	 */
	private ACTransitGlobalVariables gvref = null;
	private boolean data_connection_flag;

	public ACTransitScheduleWebViewActivity()
	{
		this.gvref = new ACTransitGlobalVariables();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedulewebview_layout);
		
        mAdView = (AdView) findViewById(R.id.adViewAll);
        AdRequest adRequest = new AdRequest.Builder()
          .build();
        mAdView.loadAd(adRequest);
		
		// Landscape is locked here, and onConfigurationChanged only calls super.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The connection flag is read here, at creation, and again by the back key. It stays false
		// if building the utilities throws, and every other navigation decision uses this value.
		this.data_connection_flag = false;

        try
		{
       	 this.dbnew = new ACTransitDbUtilities(this);
		 new ACTransitFeedUtilities(this.dbnew,this.gvref);
		 
		 if(!ACTransitFeedUtilities.isNetworkAvailable(this))
		 {

        	     this.data_connection_flag = false;
		 }

		 else
		 {
			this.data_connection_flag = true;
		 }

        }

        catch(Exception e)
        {
         e.printStackTrace();
        }
		
		// These extras are null if the caller did not supply them, and they are passed on as they
		// are.
		this.RouteName = getIntent().getStringExtra("RouteName");
		this.RouteTag = getIntent().getStringExtra("RouteTag");

		//Take the HTML schedule from the calling activity and display it
		this.htmlcontent = getIntent().getStringExtra("HTMLCalendar");
		
		WebView wv = (WebView)findViewById(R.id.ScheduleWebView);
		WebSettings webSettings = wv.getSettings();
		webSettings.setBuiltInZoomControls(true);
		
		// The HTML is loaded from a string with empty base and history URLs rather than fetched,
		// so showing the schedule needs no network.
		wv.loadDataWithBaseURL("",this.htmlcontent, MimeType,Encoding,"");
		
		
	}
	
	/**
	 * Resumes the ad that onPause paused.
	 */
	public void onResume() {
	    super.onResume();
	    mAdView.resume();
	}

	@Override
	public void onPause() {
	    // The ad is paused before the activity itself pauses.
	    mAdView.pause();
	    super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	  // Destroy the AdView.
	  mAdView.destroy();
	  super.onDestroy();
	  finish();

	}	


	
    @Override
    public void onStop()
    {
         super.onStop();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	     super.onConfigurationChanged(newConfig);
	}		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// setShowAsAction exists only from API level 11, so older devices inflate the XML menu
		// instead.
		if(Build.VERSION.SDK_INT > 10)
		{
		  CreateMenu(menu);
		}

		else
		{
		MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.actransit_menu, menu);
                }
		
		return true;
	}		
	
	
	private void CreateMenu(Menu menu)
	{
	    // This item has group 0, id 0 and order 0, and MenuChoice never checks its id.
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
	 * Returns true after toggling the fragment or showing the alert. In the switch, each case
	 * returns its own result, and an unknown id returns false.
	 */
	private boolean MenuChoice(MenuItem item)
	{

		if(Build.VERSION.SDK_INT > 10)
		{

		FragmentManager fm = this.getFragmentManager();
		// findFragmentByTag returns null until a fragment with this tag has been added. Calling
		// isVisible on null then throws, and the catch block adds the first fragment. Later
		// presses remove a visible fragment, and otherwise add a new one.
		ACTransitMenuFragmentActivity menufragment = (ACTransitMenuFragmentActivity)fm.findFragmentByTag("MENU_FRAGMENT");
	
		try
		{
		 if(menufragment.isVisible())
		 {
		  FragmentManager fragmentManager = this.getFragmentManager();
	      FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
		  // Animations must be set before remove or add for that operation to use them.
		  fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
		  fragmentTransaction.remove(menufragment);
	      fragmentTransaction.commit();
	     }
		 else
		 {
	      FragmentManager fragmentManager = this.getFragmentManager();
	      FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
		  fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
	      ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
	      // Placed over the whole content area and tagged, so the next press finds it again.
	      fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT");
	      fragmentTransaction.commit();
		 }
		}

		catch(Exception e1)
		{
	     //Open the menu fragment
	     FragmentManager fragmentManager = this.getFragmentManager();
	     FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
	     fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
	     ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
	     fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT");
	     fragmentTransaction.commit();
			
		}				
		
		}			
		
		else
		{

		// Uses the flag from onCreate or the last back-key check; it is not checked again here.
		if(!this.data_connection_flag)
		{
		//No Internet. Display Alert
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
        // Setting Dialog Title
        alertDialog.setTitle("Connectivity");
 
        // Setting Dialog Message
        alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
 
 
        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
			{
            dialog.dismiss();
            }
        });
        
        // Showing Alert Message
        alertDialog.create().show();
	
		}

		else
		{		
		
		switch(item.getItemId())
		{
        
		case R.id.routeschedule:
		{
                // ActivityFlag is set before execute because onPostExecute reads it to choose the
                // screen.
                ActivityFlag = 0;
                PrepareRouteData prod = new PrepareRouteData(ACTransitScheduleWebViewActivity.this);
                prod.execute();
                return true;
		}
		
		case R.id.vehicletracking:
		{
		ActivityFlag = 1;
		
		//Launch the activity
		PrepareRouteData pd = new PrepareRouteData(ACTransitScheduleWebViewActivity.this);
		pd.execute();				
				
		return true;
		}

        case R.id.rtarrivals:
        {

		ActivityFlag = 2;
                
		//Launch the activity
		PrepareRouteData prdd = new PrepareRouteData(ACTransitScheduleWebViewActivity.this);
		prdd.execute();	
						
		return true;
        }		
		
		case R.id.tripplanner:
		{
		
		//Launch the activity
		Intent tp = new Intent("com.solsavel.ACTransitTripSourceActivity");
		startActivity(tp);
		finish();
		
		return true;
		}


		case R.id.viewfavorites:
		{
		// Unlike the other cases, this one does not finish, so this screen stays on the back
		// stack.
		Intent mapIntent = new Intent("com.solsavel.ACTransitDisplayMapActivity");
		startActivity(mapIntent);
		return true;
		}

		case R.id.managefavorites:
		{
		  
		Intent i = new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity");
		startActivity(i);
		finish();
		
		return true;
		}
		
		case R.id.setproximityalert:
		{
		Intent alertIntent = new Intent("com.solsavel.ACTransitSelectAlertLocationActivity");
		startActivity(alertIntent);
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
		// Goes to the home screen in a new task, finishes, then ends the whole process, so the
		// return below is never reached.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
	    homeIntent.addCategory(Intent.CATEGORY_HOME);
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
	
	}				

		return true;		
	}	

	
	
	/**
	 * Shows a progress dialog, recreates the data utilities in the background, then starts a
	 * screen or shows an alert on the UI thread.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object,String>
	{
	 	/**
	 	 * The same instance as the enclosing activity. The task reaches activity state both
	 	 * through this reference and through the outer instance.
	 	 */
	 	private ACTransitScheduleWebViewActivity activityref;
		private String task;
	 
	 	public PrepareRouteData(ACTransitScheduleWebViewActivity activityref)
	        {
	  	 	this.task = "Success";
	  	 	this.activityref = activityref;
	        }
	 
		protected void onPreExecute()
		{
	 			this.activityref.dialog = new ProgressDialog(this.activityref);
	 			this.activityref.dialog.setMessage("Loading Route List..Please Wait");
	 			this.activityref.dialog.show();
	 	}
	 	
		protected String doInBackground(Void... params)
		{
	 		// Any failure is swallowed; the task always reports success
	 		try
	 		{
			  try
			  {
		 	    // Replaces the dbnew created in onCreate, on the worker thread. The outer catch of
		 	    // Throwable also absorbs Errors that the inner catch does not.
		 	    dbnew = new ACTransitDbUtilities(ACTransitScheduleWebViewActivity.this);
		 	    new ACTransitFeedUtilities(dbnew,gvref);
			  }
			  
			  catch(Exception e)
				  {
				   e.printStackTrace();
				  }
			}
			
			catch(Throwable e)
			{
			}
	 		 
	 		return task;	 		
	 	}
	 	
	 	protected void onProgressUpdate(Object... values)
	 	{
	 	
	 	}
	 	
	 	protected void onPostExecute(String result)
		{
	 		// Checking isShowing first keeps dismiss from running on a dialog that is no longer on
	 		// screen.
	 		if(this.activityref.dialog.isShowing())
			{
	 		this.activityref.dialog.dismiss();
			}
				
		// The connection is not checked again after the background work; the stored flag alone
		// decides.
		if(data_connection_flag)
		{		
		// Any value other than 0, 1 or 2 opens nothing, but the dialog has already been dismissed.
		if(ActivityFlag==0)
		{
		//Launch the activity
		Intent i = new Intent("com.solsavel.ACTransitRouteSelectionActivity");
		ACTransitScheduleWebViewActivity.this.startActivity(i);
		ACTransitScheduleWebViewActivity.this.finish();			
		}
		
        else if(ActivityFlag==1)
        {
		//Launch the Vehicle Tracking Activity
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
		//Handle for no internet. Display Alert
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activityref);
 
        // Setting Dialog Title
        alertDialog.setTitle("Connectivity");
 
        // Setting Dialog Message
        alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
 
 
        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
			{
               dialog.dismiss();
            }
        });
        
        // Showing Alert Message
        alertDialog.create().show();
	
		}
				
	 	}
	 
	}	
	
	
	

	/**
	 * The back key is always consumed, so the system's default finish never runs. When offline,
	 * the activity stays open behind the alert.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

	boolean bReturn = false;

	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
	
	//Launch the Route Detail Selection Activity
	data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
	if(data_connection_flag)
	{
			
	Intent i = new Intent("com.solsavel.ACTransitRouteDetailSelectionActivity");
	i.putExtra("RouteName",this.RouteName);
	i.putExtra("RouteTag",this.RouteTag);
	startActivity(i);
	finish();
        	
	}
		else
		{
		//Handle for no internet
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
        // Setting Dialog Title
        alertDialog.setTitle("Connectivity");
 
        // Setting Dialog Message
        alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
 
 
        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
			{
               dialog.dismiss();
            }
        });
        
        // Showing Alert Message
        alertDialog.create().show();
	
		}
	
	bReturn = true;
	
	} 
	
	else
	{
	// Keys other than back get the default handling.
	bReturn = super.onKeyDown(keyCode, event);
	}
	
	return bReturn;
	}	
	

}
