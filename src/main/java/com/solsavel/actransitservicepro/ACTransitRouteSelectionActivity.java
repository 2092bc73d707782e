/*
 * Shows a searchable, paged list of bus routes read from the local database, and lets the user
 * open a route's schedule details or move to other screens. onCreate reads the route query from
 * the launching intent, checks connectivity into data_connection_flag, and adds up to five rows.
 * The Load More button adds up to five more, continuing from maxpid. Each row's map icon finds
 * that row's name and tag through two parallel lists and runs PrepareRouteDetailsData, which
 * fetches the schedule off the UI thread and then opens the route detail screen. The options menu
 * either toggles a slide-in menu fragment or dispatches XML menu items, and several of those go
 * through PrepareRouteData to pick the next screen from ActivityFlag.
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ACTransitRouteSelectionActivity extends Activity {
	
	private TableLayout realtimeroutetablelayout=null;
	private TextView searchedittext=null;
	private ImageView searchimageview=null;
	private Button LoadMorebt=null;
	/**
	 * Cursor for the current batch, shared by onCreate and the Load More listener. It is closed at
	 * the end of each batch or in that batch's catch.
	 */
	private Cursor currouteloc=null;
	

	
	/**
	 * Search text taken from the RouteName intent extra. It is passed to getroutesData for every
	 * batch and is replaced from the search box before a relaunch.
	 */
	private String RouteQuery=null;
	private TextView headertextview=null;	
	
	/**
	 * Each batch load and each background task replace this with a new instance, so it refers only
	 * to the most recently created helper.
	 */
	private ACTransitDbUtilities dbnew=null;
	
	/**
	 * Set by a row's map icon just before PrepareRouteDetailsData runs. The task reads them on
	 * both the background thread and the UI thread.
	 */
	private String ExistingRouteName=null;
	private String ExistingRouteTag=null;
	
	/**
	 * Holds each row's map icon in the order the rows were added. Its positions line up with
	 * allstrings, which is how a click finds its row's data.
	 */
	private final ArrayList<ImageView> allgetDirectionsImageViews=new ArrayList<ImageView>();
	
	/**
	 * Column 2 of the last row read. It is handed back to getroutesData so the next batch
	 * continues from it, and it starts at 0 for the first query.
	 */
	private int maxpid=0; 
	
	/**
	 * Table index of the row being added, equal to prevtagguiindex plus the loop counter.
	 * prevtagguiindex is where the next batch starts: the first batch uses indices 0 to 4 and
	 * leaves prevtagguiindex at 5, so the second batch uses 5 to 9.
	 */
	private int tagguiindex=0;
	private int prevtagguiindex=0;
	
	/**
	 * One entry per row, holding {route name, route tag, pkid as text}. Each entry is added in the
	 * same call that adds the row's icon to allgetDirectionsImageViews.
	 */
	private ArrayList<String[]> allstrings=new ArrayList<String[]>();
	
	/**
	 * Chooses where PrepareRouteData navigates: 0 reopens this route list, 1 opens vehicle
	 * tracking, and 2 opens real-time arrivals by route stop.
	 */
	private int ActivityFlag=0;
	
	/**
	 * Progress dialog shared by both AsyncTasks. Each onPreExecute replaces it and each
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog dialog=null;
	
	private AdView mAdView=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.realtimerouteselect_layout);
		// The banner ad is loaded here, then paused, resumed and destroyed along with the activity
		// lifecycle below.
		mAdView = (AdView)findViewById(R.id.adViewAll);
        mAdView.loadAd(new AdRequest.Builder().build());
		allstrings.clear();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Force Portrait Mode for this activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The connectivity state is read here and again only by the back key; every other check
		// in this class uses this value.
		data_connection_flag=false;			
		// Any exception from creating the helpers leaves data_connection_flag false, so the screen
		// then behaves as offline.
		try
		{			
		dbnew=new ACTransitDbUtilities(this);
		ACTransitFeedUtilities feedObj=new ACTransitFeedUtilities(dbnew,gvref);
		if(feedObj.isNetworkAvailable(this)==false){
			data_connection_flag=false;
		}else{
		data_connection_flag=true;
		}		
		}catch(Exception ae){ae.printStackTrace();}
		allgetDirectionsImageViews.clear();
		RouteQuery=this.getIntent().getStringExtra("RouteName");
		searchedittext=(TextView)findViewById(R.id.searchrouteeditText);
		searchedittext.setText(RouteQuery);
		searchimageview=(ImageView)findViewById(R.id.searchrouteimageView);
        headertextview=(TextView)this.findViewById(R.id.realtimeroutestextView);//set heading
		headertextview.setText("Route Schedule : Select Route");
		realtimeroutetablelayout=(TableLayout)this.findViewById(R.id.realtimeroutedettablelayout);
		
		int l=0;
		String vroutetag=null;
		String vroutename=null;
		try
		{			
			dbnew=new ACTransitDbUtilities(this);
			dbnew.open();
			currouteloc=dbnew.getroutesData(maxpid,RouteQuery);
			
			currouteloc.moveToFirst();
			// The loop always tries five rows. When the cursor holds fewer, reading past the last
			// row throws, and the catch ends the batch; rows added before the throw stay on
			// screen.
			for(int k=0;k<5;k++)
			{
				// l holds the loop counter before each read, so l equal to 0 in the catch means
				// the first read failed and the "No Routes to load" toast is shown.
				l=k;
				 vroutetag=currouteloc.getString(1);
				 vroutename=currouteloc.getString(0);
				 maxpid=currouteloc.getInt(2);
				 tagguiindex=prevtagguiindex+k;
				makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex);
				currouteloc.moveToNext();

			}
			// The next batch starts one past the last index used. This line runs only when all
			// five rows were read without an exception.
			prevtagguiindex=tagguiindex+1;
			currouteloc.close();
			dbnew.close();
		}catch(Exception e){if(currouteloc!=null)currouteloc.close();dbnew.close();if(l==0){Toast.makeText(getApplicationContext(), "No Routes to load", Toast.LENGTH_SHORT).show();}}
		
		LoadMorebt=(Button)findViewById(R.id.loadmorerealtimeroutebutton);
		
		
		// Repeats the onCreate batch logic using the current maxpid and prevtagguiindex, appending
		// up to five more rows below the existing ones. m plays the same role as l for the
		// empty-result toast.
		LoadMorebt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int m=0;
				try
				{
				dbnew=new ACTransitDbUtilities(ACTransitRouteSelectionActivity.this);
				dbnew.open();
				currouteloc=dbnew.getroutesData(maxpid,RouteQuery);

				currouteloc.moveToFirst();
				String vroutetag;
				String vroutename;
				for(int k=0;k<5;k++)
				{
					m=k;
					 vroutetag=currouteloc.getString(1);
					 vroutename=currouteloc.getString(0);
					 maxpid=currouteloc.getInt(2);
					 tagguiindex=prevtagguiindex+k;
					 makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex);
					 currouteloc.moveToNext();

				}
				prevtagguiindex=tagguiindex+1;
				currouteloc.close();
				dbnew.close();
				}catch(Exception e)
				{
					if(currouteloc!=null)currouteloc.close();
					dbnew.close();
					if(m==0)
					{
						Toast.makeText(getApplicationContext(), "No Routes to load", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		
		// Searching does not filter the list in place. It launches the route selection action with
		// the new RouteName and finishes this instance, so paging starts over; when offline, only
		// an alert is shown.
		searchimageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				       RouteQuery=searchedittext.getText().toString();
				       if(data_connection_flag)
				       {
				    	   Intent i=new Intent("com.solsavel.ACTransitRouteSelectionActivity");
					       i.putExtra("RouteName", RouteQuery);
				    	   startActivity(i);
 					    	finish();    	
				       }
					    else{   
					    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTransitRouteSelectionActivity.this);
					    	alertDialog.setTitle("Connectivity");
					    	alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
					    	alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				        arg0.dismiss();
				    }
					});
					alertDialog.create().show(); 
					    }

			}
		});
		
	}
	
	
	/**
	 * Inflates one route row, places it at table position index, and registers its map icon and
	 * strings in the two parallel lists. Names shorter than 100 characters are right-padded with
	 * spaces to 100, so an 11-character name gains 89 spaces; longer names are used as they are.
	 */
	private void makeAgencyListTagGUI(String sroutetag, String sroutename,
			int pkid, int index) {
		
		  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		  String paddedroutename=null;
		  if(sroutename.length() < 100)
		  {
		  StringUtils utilobj=new StringUtils();
		  paddedroutename=utilobj.padRight(sroutename, 100);
		  }else{
			  paddedroutename=sroutename;
		  }
		  View newStopLoclistView = inflater.inflate(R.layout.realtimerouteselectrow_layout, null);
	
		  
	      ImageView iv = (ImageView) newStopLoclistView.findViewById(R.id.realtimerouterowimageView);
	      iv.setImageResource(R.drawable.routes);
	      TextView routenametv=(TextView)newStopLoclistView.findViewById(R.id.realtimeroutenametextView);
	      routenametv.setText(paddedroutename);
	      ImageView routemapim=(ImageView) newStopLoclistView.findViewById(R.id.realtimeroutemaprowimageView);     
	      routemapim.setImageResource(R.drawable.routedirection);
	      ImageView routedirectionim=(ImageView) newStopLoclistView.findViewById(R.id.realtimeroutedirectionrowimageView);     
	      routedirectionim.setVisibility(View.INVISIBLE);
	      // This icon must be added in the same call as the allstrings entry below, or icon
	      // positions and string entries fall out of step.
	      allgetDirectionsImageViews.add(routemapim);
	      realtimeroutetablelayout.addView(newStopLoclistView, index);
		  
	      routemapim.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// v already carries this id, so findViewById returns v itself, and indexOf
					// then gives the row's position in both lists.
					ImageView im=(ImageView) v.findViewById(R.id.realtimeroutemaprowimageView);
					int k=allgetDirectionsImageViews.indexOf(im);
					String[] stemp=allstrings.get(k);
					ExistingRouteTag=stemp[1];	
		            ExistingRouteName=stemp[0];
		            PrepareRouteDetailsData prdd=new PrepareRouteDetailsData(ACTransitRouteSelectionActivity.this);
					prdd.execute();
					
				}
		
	      });
			
		 
		  
		  //get all query strings
		  String[] tmp={sroutename,sroutetag,Integer.toString(pkid)};
		  allstrings.add(tmp);
		
	}
	
	
	@Override
	public void onResume() {
	  super.onResume();
	  // The ad view is resumed after super and paused before super, so it is active only while the
	  // activity is.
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	}
	
	//**************Methods related to Options Menu**************************************************************
	private ACTransitGlobalVariables gvref=new ACTransitGlobalVariables();
	/**
	 * Field initializers run before onCreate, so gvref is ready when onCreate builds
	 * ACTransitFeedUtilities. This flag's false default is overwritten there.
	 */
	private boolean data_connection_flag=false;
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Above SDK level 10, a single always-visible action icon opens the custom menu. Older
		// versions inflate the XML menu, whose item ids MenuChoice switches on.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			CreateMenu(menu);
		}else{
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
		        mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    }		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}


	private boolean MenuChoice(MenuItem item) {
		
		// On newer SDKs every item, including that single icon, toggles the slide-in menu fragment
		// tagged MENU_FRAGMENT instead of navigating.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			
				    		
	    	ACTransitMenuFragmentActivity menufragment = (ACTransitMenuFragmentActivity) this.getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
	    	// When no fragment has that tag, findFragmentByTag returns null and isVisible throws.
	    	// The catch then adds a new fragment, which is how the first press opens the menu.
	    	try
	    	{
	    	if(menufragment.isVisible()){
	    		FragmentManager fragmentManager = this.getFragmentManager();
	    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    		fragmentTransaction.setCustomAnimations(
	    				R.anim.slide_in_left,R.anim.slide_out_right);
	    		fragmentTransaction.remove(menufragment);
	    		fragmentTransaction.commit();
	    	}else{
	    		FragmentManager fragmentManager = this.getFragmentManager();
	    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    		fragmentTransaction.setCustomAnimations(
	    				   R.anim.slide_in_left,R.anim.slide_out_right);
	    		ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
	         	fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
	        	fragmentTransaction.commit();
	    	}
	    	}catch(Exception ews){
	    		FragmentManager fragmentManager = this.getFragmentManager();
	    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    		fragmentTransaction.setCustomAnimations(
	    				R.anim.slide_in_left,R.anim.slide_out_right);
	    		ACTransitMenuFragmentActivity menufragmt = new ACTransitMenuFragmentActivity();
	         	fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
	        	fragmentTransaction.commit();
	    	}
	    	
			
		}else{
		
		 
			// On older SDKs, while offline every item shows the connectivity alert and no
			// navigation happens.
			if(data_connection_flag)
		     {
		    switch (item.getItemId())
		    {
		    
		    case R.id.rtarrivals:
		       
		    {
		    	// ActivityFlag must be set before execute, because onPostExecute reads it to
		    	// choose the next screen.
		    	ActivityFlag=2;
			    PrepareRouteData prdd=new PrepareRouteData(this);
			    prdd.execute();

			     return true;
		    }
		    
		    case R.id.managefavorites:
			{
				   
			
				Intent i=new Intent("com.solsavel.ACTransitManageFavoriteLocationsActivity");
				startActivity(i);
				finish();
				
				return true;
			}

		    
		   
		    case R.id.viewfavorites:
		    {
		    	
		    	Intent a=new Intent("com.solsavel.ACTransitDisplayMapActivity");
				startActivity(a);
				
				return true;
		    }

		    
		    case R.id.setproximityalert:
		       {
		    Intent b=new Intent("com.solsavel.ACTransitSelectAlertLocationActivity");
		    startActivity(b);
		    finish();
		    
		        return true;
		       }		    
              case R.id.routeschedule:
	           {

			    ActivityFlag=0;
			    PrepareRouteData prod=new PrepareRouteData(this);
			    prod.execute();

			     return true;
		      }
             case R.id.vehicletracking:
	        {

	    	    ActivityFlag=1;
	    	    PrepareRouteData pd=new PrepareRouteData(this);
	    	    pd.execute();

	    	    return true;
	    	}

              case R.id.tripplanner:
	        {
	    	  Intent tp=new Intent("com.solsavel.ACTransitTripSourceActivity");
	    	  startActivity(tp);
	    	  finish();
	    	  return true;
	    	}

	        case R.id.places:
        {
      	  Intent pl=new Intent("com.solsavel.ACTransitSurfPlacesActivity");
      	  startActivity(pl);
      	  finish();
      	  return true;
      	}
              
		    case R.id.exit:
		    {
				//exit app
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				finish();
		        // Sends the user to the home screen, finishes this activity, then ends the whole
		        // process.
		        System.exit(0);
		        
		        return true;
		    }
		    
		    default:
		        return false;
		    }
		}
		    else{   
		    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		    	alertDialog.setTitle("Connectivity");
		    	alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
		    	alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface arg0, int arg1) {
	        arg0.dismiss();
	    }
		});
		alertDialog.create().show(); 			    
			    }
		}
		// Returns true for the fragment path and for the offline alert, so the item counts as
		// handled. Only the default case of the switch returns false.
		return true;
		}
	
	
	/**
	 * Shows a progress dialog and builds the database and feed helpers off the UI thread. Then, on
	 * the UI thread, it opens the screen chosen by ActivityFlag or shows the connectivity alert.
	 * The result string is always "Success" and onPostExecute does not read it.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object,String>{
		
		private String task="Success";
		private ACTransitRouteSelectionActivity activityref=null;
		
		public PrepareRouteData(ACTransitRouteSelectionActivity activityref){
			this.activityref=activityref;
		}
		

		@Override
		protected void onPreExecute() {
			dialog=new ProgressDialog(activityref);
			dialog.setMessage("Loading Route List..Please Wait");
			dialog.show();
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try
			{
			dbnew=new ACTransitDbUtilities(ACTransitRouteSelectionActivity.this);			
			new ACTransitFeedUtilities(dbnew,gvref);			

			}catch(Exception e)
			{e.printStackTrace();}
			catch(Throwable t){
			}
			return task;
		}
		@Override
		protected void onProgressUpdate(Object... params) {
			
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismisses through the shared field, so it closes whichever dialog was created last.
			if(dialog.isShowing()){dialog.dismiss();}
			// Uses the flag from onCreate or from the last back-key check; connectivity is not
			// checked again here.
			if(data_connection_flag)
		     {
				if(ActivityFlag==0){
					Intent i=new Intent("com.solsavel.ACTransitRouteSelectionActivity");
					startActivity(i);
					 finish();
					
				}else if(ActivityFlag==1){
					Intent i=new Intent("com.solsavel.ACTransitVehicleTrackActivity");
					startActivity(i);
			        
			        finish();	
				}else if(ActivityFlag==2)
				{
					
	    			Intent i=new Intent("com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity");
	    		    startActivity(i);
	    		    finish();
				}
				}
		     else{   
		    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityref);
			    	alertDialog.setTitle("Connectivity");
			    	alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
			    	alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		        arg0.dismiss();
		    }
			});
			alertDialog.create().show(); 			    
			    }
			
		}
		
		
		
		
		
	}
	
	/**
	 * Fetches schedule data for ExistingRouteTag through RoutesScheduleWrapper on a background
	 * thread. It then opens the route detail screen with the tag and name as extras and finishes
	 * this one. Exceptions in the background step are printed and other throwables are ignored, so
	 * the UI step runs either way.
	 */
	private class PrepareRouteDetailsData extends AsyncTask<Void, Object,String>{
		
		private String task="Success";
		private ACTransitRouteSelectionActivity activityref=null;
		
		public PrepareRouteDetailsData(ACTransitRouteSelectionActivity activityref){
			this.activityref=activityref;
		}
		

		@Override
		protected void onPreExecute() {
			
			dialog=new ProgressDialog(activityref);
			dialog.setMessage("Loading Route Schedule Details..Please Wait");
			dialog.show();
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try
			{
			dbnew=new ACTransitDbUtilities(ACTransitRouteSelectionActivity.this);			
			ACTransitFeedUtilities proutedetailsobj=new ACTransitFeedUtilities(dbnew,gvref);			
			proutedetailsobj.RoutesScheduleWrapper(ExistingRouteTag);

			}catch(Exception e)
			{e.printStackTrace();}
			catch(Throwable t){
			}
			return task;
		}
		@Override
		protected void onProgressUpdate(Object... params) {
			
		}
		@Override
		protected void onPostExecute(String result) {
			if(dialog.isShowing()){dialog.dismiss();}
			if(data_connection_flag)
		     {
			
				Intent i=new Intent("com.solsavel.ACTransitRouteDetailSelectionActivity");
				i.putExtra("RouteTag", ExistingRouteTag);
			    i.putExtra("RouteName", ExistingRouteName);
		        startActivity(i);
		         
			     finish();
			
				}
		     else{   
		    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityref);
			    	alertDialog.setTitle("Connectivity");
			    	alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
			    	alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		        arg0.dismiss();
		    }
			});
			alertDialog.create().show(); 			    
			    }
			
		}
		
		
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledFlag=false;
		 //back key
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // The fresh result is written back to the field, so later search and menu checks use
			 // it too.
			 data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
			 if(data_connection_flag)
		     {
			 Intent i=new Intent(this,ACTransitMainActivity.class);
		     startActivity(i);
		     finish();
		     }
		     else{   
		    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			    	alertDialog.setTitle("Connectivity");
			    	alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
			    	alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		        arg0.dismiss();
		    }
			});
			alertDialog.create().show(); 			    
			    }
			 // Back is always consumed, so the default back handling never runs. When connected,
			 // this activity is replaced by the main activity; otherwise it stays open behind the
			 // alert.
			 handledFlag=true;
			 
		}else{handledFlag=super.onKeyDown(keyCode, event);}
		
		return handledFlag;	

	}
	
	/**
	 * Formatting helper for row labels. The pattern "%1$-Ns" left-justifies the string in a field
	 * N wide, padding with trailing spaces and leaving longer strings unchanged.
	 */
	private class StringUtils {

		public String padRight(String s, int n) {
		     return String.format("%1$-" + n + "s", s);  
		}

		}
	   
	}
