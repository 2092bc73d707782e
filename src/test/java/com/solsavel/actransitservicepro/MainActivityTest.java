/*
 * Launches ACTransitMainActivity against a FeedStandInServer that is started before each test and
 * stopped after it. With a device location set, launch fills the stops and routes tables from the
 * sample feed, shows MENU_FRAGMENT and writes CURRENTLAT and CURRENTLON to the default shared
 * preferences. The action-bar item then hides and reshows the menu. Offline and with no known
 * location, both the tables and the preferences stay empty.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import feedstandin.FeedStandInServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher loads the routes and stops and stores the current location. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private FeedStandInServer feed;

	@Before
	public void setUp() throws Exception {
		feed = startFeed();
		// Fine location is granted so that the activity can read the last known location that
		// setDeviceLocation installs.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		// Stopping the server after every test lets the next startFeed begin from a fresh server.
		feed.stop();
	}

	@Test
	public void launchStoresTheFeedsRoutesAndStopsAndTheCurrentLocation() throws Exception {
		setDeviceLocation(37.8044, -122.2712);

		final ACTransitMainActivity main = Robolectric.buildActivity(ACTransitMainActivity.class).setup().get();
		final ACTransitDbUtilities db = db();
		// The stops arrive from background work. The test keeps draining the looper until all
		// seven sample stops are stored, and only then checks routes and preferences.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(db.getAllStops()) == 7;
			}
		});
		assertEquals(3, count(db.getroutesData(0, null)));
		assertNotNull(main.getFragmentManager().findFragmentByTag("MENU_FRAGMENT"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
		// A delta of zero means the stored floats must equal the given coordinates exactly, with
		// no rounding.
		assertEquals(37.8044f, prefs.getFloat("CURRENTLAT", 0), 0f);
		assertEquals(-122.2712f, prefs.getFloat("CURRENTLON", 0), 0f);

		// The action-bar item toggles the menu here as on the other screens
		shadowOf(main).clickMenuItem(0);
		// Draining the looper commits the fragment transaction, so the lookup sees the menu
		// removed.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getFragmentManager().findFragmentByTag("MENU_FRAGMENT"));
		shadowOf(main).clickMenuItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentByTag("MENU_FRAGMENT").isVisible());
	}

	@Test
	public void offlineWithNoKnownLocationFetchesAndStoresNothing() throws Exception {
		offline();
		Robolectric.buildActivity(ACTransitMainActivity.class).setup();
		// There is no condition to poll for here. A fixed pause gives any background work time to
		// finish, then the looper is drained before checking that nothing was stored.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count(db().getroutesData(0, null)));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("CURRENTLAT"));
	}
}
