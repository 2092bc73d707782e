/*
 * Opens nine secondary screens through their intent actions and checks the back key on each.
 * SCREENS and BACK are parallel arrays read by index, and intent builds one launch intent per
 * index. Online, back starts the listed screen and finishes. Offline, it shows the connectivity
 * alert and stays. If the connection returns after opening, back leaves again. The last test
 * counts lifecycle callbacks to check that the route list and schedule web view each pause and
 * stop once.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nine screens: each opens by its action, and the back key goes where its onKeyDown says. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The order matters: BACK is read by the same index, and the lifecycle test picks indices 0
	 * and 2 from this array.
	 */
	private static final Class<?>[] SCREENS = { ACTransitRouteSelectionActivity.class,
			ACTransitRouteDetailSelectionActivity.class, ACTransitScheduleWebViewActivity.class,
			ACTransitRealTimeBrowseByRouteStopActivity.class, ACTransitSaveFavoriteLocationActivity.class,
			ACTransitSelectAlertLocationActivity.class, ACTransitSurfPlacesActivity.class,
			ACTransitTripSourceActivity.class, ACTransitTripTargetActivity.class };

	/** Where each screen's back key leads, in the order of SCREENS. */
	private static final String[] BACK = { ACTransitMainActivity.class.getName(),
			"com.solsavel.ACTransitRouteSelectionActivity", "com.solsavel.ACTransitRouteDetailSelectionActivity",
			ACTransitMainActivity.class.getName(), ACTransitMainActivity.class.getName(),
			ACTransitMainActivity.class.getName(), ACTransitMainActivity.class.getName(),
			ACTransitMainActivity.class.getName(), "com.solsavel.ACTransitTripSourceActivity" };

	/**
	 * The action is the package prefix plus the class's simple name. Every screen receives the
	 * route tag, route name and HTMLCalendar extras that route detail and the schedule web view
	 * are opened with.
	 */
	private static Intent intent(int screen) {
		return new Intent("com.solsavel." + SCREENS[screen].getSimpleName())
				.putExtra("RouteTag", "1").putExtra("RouteName", "1 - Downtown / Uptown")
				.putExtra("HTMLCalendar", "<html></html>");
	}

	@SuppressWarnings("unchecked")
	private static Activity open(int screen) {
		return follow((Class<Activity>) SCREENS[screen], intent(screen));
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachActionResolvesToItsScreenWhichOpensWithItsLayout() {
		for (int i = 0; i < SCREENS.length; i++) {
			Intent intent = new Intent("com.solsavel." + SCREENS[i].getSimpleName());
			// Resolving through the package manager checks that the manifest maps each action to
			// the class of the same name.
			ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
			assertEquals(SCREENS[i].getName(), info.activityInfo.name);
			// Finding adViewAll shows that the screen's layout was set.
			assertNotNull(SCREENS[i].getSimpleName(), open(i).findViewById(R.id.adViewAll));
		}
	}

	@Test
	public void backKeyGoesWhereEachScreenSays() {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity activity = open(i);
			pressBack(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An explicit intent names a component class, while an implicit one carries only an
			// action. BACK mixes both forms, so the target is read from whichever the intent has.
			String target = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
			assertEquals(SCREENS[i].getSimpleName(), BACK[i], target);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void offlineBackKeyShowsTheConnectivityAlertAndStays() {
		offline();
		for (int i = 0; i < SCREENS.length; i++) {
			Activity activity = open(i);
			pressBack(activity);
			assertEquals(SCREENS[i].getSimpleName(), CONNECTIVITY, alertMessage());
			assertNull(shadowOf(activity).getNextStartedActivity());
			// Offline, back neither starts a screen nor finishes the current one.
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void backKeyLeavesAScreenOpenedOfflineOnceTheConnectionIsBack() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		for (int i = 0; i < SCREENS.length; i++) {
			// The network is removed before opening and restored before back is pressed. So back
			// must check connectivity at the moment it is pressed, not rely on what it found at
			// creation.
			offline();
			Activity activity = open(i);
			shadowOf(cm).setActiveNetworkInfo(connected);
			pressBack(activity);
			assertNotNull(SCREENS[i].getSimpleName(), shadowOf(activity).getNextStartedActivity());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void stoppingTheRouteListOrTheScheduleRunsTheStopWorkOnce() {
		// The Activity base class dispatches these callbacks from its onPause and onStop. The list
		// therefore records each pause and stop the screen passes through.
		final List<String> seen = new ArrayList<String>();
		((Application) context()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) { seen.add("paused"); }
			public void onActivityStopped(Activity a) { seen.add("stopped"); }
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// Indices 0 and 2 are ACTransitRouteSelectionActivity and
		// ACTransitScheduleWebViewActivity.
		for (int i : new int[] { 0, 2 }) {
			seen.clear();
			Robolectric.buildActivity((Class<Activity>) SCREENS[i], intent(i)).setup().pause().stop();
			// Exactly one pause followed by one stop. A repeated call to either would add an entry
			// and fail the comparison.
			assertEquals(SCREENS[i].getSimpleName(), "[paused, stopped]", seen.toString());
		}
	}
}
