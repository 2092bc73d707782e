/*
 * Checks the geometry helpers in ACTransitFeedUtilities. haversine_dist_double gives miles as a
 * number, and haversine_distance formats the same value to two decimals followed by " mi".
 * haversine_bearing names one of eight compass points seen from the first point toward the second.
 */
package com.solsavel.actransitservicepro;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The distance and bearing that the stops are ranked and labelled by. */
@RunWith(RobolectricTestRunner.class)
public class FeedUtilitiesTest {

	@Test
	public void distanceIsTheGreatCircleDistanceInMiles() {
		assertEquals(69.09, ACTransitFeedUtilities.haversine_dist_double(0, 0, 1, 0), 0.01);
		// One degree of arc along the equator equals one degree along a meridian, about 69.09 mi.
		// The formatted case swaps the two points to show that order does not change the distance.
		assertEquals(69.09, ACTransitFeedUtilities.haversine_dist_double(0, -0.5, 0, 0.5), 0.01);
		assertEquals("69.09 mi", ACTransitFeedUtilities.haversine_distance(1, 0, 0, 0));
		assertEquals("0.00 mi", ACTransitFeedUtilities.haversine_distance(37.8, -122.2, 37.8, -122.2));
	}

	@Test
	public void bearingNamesTheCompassPointOfEachQuadrant() {
		// Each case holds a latitude, a longitude and the expected point, all measured from the
		// origin. A one-degree step on one or both axes walks round the eight points in turn.
		String[][] cases = { { "1", "0", "N" }, { "1", "1", "NE" }, { "0", "1", "E" }, { "-1", "1", "SE" },
				{ "-1", "0", "S" }, { "-1", "-1", "SW" }, { "0", "-1", "W" }, { "1", "-1", "NW" } };
		for (String[] c : cases) {
			assertEquals(c[2], ACTransitFeedUtilities.haversine_bearing(0, 0, Double.parseDouble(c[0]),
					Double.parseDouble(c[1])));
		}
	}
}
