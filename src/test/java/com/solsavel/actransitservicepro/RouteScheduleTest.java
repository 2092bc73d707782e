/*
 * Drives the route-schedule path against a FeedStandInServer started before each test. The route
 * list pages stored routes five at a time and searches by starting a filtered copy of itself.
 * Tapping a row fetches that route's schedule and opens route detail, whose spinners come from the
 * stored schedule. Get Schedule renders the timetable as HTML in the web view, and back returns to
 * detail with the same route extras. The last test calls ACTransitFeedUtilities directly to show
 * that storing a schedule twice does not duplicate its rows.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import feedstandin.FeedStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route schedule: the route list, picking a route, route detail and the schedule web view. */
@RunWith(RobolectricTestRunner.class)
public class RouteScheduleTest {

	private FeedStandInServer feed;

	@Before
	public void setUp() throws Exception {
		feed = startFeed();
	}

	@After
	public void tearDown() {
		feed.stop();
	}

	/**
	 * Opens the list with the intent the screens use. The RouteName extra carries the search text,
	 * and null opens every stored route.
	 */
	private static ACTransitRouteSelectionActivity openRouteList(String query) {
		return follow(ACTransitRouteSelectionActivity.class,
				new Intent("com.solsavel.ACTransitRouteSelectionActivity").putExtra("RouteName", query));
	}

	/**
	 * The name is trimmed so padding in the row layout does not affect comparisons.
	 */
	private static String rowName(TableLayout table, int row) {
		return ((TextView) table.getChildAt(row).findViewById(R.id.realtimeroutenametextView)).getText().toString().trim();
	}

	@Test
	public void routeListShowsFiveRoutesAPageAndLoadMoreTheNext() {
		ACTransitDbUtilities db = db();
		// Seven routes at five a page: the first page shows routes 1–5, Load More adds 6–7, and a
		// further press adds nothing and shows a toast.
		for (int i = 1; i <= 7; i++) {
			db.insertRoute("r" + i, "Route " + i);
		}
		db.close();
		ACTransitRouteSelectionActivity list = openRouteList(null);
		TableLayout table = list.findViewById(R.id.realtimeroutedettablelayout);
		assertEquals(5, table.getChildCount());
		assertEquals("Route 5", rowName(table, 4));

		list.findViewById(R.id.loadmorerealtimeroutebutton).performClick();
		assertEquals(7, table.getChildCount());
		assertEquals("Route 7", rowName(table, 6));

		list.findViewById(R.id.loadmorerealtimeroutebutton).performClick();
		assertEquals(7, table.getChildCount());
		assertEquals("No Routes to load", toast());
	}

	@Test
	public void searchReopensTheListWithOnlyMatchingNames() {
		ACTransitDbUtilities db = db();
		db.insertRoute("1", "1 - Downtown / Uptown");
		db.insertRoute("12", "12 - Lakeside / Harbor");
		db.close();
		ACTransitRouteSelectionActivity list = openRouteList(null);
		((TextView) list.findViewById(R.id.searchrouteeditText)).setText("Lake");
		// Search does not filter in place. It starts a new list screen carrying the query and
		// finishes this one, so the test follows the new intent.
		list.findViewById(R.id.searchrouteimageView).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		assertTrue(list.isFinishing());

		TableLayout table = follow(ACTransitRouteSelectionActivity.class, search)
				.findViewById(R.id.realtimeroutedettablelayout);
		// Of the two names, only "12 - Lakeside / Harbor" contains "Lake".
		assertEquals(1, table.getChildCount());
		assertEquals("12 - Lakeside / Harbor", rowName(table, 0));
	}

	@Test
	public void emptyRouteTableSaysNoRoutesToLoad() {
		ACTransitRouteSelectionActivity list = openRouteList(null);
		assertEquals(0, ((TableLayout) list.findViewById(R.id.realtimeroutedettablelayout)).getChildCount());
		assertEquals("No Routes to load", toast());
	}

	@Test
	public void pickingARouteFetchesItsScheduleAndGetScheduleShowsTheTimetable() throws Exception {
		ACTransitDbUtilities db = db();
		db.insertRoute("1", "1 - Downtown / Uptown");
		db.close();
		ACTransitRouteSelectionActivity list = openRouteList(null);
		TableLayout table = list.findViewById(R.id.realtimeroutedettablelayout);
		// The row's map image fetches the route's schedule from the feed before detail starts, so
		// the start is polled for.
		table.getChildAt(0).findViewById(R.id.realtimeroutemaprowimageView).performClick();
		Intent detailIntent = waitForStarted(list);
		assertEquals("com.solsavel.ACTransitRouteDetailSelectionActivity", detailIntent.getAction());
		assertEquals("1", detailIntent.getStringExtra("RouteTag"));
		assertEquals("1 - Downtown / Uptown", detailIntent.getStringExtra("RouteName"));

		// The sample schedule has two directions, two service classes and one schedule class
		ACTransitRouteDetailSelectionActivity detail = follow(ACTransitRouteDetailSelectionActivity.class, detailIntent);
		Spinner direction = detail.findViewById(R.id.Routedirectionspinner);
		Spinner service = detail.findViewById(R.id.Routeserviceclassspinner);
		assertEquals(2, direction.getAdapter().getCount());
		assertEquals(2, service.getAdapter().getCount());
		assertEquals(1, ((Spinner) detail.findViewById(R.id.Routescheduleclassspinner)).getAdapter().getCount());
		// In the sample schedule, direction position 1 is Uptown and service position 0 is
		// Weekday. The timetable below is built for that pair.
		direction.setSelection(1);
		service.setSelection(0);
		assertEquals("Uptown", direction.getSelectedItem());
		assertEquals("Weekday", service.getSelectedItem());

		detail.findViewById(R.id.buttonroutedetailscalendar).performClick();
		Intent webIntent = waitForStarted(detail);
		assertEquals("com.solsavel.ACTransitScheduleWebViewActivity", webIntent.getAction());
		ACTransitScheduleWebViewActivity web = follow(ACTransitScheduleWebViewActivity.class, webIntent);
		// The shadow WebView keeps the data last passed to loadDataWithBaseURL, which is the whole
		// schedule page.
		String page = shadowOf((WebView) web.findViewById(R.id.ScheduleWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Direction : Uptown"));
		// The header row lists stop names in order, with "&" HTML-escaped.
		assertTrue(page, page.contains("<tr><th>Broadway &amp; 12th St</th><th>Broadway &amp; 20th St</th>"
				+ "<th>Broadway &amp; 40th St</th></tr>"));
		// A trip with no time at a stop shows "--" there, so every row keeps one cell per header
		// column.
		assertTrue(page, page.contains("<tr><td>07:00:00</td><td>07:06:00</td><td>07:15:00</td></tr>"
				+ "<tr><td>07:30:00</td><td>--</td><td>07:42:00</td></tr></table>"));

		// Back returns to route detail for the same route
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts route detail again with the same RouteTag and RouteName, which lets it
		// rebuild its spinners.
		Intent back = shadowOf(web).getNextStartedActivity();
		assertEquals("com.solsavel.ACTransitRouteDetailSelectionActivity", back.getAction());
		assertEquals("1", back.getStringExtra("RouteTag"));
		assertEquals("1 - Downtown / Uptown", back.getStringExtra("RouteName"));
	}

	@Test
	public void storingAScheduleAgainReplacesTheRoutesRowsAndNothingStoredGivesNoRows() throws Exception {
		// Uses the feed utilities directly, with no screen and a fresh ACTransitGlobalVariables.
		ACTransitFeedUtilities feedutil = new ACTransitFeedUtilities(db(), new ACTransitGlobalVariables());
		feedutil.RoutesScheduleWrapper("12");
		// The second store of route 12 must replace the first store's rows rather than add to
		// them.
		feedutil.RoutesScheduleWrapper("12");
		String page = feedutil.Preparehtmlschedule("12", "12", "Harbor", "Weekday", "2026Fall");
		// Splitting on "<tr>" gives one more piece than there are tags. So 3 means one header row
		// and two trip rows, the same count a single store would give.
		assertEquals(3, page.split("<tr>").length - 1);

		// Nothing is stored for route 40, so with null direction, service and schedule class the
		// page ends with an empty header row and no trips.
		page = feedutil.Preparehtmlschedule("40", "40", null, null, null);
		assertTrue(page, page.endsWith("<table border=\"1\"><tr></tr></table></body></html>"));
	}
}
