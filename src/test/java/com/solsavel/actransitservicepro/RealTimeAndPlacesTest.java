/*
 * Covers the real-time browse screen and the places grid. With the default choice, Next hands on
 * to real-time route selection. With radioButton2 selected, it first writes a rank, distance text
 * and bearing for each stored stop into stopslocator, measured from CURRENTLAT and CURRENTLON,
 * then starts the stop loader. Offline, Next only shows the connectivity alert. The places grid
 * shows seven captioned categories and passes the tapped position on as IMAGEID.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Real-time arrivals by route and by stops, and places. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAndPlacesTest {

	@Test
	public void byRouteHandsOnToRealTimeRouteSelection() {
		ACTransitRealTimeBrowseByRouteStopActivity browse = Robolectric
				.buildActivity(ACTransitRealTimeBrowseByRouteStopActivity.class).setup().get();
		// With no radio button changed, Next goes by route, starts real-time route selection and
		// finishes this screen.
		browse.findViewById(R.id.browsebynextbutton).performClick();
		assertEquals("com.solsavel.ACTransitRealTimeRouteSelectionActivity",
				shadowOf(browse).getNextStartedActivity().getAction());
		assertTrue(browse.isFinishing());
	}

	@Test
	public void byStopsRanksTheStopsNearestFirstThenHandsOn() throws Exception {
		ACTransitDbUtilities db = db();
		db.insertStop("far", "Far", 37.90f, -122.27f, "3");
		db.insertStop("near", "Near", 37.81f, -122.27f, "1");
		db.insertStop("mid", "Mid", 37.80f, -122.20f, "2");
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putFloat("CURRENTLAT", 37.80f).putFloat("CURRENTLON", -122.27f).commit();
		ACTransitRealTimeBrowseByRouteStopActivity browse = Robolectric
				.buildActivity(ACTransitRealTimeBrowseByRouteStopActivity.class).setup().get();
		// radioButton2 switches the screen to browsing by stops before Next is pressed.
		browse.findViewById(R.id.radioButton2).performClick();
		browse.findViewById(R.id.browsebynextbutton).performClick();
		// The stops are ranked before the loader starts, so the test polls until the start
		// appears.
		assertEquals("com.solsavel.ACTransitLoadStopsActivity", waitForStarted(browse).getAction());

		Cursor ranked = db.databaseOpenHelper.getReadableDatabase().rawQuery(
				"SELECT stoptitle, distancetext, bearing FROM stopslocator ORDER BY rank", null);
		// Near lies 0.01° north of the origin: 0.01 × 69.09 ≈ 0.69 mi. Mid lies 0.07° east, and at
		// latitude 37.8 cos 37.8° ≈ 0.79 scales this to about 3.82 mi. Far lies 0.10° north, about
		// 6.91 mi. Ranking by distance gives this order.
		String[][] expected = { { "Near", "0.69 mi", "N" }, { "Mid", "3.82 mi", "E" }, { "Far", "6.91 mi", "N" } };
		assertEquals(3, ranked.getCount());
		for (String[] row : expected) {
			ranked.moveToNext();
			assertArrayEquals(row, new String[] { ranked.getString(0), ranked.getString(1), ranked.getString(2) });
		}
		ranked.close();
	}

	@Test
	public void offlineNextShowsTheConnectivityAlert() {
		offline();
		ACTransitRealTimeBrowseByRouteStopActivity browse = Robolectric
				.buildActivity(ACTransitRealTimeBrowseByRouteStopActivity.class).setup().get();
		browse.findViewById(R.id.browsebynextbutton).performClick();
		assertEquals(CONNECTIVITY, alertMessage());
		assertNull(shadowOf(browse).getNextStartedActivity());
	}

	@Test
	public void placesShowsSevenCaptionedCategoriesAndATapHandsOnItsPosition() {
		ACTransitSurfPlacesActivity places = Robolectric.buildActivity(ACTransitSurfPlacesActivity.class).setup().get();
		GridView grid = places.findViewById(R.id.PlacesgridView);
		// Draining the looper lets layout run. The grid has a height only if the banner above it
		// leaves room.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the banner leaves the grid room", grid.getHeight() > 0);
		String[] captions = { "Popular", "Nature", "Entertainment", "Education", "Worship", "Dining", "Bar" };
		assertEquals(captions.length, grid.getAdapter().getCount());
		for (int i = 0; i < captions.length; i++) {
			TextView caption = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text);
			assertEquals(captions[i], caption.getText().toString());
		}
		// The view built for position 0 is passed back as convertView for position 6. The adapter
		// must overwrite the old caption instead of keeping "Popular".
		View recycled = grid.getAdapter().getView(0, null, grid);
		TextView caption = grid.getAdapter().getView(6, recycled, grid).findViewById(R.id.grid_item_text);
		assertEquals("a recycled cell shows its new position's caption", "Bar", caption.getText().toString());
		// The tapped position, 3, must arrive in the detail intent as IMAGEID.
		grid.performItemClick(null, 3, 3);
		Intent detail = shadowOf(places).getNextStartedActivity();
		assertEquals("com.solsavel.ACTransitBrowsePlacesDetailActivity", detail.getAction());
		assertEquals(3, detail.getIntExtra("IMAGEID", -1));
	}
}
