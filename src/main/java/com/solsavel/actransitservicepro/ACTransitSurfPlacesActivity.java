/*
 * Shows a portrait, ad-topped grid of seven place categories and sends the user on to other
 * screens of the app. onCreate builds the database and feed helpers and records whether a network
 * is available. It then wires the grid so a tap opens the place detail screen with the tapped
 * index, or shows a connectivity dialog when offline. Menu handling splits by platform level:
 * above API 10 any menu item toggles a slide-in menu fragment, while older devices pick a
 * destination from an inflated menu. Three of those destinations first run PrepareRouteData, which
 * rebuilds the helpers off the UI thread and then opens the screen chosen by ActivityFlag; the
 * back key re-checks connectivity and returns to the main screen.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ACTransitSurfPlacesActivity extends Activity
{
	/**
	 * Handed with dbnew to the ACTransitFeedUtilities constructor both in onCreate and in
	 * PrepareRouteData, so both get this same instance.
	 */
	private ACTransitGlobalVariables gvref=new ACTransitGlobalVariables();
	private ACTransitDbUtilities dbnew;
	private boolean data_connection_flag;
	/**
	 * Created and shown by PrepareRouteData.onPreExecute and dismissed in its onPostExecute; it
	 * stays null until a route task has run.
	 */
	private ProgressDialog dialog;
	/**
	 * Chooses the screen PrepareRouteData opens when done: 0 is route selection, 1 vehicle
	 * tracking, 2 real-time browse by route and stop. Each menu case sets it just before starting
	 * the task.
	 */
	private int ActivityFlag=0;
	private AdView mAdView;
	
	/**
	 * Index order here is the grid order. Index n is shown with the caption ImageAdapter.getView
	 * gives position n, and the same index is sent as IMAGEID on a tap, so this array and those
	 * captions must change together.
	 */
	Integer[] imageIDs = {
						      R.drawable.places_popular,
						      R.drawable.places_nature,
						      R.drawable.places_entertainment,
						      R.drawable.places_education,
						      R.drawable.places_worship,
						      R.drawable.places_dining,
						      R.drawable.places_bar
						  };
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surfplaces_layout);
		mAdView=(AdView)findViewById(R.id.adViewAll);
		// The ad is loaded once here; onResume, onPause and onDestroy forward the lifecycle to
		// this same AdView.
		mAdView.loadAd(new AdRequest.Builder().build());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The connectivity flag is read here, and again only by the back key. If setup below
		// throws, it stays false and every other action shows the connectivity dialog.
		data_connection_flag=false;
		try
		{
			dbnew=new ACTransitDbUtilities(ACTransitSurfPlacesActivity.this);
			// The created object is not stored; only its construction with dbnew and gvref runs
			// here.
			new ACTransitFeedUtilities(dbnew,gvref);
			if(!ACTransitFeedUtilities.isNetworkAvailable(ACTransitSurfPlacesActivity.this))
			{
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
		GridView gridview = (GridView) findViewById(R.id.PlacesgridView);
	    gridview.setAdapter(new ImageAdapter(this));
	    gridview.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
			   // A tap opens the detail screen by action string with the tapped index (0 to 6) and
			   // finishes this screen, removing it from the back stack; offline, only a
			   // dismissible dialog appears.
			   if(data_connection_flag)
			   {
					Intent i=new Intent("com.solsavel.ACTransitBrowsePlacesDetailActivity");
					i.putExtra("IMAGEID",position);
					startActivity(i);
					finish();
			   }
			   else
			   {
				   AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSurfPlacesActivity.this);
			       alertDialog.setTitle("Connectivity"); 
			       alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");  
			       alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
				   {
					   public void onClick(DialogInterface dialog, int which)
					   {
						   dialog.dismiss();
					   }
				   });
				   
				   final AlertDialog alert = alertDialog.create();
				   alert.show();
			   }
			}
		});

	}
	public  void onResume()
	{
		super.onResume();
		mAdView.resume();
	}
	@Override
	public void onPause() 
	{
	    // The ad is paused before the superclass call here, while onResume resumes it after the
	    // superclass call.
	    mAdView.pause();
	    super.onPause();
	}
	@Override
	public void onDestroy() 
	{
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
   public boolean onCreateOptionsMenu(Menu menu)
   {
	   super.onCreateOptionsMenu(menu);
	   // Above API 10 the menu holds the single item from CreateMenu; on older levels the full
	   // menu resource is inflated and MenuChoice dispatches on its item IDs.
	   if(Build.VERSION.SDK_INT>10)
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
	   MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
	   {    
	        mnu_exit.setIcon(R.drawable.menuicon);
	        // SHOW_AS_ACTION_ALWAYS puts the item in the action bar, where a tap reaches
	        // MenuChoice and toggles the slide-in menu.
	        mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);                            
	   }
   }

   public boolean onOptionsItemSelected(MenuItem item)
   {
     return MenuChoice(item);
   }
 
   private boolean MenuChoice(MenuItem item) 
   {
	  // On this branch the chosen item is ignored: every selection toggles the fragment tagged
	  // MENU_FRAGMENT.
	  if(Build.VERSION.SDK_INT>10)
	  {
	     ACTransitMenuFragmentActivity menufragment=(ACTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
			 // When no fragment carries the tag, findFragmentByTag returns null and isVisible
			 // throws; the catch then adds a new fragment, so the first tap opens the menu.
			 try
			 {
				  if(menufragment.isVisible())
				  {
				      FragmentManager fm=getFragmentManager();
				   	  FragmentTransaction ft=fm.beginTransaction();
				   	  ft.setCustomAnimations(R.anim.slide_in_left, 
									         R.anim.slide_out_right);
					  ft.remove(menufragment);                
					  ft.commit();  
				  }
				  else
				  {
					  FragmentManager fm=getFragmentManager();
					  FragmentTransaction ft=fm.beginTransaction();
					  ft.setCustomAnimations(R.anim.slide_in_left, 
											 R.anim.slide_out_right);
					  // An existing but hidden fragment is not reused; a new instance is added
					  // under the same tag.
					  ACTransitMenuFragmentActivity menufragmt=new ACTransitMenuFragmentActivity();
					  ft.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
					  ft.commit();
				  }
			  }
			  catch(Exception e1)
			  {
				  FragmentManager fm=getFragmentManager();
				  FragmentTransaction ft=fm.beginTransaction();
				  ft.setCustomAnimations(R.anim.slide_in_left, 
							  			 R.anim.slide_out_right);
				  ACTransitMenuFragmentActivity menufragmt=new ACTransitMenuFragmentActivity();
				  ft.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
				  ft.commit();
			  }	 
	  }
	  else
	  {
	      // Uses the flag from onCreate or from the last back-key check; the network is not
	      // queried again here.
	      if(data_connection_flag)
		  {
			   switch (item.getItemId()) 
			   {
				      case R.id.rtarrivals:
				    	     // Example: choosing real-time arrivals sets the flag to 2, the task
				    	     // shows the progress dialog, and its onPostExecute then opens the
				    	     // real-time browse screen.
				    	     ActivityFlag=2;
				    	     PrepareRouteData prdd=new PrepareRouteData(ACTransitSurfPlacesActivity.this);
						     prdd.execute();
						     return true;
				      case R.id.managefavorites:
				    	     Intent i = new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity");
				    	     startActivity(i);
						     finish();
						     return true;
				      case R.id.viewfavorites:
				    	     Intent a = new Intent("com.solsavel.ACTransitDisplayMapActivity");
						     // Unlike its neighbours this case does not finish the current screen,
						     // so back from the map returns here.
						     startActivity(a);
						     return true;
				      case R.id.setproximityalert:
				    	     Intent b = new Intent("com.solsavel.ACTransitSelectAlertLocationActivity");
						     startActivity(b);
						     finish();
						     return true;
				      case R.id.routeschedule:
				    	     ActivityFlag=0;
				    	     PrepareRouteData prod=new PrepareRouteData(ACTransitSurfPlacesActivity.this);
						     prod.execute();
				    	     return true;
				      case R.id.vehicletracking:
				    	     ActivityFlag=1;
				    	     PrepareRouteData pd=new PrepareRouteData(ACTransitSurfPlacesActivity.this);
						     pd.execute();
						     return true;
				      case R.id.tripplanner:
				    	     Intent tp = new Intent("com.solsavel.ACTransitTripSourceActivity");
						     startActivity(tp);
						     finish();
						     return true;
				      case R.id.places:
				    	     // Starts a fresh copy of this screen and finishes the current one.
				    	     Intent pl = new Intent("com.solsavel.ACTransitSurfPlacesActivity");
						     startActivity(pl);
						     finish();
						     return true;
				      case R.id.exit:
				    	     Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				    	     homeIntent.addCategory( Intent.CATEGORY_HOME );
				    	     homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	     startActivity(homeIntent);
				    	     finish();
				    	     // System.exit ends the process after the home screen is requested, so
				    	     // the return below is not reached.
				    	     System.exit(0);
						     return true;
					  default:
						     return false;
			   }
		  }
		   else
		   {
		    		   AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSurfPlacesActivity.this);
				       alertDialog.setTitle("Connectivity"); 
				       alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");  
				       alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
					   {
						   public void onClick(DialogInterface dialog, int which) {
						   dialog.dismiss();
					   }
				   });
				   
				   final AlertDialog alert = alertDialog.create();
				   alert.show();
			    
		  }
	  }
	  // Reached on the fragment branch and after the offline dialog; both report the item as
	  // handled.
	  return true;
   }
   public class ImageAdapter extends BaseAdapter 
   {
	    private Context context;

	    /**
	     * The context is used only to obtain a LayoutInflater in getView.
	     */
	    public ImageAdapter(Context c) 
	    {
	        context = c;
	    }

	    //---returns the number of images---
	    public int getCount() 
	    {
	        // The cell count follows imageIDs, so the grid shows seven cells.
	        return imageIDs.length;
	    }

	    //---returns the item, which is its position---
	    public Object getItem(int position) 
	    {
	        // The position itself, boxed as an Integer, stands in for the item.
	        return position;
	    }

	    public long getItemId(int position) 
	    {
	        return position;
	    }

	    //---returns a grid item view with a caption and an image---
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	View MyView;
	        // A view is inflated only when none is handed in to recycle; either way it gets this
	        // position's caption and image.
	        if (convertView == null) 
	        {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            MyView = inflater.inflate(R.layout.grid_item, null);
	        } 
	        else 
	        {
	            MyView = convertView;
	        }
	        TextView tv=(TextView) MyView.findViewById(R.id.grid_item_text);
	        // Captions are matched to positions by hand, in the same order as imageIDs.
	        if(position==0)
	        {
	        	tv.setText("Popular");
	        }
	        else if(position==1)
	        {
	        	tv.setText("Nature");
	        }
	        else if(position==2)
	        {
	        	tv.setText("Entertainment");
	        }
	        else if(position==3)
	        {
	        	tv.setText("Education");
	        }
	        else if(position==4)
	        {
	        	tv.setText("Worship");
	        }
	        else if(position==5)
	        {
	        	tv.setText("Dining");
	        }
	        else if(position==6)
	        {
	        	tv.setText("Bar");
	        }
	        ImageView iv = (ImageView) MyView.findViewById(R.id.grid_item_image);
	        iv.setImageResource(imageIDs[position]);
	        return MyView;
	    }
	    
	}
   @Override
   public boolean onKeyDown(int intKey, KeyEvent event)
   {
     boolean blnReturn;
     if (intKey == KeyEvent.KEYCODE_BACK)
     {
		 // The back key refreshes the shared flag, so later menu choices and route tasks see the
		 // result of this check.
		 data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
		 if(data_connection_flag)
		 {
			 Intent i=new Intent(ACTransitSurfPlacesActivity.this,ACTransitMainActivity.class);
			 startActivity(i);
			 finish(); 
		 }
		 else
		 {
			   AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSurfPlacesActivity.this);
				       alertDialog.setTitle("Connectivity"); 
				       alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");  
				       alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
					   {
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
					   });
  
				  final AlertDialog alert = alertDialog.create();
				  alert.show();
        }
          // The key is consumed in both cases, so the default back action does not run; offline,
          // the user stays here with the dialog.
          blnReturn = true;
      }
      else
      {
           // Every other key gets the default handling.
           blnReturn = super.onKeyDown(intKey, event);
      }
      return blnReturn;
   }
   /**
    * Rebuilds the database and feed helpers on a background thread behind a progress dialog, then,
    * back on the UI thread, opens the screen selected by ActivityFlag or shows the connectivity
    * dialog.
    */
   private class PrepareRouteData extends AsyncTask<Void, Object, String>
   {
		/**
		 * Kept so the task can create and dismiss the dialog held in the activity's dialog field.
		 */
		private ACTransitSurfPlacesActivity activityref;
	    /**
	     * Never changed, so doInBackground returns Success and onPostExecute does not read its
	     * result.
	     */
	    private String task="Success";
		public PrepareRouteData(ACTransitSurfPlacesActivity activityref)
		{
			   this.activityref=activityref;
		}
		@Override
		protected void onPreExecute()
		{
			this.activityref.dialog = new ProgressDialog(this.activityref);
			this.activityref.dialog.setMessage("Loading Route List..Please Wait");
			this.activityref.dialog.show();
		}
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				try
				{
					// Replaces the activity's dbnew from the worker thread; an exception is only
					// printed and the task still returns the same result.
					dbnew=new ACTransitDbUtilities(ACTransitSurfPlacesActivity.this);
					new ACTransitFeedUtilities(dbnew,gvref);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
	    	}
			catch(Throwable t)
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
			   // The dialog is dismissed first, before any new screen starts or the connectivity
			   // dialog appears.
			   if(this.activityref.dialog.isShowing())
			   {
				   this.activityref.dialog.dismiss();
		       }
		    	// Going on depends on the stored flag, not on a fresh network check.
		    	if(data_connection_flag)
			    {
			    	// A flag value other than 0, 1 or 2 opens nothing and leaves this screen
			    	// showing.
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
					 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitSurfPlacesActivity.this);
					 alertDialog.setTitle("Connectivity"); 
					 alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");  
					 alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
					 {
						 public void onClick(DialogInterface dialog, int which) 
						 {
							dialog.dismiss();
						 }
					 });
					   
					 final AlertDialog alert = alertDialog.create();
					 alert.show();
			   }
		 }
   }
	
}
