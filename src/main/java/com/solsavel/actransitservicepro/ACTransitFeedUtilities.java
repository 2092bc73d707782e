/*
 * Fetches and parses the transit agency's XML feed, writes its routes, stops and per-route
 * schedules through ACTransitDbUtilities, and turns a stored schedule back into an HTML table.
 * fetch builds the request from ACTransitGlobalVariables and returns a parsed DOM, and children
 * walks a node's direct child elements. Each loader runs all its inserts in one transaction on the
 * helper's database and closes the database afterwards, whether it succeeded or not, so a failed
 * load leaves the tables as they were. The static distance and bearing helpers need no instance.
 */
package com.solsavel.actransitservicepro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/*
 ~ The agency's XML feed and the helpers around it: the connection check, the
 ~ distance and bearing between two points, the routes, stops and route
 ~ schedules stored from the feed, and the HTML timetable of a stored schedule.
 */
public class ACTransitFeedUtilities
{
	/**
	 * Mean Earth radius in miles, so distances come out in miles.
	 */
	private static final double EARTH_RADIUS_MILES = 3958.8;
	/**
	 * Clockwise from north in 45° steps; the index is the bearing divided by 45, rounded.
	 */
	private static final String[] COMPASS_POINTS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	private ACTransitDbUtilities dbref;
	private ACTransitGlobalVariables gvref;

	public ACTransitFeedUtilities(ACTransitDbUtilities dbref, ACTransitGlobalVariables gvref)
	{
		this.dbref = dbref;
		this.gvref = gvref;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	//Great-circle distance between two points, in miles
	public static double haversine_dist_double(double lat1, double lon1, double lat2, double lon2)
	{
		double dlat = Math.toRadians(lat2 - lat1);
		double dlon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		// Example: two points one degree of latitude apart on the same meridian give a =
		// sin²(0.5°) ≈ 7.6e-5 and a distance of about 69.09 miles.
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}

	public static String haversine_distance(double lat1, double lon1, double lat2, double lon2)
	{
		// Locale.US keeps the decimal point a period on devices set to other locales; the example
		// above prints "69.09 mi".
		return String.format(Locale.US, "%.2f mi", haversine_dist_double(lat1, lon1, lat2, lon2));
	}

	//Initial bearing from the first point to the second, as one of eight compass points
	public static String haversine_bearing(double lat1, double lon1, double lat2, double lon2)
	{
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dlon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dlon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dlon);
		// atan2 gives -180 to 180 degrees; adding 360 and taking % 360 maps that onto 0 to 360, so
		// -10 becomes 350.
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		// Rounds to the nearest 45° sector: 350 / 45 = 7.78 rounds to 8, and % 8 wraps it to 0,
		// "N". 22.4 rounds to 0 (N), while 22.6 rounds to 1 (NE).
		return COMPASS_POINTS[(int) Math.round(bearing / 45) % 8];
	}

	//Stores the agency's routes and their stops, each stop once
	public void RoutesConfigWrapper() throws Exception
	{
		Document doc = fetch("routeConfig", null);
		// This is the same object that db() in ACTransitDbUtilities returns, so the insert calls
		// below join this transaction.
		SQLiteDatabase db = dbref.databaseOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			for (Element route : children(doc.getDocumentElement(), "route"))
			{
				dbref.insertRoute(route.getAttribute("tag"), route.getAttribute("title"));
				for (Element stop : children(route, "stop"))
				{
					// A missing or non-numeric lat or lon makes parseFloat throw, which rolls back
					// the whole load.
					dbref.insertStop(stop.getAttribute("tag"), stop.getAttribute("title"),
							Float.parseFloat(stop.getAttribute("lat")), Float.parseFloat(stop.getAttribute("lon")),
							stop.getAttribute("stopId"));
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			// Without setTransactionSuccessful, endTransaction rolls back every insert, so either
			// all routes and stops are stored or none.
			db.endTransaction();
			dbref.close();
		}
	}

	//Stores the schedule of one route in place of its old one: each block's stops and trip times
	public void RoutesScheduleWrapper(String routeTag) throws Exception
	{
		Document doc = fetch("schedule", routeTag);
		SQLiteDatabase db = dbref.databaseOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			// The delete sits inside the transaction, so a failure while inserting also undoes it
			// and the old schedule stays.
			dbref.deleteroutesschedule(routeTag);
			// trip counts across all blocks instead of restarting per block. If the first block
			// has three rows, the second block starts at trip 3, so Preparehtmlschedule takes the
			// first trip number it reads rather than assuming 0.
			int trip = 0;
			for (Element block : children(doc.getDocumentElement(), "route"))
			{
				// A block with no header element throws here, rolling back the whole schedule.
				List<Element> header = children(children(block, "header").get(0), "stop");
				for (Element tr : children(block, "tr"))
				{
					List<Element> times = children(tr, "stop");
					// Cells beyond the header's stop count are not stored, and a row with fewer
					// cells than stops stores fewer stops for that trip.
					for (int k = 0; k < times.size() && k < header.size(); k++)
					{
						dbref.insertroutesschedule(routeTag, block.getAttribute("direction"),
								block.getAttribute("serviceClass"), block.getAttribute("scheduleClass"), trip, k,
								header.get(k).getTextContent(), times.get(k).getTextContent());
					}
					trip++;
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			dbref.close();
		}
	}

	//The timetable of one schedule block: its stops as the header, one row a trip ("--" where it skips a stop)
	public String Preparehtmlschedule(String routeName, String routeTag, String direction, String serviceClass,
			String scheduleClass)
	{
		StringBuilder header = new StringBuilder();
		StringBuilder rows = new StringBuilder();
		// If any selector is null, the page has an empty table and the database is not touched.
		if (routeTag != null && direction != null && serviceClass != null && scheduleClass != null)
		{
			Cursor cur = dbref.getroutesschedule(routeTag, direction, serviceClass, scheduleClass);
			int firsttrip = -1;
			int lasttrip = -1;
			while (cur.moveToNext())
			{
				int trip = cur.getInt(0);
				// firsttrip marks the trip whose rows supply the header titles.
				if (firsttrip == -1)
				{
					firsttrip = trip;
				}
				if (trip != lasttrip)
				{
					// Opens a row on each new trip and closes the previous one. Trips 3, 3, 4 give
					// <tr><td/><td/></tr><tr><td/>, and the last closing tag is added after the
					// loop.
					rows.append(lasttrip == -1 ? "<tr>" : "</tr><tr>");
					lasttrip = trip;
				}
				if (trip == firsttrip)
				{
					header.append("<th>").append(html(cur.getString(2))).append("</th>");
				}
				rows.append("<td>").append(html(cur.getString(3))).append("</td>");
			}
			// lasttrip stays -1 only when the cursor had no rows, in which case no row was opened.
			if (lasttrip != -1)
			{
				rows.append("</tr>");
			}
			cur.close();
			dbref.close();
		}
		return "<html><body><h3>" + html(routeName) + "</h3><p>Direction : " + html(direction)
				+ "<br>Service Class : " + html(serviceClass) + "<br>Schedule Class : " + html(scheduleClass)
				+ "</p><table border=\"1\"><tr>" + header + "</tr>" + rows + "</table></body></html>";
	}

	private static String html(String s)
	{
		// Null becomes empty text; other text is escaped with htmlEncode, so characters such as <
		// and & show as text.
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private Document fetch(String command, String routeTag) throws Exception
	{
		// Example: command "schedule" with route tag "51A" gives
		// FeedUrl?command=schedule&a=actransit&r=51A. The agency tag and route tag are
		// URL-encoded; FeedUrl is used as it is.
		String address = gvref.FeedUrl + "?command=" + command + "&a=" + URLEncoder.encode(gvref.AgencyTag, "UTF-8");
		if (routeTag != null)
		{
			address += "&r=" + URLEncoder.encode(routeTag, "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		// 15 s to connect and 30 s per read, so a stalled server throws SocketTimeoutException
		// rather than waiting indefinitely.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try
		{
			// The whole response is parsed before the finally block disconnects; an HTTP error
			// status makes getInputStream throw.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conn.getInputStream());
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static List<Element> children(Node parent, String name)
	{
		List<Element> list = new ArrayList<Element>();
		// Visits only direct children; the Element check skips text and comment nodes.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				list.add((Element) n);
			}
		}
		return list;
	}
}
