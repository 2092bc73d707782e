/*
 * Starts the app. On launch it reads connectivity once and saves the last known location to shared
 * preferences, asking for the location permission first where needed. It adds the slide-in menu
 * fragment, then starts a background load of routes and stops only when the routes table is empty
 * and a connection exists. The action-bar item adds or removes that same menu fragment under the
 * tag MENU_FRAGMENT. PrepareRouteList shows a progress dialog, held in an activity field, while
 * RoutesConfigWrapper runs off the main thread.
 */
package com.solsavel.actransitservicepro;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*
 ~ The launcher. It stores the device's last known location for the screens that
 ~ measure stop distances, loads the agency's routes and stops the first time it
 ~ runs with a connection, and shows the slide-in menu.
 */
public class ACTransitMainActivity extends Activity
{
	private ACTransitGlobalVariables gvref = new ACTransitGlobalVariables();
	private ACTransitDbUtilities dbnew;
	private boolean data_connection_flag;
	private ProgressDialog dialog;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		mAdView = (AdView) findViewById(R.id.adViewAll);
		mAdView.loadAd(new AdRequest.Builder().build());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The connectivity state is read only here
		data_connection_flag = false;
		try
		{
			dbnew = new ACTransitDbUtilities(this);
			new ACTransitFeedUtilities(dbnew, gvref);
			// Any exception above leaves the flag false, so the app behaves as offline.
			data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		StoreCurrentLocation();

		// Only on a fresh start: after recreation the fragment manager restores the existing menu,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new ACTransitMenuFragmentActivity(), "MENU_FRAGMENT").commit();
		}

		// Route selection and the stop ranking read the routes and stops loaded here
		dbnew.open();
		Cursor curroutes = dbnew.getroutesData(0, null);
		// Only an empty table triggers the load. RoutesConfigWrapper rolls back on failure, so a
		// failed load leaves the table empty and the next launch with a connection tries again.
		boolean noroutes = curroutes.getCount() == 0;
		curroutes.close();
		dbnew.close();
		if (data_connection_flag && noroutes)
		{
			new PrepareRouteList().execute();
		}
	}

	/*
	 ~ Keeps the last known location under CURRENTLAT/CURRENTLON; with none known
	 ~ the stored values stay as they are
	 */
	private void StoreCurrentLocation()
	{
		// From Android 6 on, the permission is granted at run time. The request returns at once,
		// and onRequestPermissionsResult calls this method again after a grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
			return;
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Tries GPS first and falls back to the network provider; either may have no fix yet.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
		{
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null)
		{
			// Stored as floats, whose precision near 37.8 degrees is about 4e-6 degrees, under
			// half a metre. commit writes synchronously, before the other screens read the values.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putFloat("CURRENTLAT", (float) location.getLatitude())
					.putFloat("CURRENTLON", (float) location.getLongitude()).commit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// A denied or cancelled request leaves the stored location unchanged.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			StoreCurrentLocation();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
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
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The item has id 0; onOptionsItemSelected does not check the id, so any item toggles the
		// menu.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		mnu_exit.setIcon(R.drawable.menuicon);
		mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	// The action-bar item toggles the slide-in menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Fragment menufragment = getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		// A showing menu is removed. Otherwise a new instance is added under the same tag, so
		// findFragmentByTag finds it on the next press.
		if (menufragment != null && menufragment.isVisible())
		{
			fragmentTransaction.remove(menufragment);
		}
		else
		{
			fragmentTransaction.add(android.R.id.content, new ACTransitMenuFragmentActivity(), "MENU_FRAGMENT");
		}
		fragmentTransaction.commit();
		return true;
	}

	// Loads the agency's routes and stops from the feed behind a progress dialog
	private class PrepareRouteList extends AsyncTask<Void, Object, String>
	{
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(ACTransitMainActivity.this);
			dialog.setMessage("Loading Route List..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				// A separate ACTransitDbUtilities is made for the worker thread;
				// RoutesConfigWrapper closes its database when it finishes.
				new ACTransitFeedUtilities(new ACTransitDbUtilities(ACTransitMainActivity.this), gvref)
						.RoutesConfigWrapper();
			}
			catch (Exception e)
			{
				// Failures are only logged; the result is "Success" either way, and the dialog is
				// dismissed all the same.
				e.printStackTrace();
			}
			return "Success";
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}
}
