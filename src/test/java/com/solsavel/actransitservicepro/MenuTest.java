/*
 * Exercises the slide-in menu through ACTransitSurfPlacesActivity. toggleMenu shows or hides the
 * menu fragment, and entry finds a row by its title. The tests check that the rows match the
 * actransit_menu resource, that each entry starts its screen and finishes the current one except
 * View Favorites, and that offline entries show the connectivity alert. The last test forces
 * SDK_INT to 10 to drive the options-menu path.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** The slide-in menu of every screen, and the options menu kept for API 10 and below. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Clicks action-bar item 0 and drains the main looper so the fragment transaction runs. It
	 * returns the fragment's ListView, or null when the click removed the fragment, so consecutive
	 * calls alternate between shown and hidden.
	 */
	private static ListView toggleMenu(Activity activity) {
		shadowOf(activity).clickMenuItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment menu = activity.getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
		return menu == null ? null : (ListView) menu.getView();
	}

	/**
	 * Returns the position of the row whose text equals the title. If no row matches, it fails
	 * with the title as the message.
	 */
	private static int entry(ListView menu, String title) {
		ListAdapter entries = menu.getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			if (title.equals(entries.getItem(i).toString())) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void actionBarItemShowsTheMenuAndASecondPressRemovesIt() {
		Activity places = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
		ListView menu = toggleMenu(places);
		assertEquals(9, menu.getAdapter().getCount());
		RoboMenu resource = new RoboMenu(places);
		// Inflating the menu resource into a separate RoboMenu gives the reference titles. The
		// slide-in list must hold those same nine titles in the same order.
		places.getMenuInflater().inflate(R.menu.actransit_menu, resource);
		for (int i = 0; i < 9; i++) {
			assertEquals(resource.getItem(i).getTitle(), menu.getAdapter().getItem(i));
		}
		assertNull(toggleMenu(places));
	}

	@Test
	public void entriesStartTheirActionsAndFinishTheScreenButViewFavorites() {
		Activity places = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
		ListView menu = toggleMenu(places);
		// The view argument is null because only the position selects the entry.
		menu.performItemClick(null, entry(menu, "View Favorites"), 0);
		assertEquals("com.solsavel.ACTransitDisplayMapActivity", shadowOf(places).getNextStartedActivity().getAction());
		// View Favorites starts the map screen but leaves the places screen running.
		assertFalse(places.isFinishing());

		menu.performItemClick(null, entry(menu, "Route Schedule"), 0);
		assertEquals("com.solsavel.ACTransitRouteSelectionActivity", shadowOf(places).getNextStartedActivity().getAction());
		// Route Schedule starts the route list and finishes the places screen.
		assertTrue(places.isFinishing());
	}

	@Test
	public void offlineMenuEntryShowsTheConnectivityAlert() {
		offline();
		Activity places = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
		ListView menu = toggleMenu(places);
		menu.performItemClick(null, entry(menu, "Trip Planner"), 0);
		assertEquals(CONNECTIVITY, alertMessage());
		assertNull(shadowOf(places).getNextStartedActivity());
	}

	@Test
	public void olderApiInflatesTheMenuResourceAndRouteScheduleReachesRouteSelection() throws Exception {
		Activity places = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field. Setting it to 10 sends the activity down the options-menu
		// path. The finally block restores the saved value even when an assertion fails.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			RoboMenu menu = new RoboMenu(places);
			places.onCreateOptionsMenu(menu);
			assertEquals(9, menu.size());
			places.onOptionsItemSelected(menu.findItem(R.id.routeschedule));
			// The start is polled for rather than read once, because it may only appear after
			// looper work.
			Intent next = waitForStarted(places);
			assertEquals("com.solsavel.ACTransitRouteSelectionActivity", next.getAction());
			assertTrue(places.isFinishing());

			offline();
			Activity offlinePlaces = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
			// The menu inflated for the first activity is reused here, since only its item ids are
			// needed to pick the trip planner entry.
			offlinePlaces.onOptionsItemSelected(menu.findItem(R.id.tripplanner));
			assertEquals(CONNECTIVITY, alertMessage());
			assertNull(shadowOf(offlinePlaces).getNextStartedActivity());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
