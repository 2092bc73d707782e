/*
 * Runs ACTransitMainActivity under Robolectric against a local feed server and prints the menu
 * entries, the routes and stop counts loaded, and the saved location, asserting nothing. The
 * permission is granted and a device location set before launch, because onCreate reads the
 * location at once.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import feedstandin.FeedStandInServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does, under Robolectric (the host here), with the feed stand-in
 * serving the sample files in stubs/feedstandin/data, and prints what the start screen shows.
 * Not a test: run it with mvn -q test -Dtest=ACTransitStart
 */
@RunWith(RobolectricTestRunner.class)
public class ACTransitStart {

	@Test
	public void start() throws Exception {
		FeedStandInServer feed = startFeed();
		// The host has no device: its location is set near the sample stops
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		setDeviceLocation(37.8044, -122.2712);

		// setup() takes the activity through onCreate, onStart and onResume, which starts the
		// route load when the table is empty.
		final ACTransitMainActivity main = Robolectric.buildActivity(ACTransitMainActivity.class).setup().get();
		final ACTransitDbUtilities db = db();
		// Waits until the loading dialog is gone or was never shown, meaning the background load
		// is over.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog loading = ShadowDialog.getLatestDialog();
				return loading == null || !loading.isShowing();
			}
		});
		// The feed is not needed once loading is over; everything after this reads only the
		// database.
		feed.stop();

		System.out.println("ACTransitMainActivity started, feed stand-in at " + feed.baseUrl());
		ListView menu = (ListView) main.getFragmentManager().findFragmentByTag("MENU_FRAGMENT").getView();
		ListAdapter entries = menu.getAdapter();
		System.out.println("Menu:");
		for (int i = 0; i < entries.getCount(); i++) {
			System.out.println("  " + entries.getItem(i));
		}
		Cursor routes = db.getroutesData(0, null);
		Cursor stops = db.getAllStops();
		System.out.println("Routes loaded: " + routes.getCount() + ", stops loaded: " + stops.getCount());
		while (routes.moveToNext()) {
			System.out.println("  " + routes.getString(0));
		}
		routes.close();
		stops.close();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Prints 0 for a value that was never stored.
		System.out.println("CURRENTLAT " + prefs.getFloat("CURRENTLAT", 0) + ", CURRENTLON " + prefs.getFloat("CURRENTLON", 0));
	}
}
