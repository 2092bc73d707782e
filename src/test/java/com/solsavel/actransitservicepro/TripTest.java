/*
 * Drives the trip planner's source and target screens, which share button ids. Each location is
 * entered through a lat/lon dialog and stored as SOURCELAT and SOURCELON in the default shared
 * preferences, after which the screen restarts itself to show it. The source must be set first so
 * that the target can refuse the same point. Next, browse, clear, favorites and saved trips each
 * start the intent shown, with SOURCETARGETFLAG 0 for source and 1 for target. Offline, the
 * buttons only show the connectivity alert.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Trip planner: the trip source and trip target screens. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Enters a lat/lon pair in the screen's dialog and presses OK; returns what the screen started. */
	private static Intent enterLatLon(Activity screen, String lat, String lon) {
		// The button opens the entry dialog, and the most recent dialog is taken to be that one.
		screen.findViewById(R.id.latlonselectiontripbutton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.tripsourcelateditText)).setText(lat);
		((TextView) dialog.findViewById(R.id.tripsourceloneditText)).setText(lon);
		dialog.findViewById(R.id.oklatlonbutton).performClick();
		// Returns null when the entry is refused, since nothing was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static ACTransitTripSourceActivity openSource() {
		return Robolectric.buildActivity(ACTransitTripSourceActivity.class).setup().get();
	}

	private static ACTransitTripTargetActivity openTarget() {
		return Robolectric.buildActivity(ACTransitTripTargetActivity.class).setup().get();
	}

	@Test
	public void sourceLatLonIsStoredAndNextOpensTheTarget() {
		ACTransitTripSourceActivity source = openSource();
		// Next with no source chosen starts nothing and shows a toast instead.
		assertNull(click(source, R.id.tripsourcenextbutton));
		assertEquals("Please select a source location", toast());
		assertNull(enterLatLon(source, "", "-122.2712"));
		assertEquals("One or more values are empty", toast());
		// "-" is not empty, so it passes the empty check but fails as a number.
		assertNull(enterLatLon(source, "-", "-122.2712"));
		assertEquals("One or more values are not numbers", toast());
		// Refused entries store nothing, so SOURCELAT still reads the default 0.
		assertEquals(0f, prefs().getFloat("SOURCELAT", 0), 0f);

		// A valid pair is stored as floats, and the source screen starts itself again to show the
		// new location.
		Intent restart = enterLatLon(source, "37.8044", "-122.2712");
		assertEquals("com.solsavel.ACTransitTripSourceActivity", restart.getAction());
		assertEquals(37.8044f, prefs().getFloat("SOURCELAT", 0), 0f);
		assertEquals(-122.2712f, prefs().getFloat("SOURCELON", 0), 0f);
		// The restarted screen reads the stored pair back into its text field.
		source = follow(ACTransitTripSourceActivity.class, restart);
		assertEquals("Source Location(37.8044,-122.2712)",
				((TextView) source.findViewById(R.id.tripsourceeditText)).getText().toString());
		assertEquals("com.solsavel.ACTransitTripTargetActivity", click(source, R.id.tripsourcenextbutton).getAction());
	}

	@Test
	public void sourceClearForgetsTheSourceAndTheOtherButtonsHandOn() {
		ACTransitTripSourceActivity source = follow(ACTransitTripSourceActivity.class,
				enterLatLon(openSource(), "37.8044", "-122.2712"));
		// Clear restarts the source screen after removing both the stop name and the stored
		// latitude.
		assertEquals("com.solsavel.ACTransitTripSourceActivity", click(source, R.id.clearselectiontripbutton).getAction());
		assertFalse(prefs().contains("SOURCESTOPNAME"));
		assertFalse(prefs().contains("SOURCELAT"));

		Intent fav = click(openSource(), R.id.browsefavtripbutton);
		assertEquals("com.solsavel.ACTransitTripBrowseFavActivity", fav.getAction());
		// Flag 0 marks the source side.
		assertEquals(0, fav.getIntExtra("SOURCETARGETFLAG", -1));
		Intent saved = click(openSource(), R.id.savedtripbutton);
		assertEquals("com.solsavel.ACTransitDisplayTripActivity", saved.getAction());
		// Saved trips are opened with TmpFlag set to 1.
		assertEquals(1, saved.getIntExtra("TmpFlag", 0));
	}

	@Test
	public void browseStopsRanksTheStopsThenHandsOnForSourceAndTarget() throws Exception {
		ACTransitDbUtilities db = db();
		db.insertStop("a", "A", 37.81f, -122.27f, "1");
		db.insertStop("b", "B", 37.90f, -122.27f, "2");
		// The array index equals the flag each screen is expected to send: 0 for source, 1 for
		// target.
		Activity[] screens = { openSource(), openTarget() };
		for (int flag = 0; flag < 2; flag++) {
			screens[flag].findViewById(R.id.browsestoptripbutton).performClick();
			Intent stops = waitForStarted(screens[flag]);
			assertEquals("com.solsavel.ACTransitTripBrowseStopActivity", stops.getAction());
			assertEquals(flag, stops.getIntExtra("SOURCETARGETFLAG", -1));
			// Both inserted stops have a rank before the browse screen starts. The count is
			// checked after each screen.
			assertEquals(2, count(db.databaseOpenHelper.getReadableDatabase()
					.rawQuery("SELECT rank FROM stopslocator WHERE rank IS NOT NULL", null)));
		}
	}

	@Test
	public void targetRefusesTheSourceLocationAndHandsOnAnotherOne() {
		// A source location is stored first so the target has something to be compared with.
		enterLatLon(openSource(), "37.8044", "-122.2712");
		ACTransitTripTargetActivity target = openTarget();
		assertNull(click(target, R.id.tripsourcenextbutton));
		assertEquals("Please select a target location", toast());
		// "." is not empty but fails as a longitude number.
		assertNull(enterLatLon(target, "37.8044", "."));
		assertEquals("One or more values are not numbers", toast());

		target = follow(ACTransitTripTargetActivity.class, enterLatLon(target, "37.8044", "-122.2712"));
		assertEquals("Target Location(37.8044,-122.2712)",
				((TextView) target.findViewById(R.id.tripsourceeditText)).getText().toString());
		// The target equals the stored source, so Next is refused.
		assertNull(click(target, R.id.tripsourcenextbutton));
		assertEquals("Source and target locations cannot be same", toast());

		// 37.8700, -122.2730 differs from the source, so Next continues to route-type selection.
		target = follow(ACTransitTripTargetActivity.class, enterLatLon(target, "37.8700", "-122.2730"));
		assertEquals("com.solsavel.ACTransitChooseTripRouteTypeActivity",
				click(target, R.id.tripsourcenextbutton).getAction());
		// Flag 1 marks the target side.
		assertEquals(1, click(openTarget(), R.id.browsefavtripbutton).getIntExtra("SOURCETARGETFLAG", -1));
	}

	@Test
	public void offlineTripButtonsShowTheConnectivityAlert() {
		offline();
		int[] buttons = { R.id.tripsourcenextbutton, R.id.browsestoptripbutton, R.id.clearselectiontripbutton };
		for (Activity screen : new Activity[] { openSource(), openTarget() }) {
			for (int button : buttons) {
				// Resetting the recorded dialog before each click ensures the alert checked next
				// was shown by that click, not by an earlier one.
				ShadowDialog.reset();
				assertNull(click(screen, button));
				assertEquals(CONNECTIVITY, alertMessage());
			}
		}
	}
}
