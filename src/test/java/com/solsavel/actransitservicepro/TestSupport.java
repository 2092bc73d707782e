/*
 * Helpers shared by the test classes, all static. startFeed and offline set up the environment,
 * and setDeviceLocation and db prepare the location and the database. waitFor and waitForStarted
 * poll the main looper, follow opens an activity the way the system would, and toast and
 * alertMessage read back what a screen showed. CONNECTIVITY holds the text of the offline alert.
 */
package com.solsavel.actransitservicepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import feedstandin.FeedStandInServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: the feed stand-in, the database, waiting, and what a screen showed. */
final class TestSupport {

	private TestSupport() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the feed stand-in on the sample files and points the app's feed setting at it. */
	static FeedStandInServer startFeed() throws Exception {
		// The data directory is a relative path, so it resolves against the working directory the
		// tests run in.
		FeedStandInServer server = new FeedStandInServer(new File("stubs/feedstandin/data"));
		// This must be set before any screen or utility fetches, so callers run startFeed first in
		// setUp.
		System.setProperty("actransit.feed.url", server.baseUrl());
		return server;
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the tests represent being offline. Tests that need the
		// connection back set a network again.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Gives the host device a last known location. */
	static void setDeviceLocation(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	static ACTransitDbUtilities db() {
		return new ACTransitDbUtilities(context());
	}

	/**
	 * Closes the cursor after reading its count, so callers can pass a query result inline without
	 * leaking it.
	 */
	static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** Runs the main looper until the condition holds (background threads and tasks included). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s. The condition is checked after each drain and before the deadline,
		// so a condition that holds always wins. The 20 ms sleep gives background threads time to
		// run between drains.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns. The intent found is
				// therefore kept in a one-element array that the anonymous class can write to and
				// the caller can read.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the activity that the intent resolves to, as the system would. */
	static <T extends Activity> T follow(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String alertMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Returns null when no dialog has been shown. Otherwise it returns the text of the
		// platform message view of the most recent dialog.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * The message screens show when they find no active network.
	 */
	static final String CONNECTIVITY = "Please enable data or WiFi connection for proper functionality of this app";
}
