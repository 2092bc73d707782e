/*
 * Stores the app's data in one SQLite database opened through a single SQLiteOpenHelper: routes
 * and stops loaded from the feed, a scratch table of stops ranked by distance, per-route schedules
 * and user-saved favorite locations. Every method calls db(), which returns the helper's cached
 * writable database or opens it again, so callers may call close() between uses. While the
 * database is open the helper hands back the same object each time, so a caller can begin a
 * transaction on databaseOpenHelper and have the insert methods here run inside it. Cursors
 * returned here belong to the caller, who must close them.
 */
package com.solsavel.actransitservicepro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 ~ The database behind every screen: routes, stops, the stops locator (stops with
 ~ their distance from the user), route schedules and favorite locations.
 ~ Every member goes through databaseOpenHelper, which opens the database again
 ~ when it is closed, so members also work before open() and after close().
 */
public class ACTransitDbUtilities
{
	private static final String DATABASE_NAME = "actransit.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Public so that ACTransitFeedUtilities can reach the same database object and wrap many
	 * inserts in one transaction.
	 */
	public SQLiteOpenHelper databaseOpenHelper;

	public ACTransitDbUtilities(Context context)
	{
		databaseOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
		{
			// onCreate runs only when the database file does not exist yet, on the first open of a
			// new file.
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// routetag is UNIQUE; together with CONFLICT_IGNORE in insertRoute, reloading the
				// feed adds only routes not yet stored.
				db.execSQL("CREATE TABLE routes (_id INTEGER PRIMARY KEY AUTOINCREMENT, routetag TEXT UNIQUE, routename TEXT)");
				// stoptag is UNIQUE for the same reason: a stop served by several routes is stored
				// once.
				db.execSQL("CREATE TABLE stops (_id INTEGER PRIMARY KEY AUTOINCREMENT, stoptag TEXT UNIQUE, stoptitle TEXT, latitude REAL, longitude REAL, stopid TEXT)");
				// stopslocator has no unique key and is emptied with deleteStopsLocator before it
				// is refilled; rank stays NULL until updateStopsLocator sets it.
				db.execSQL("CREATE TABLE stopslocator (_id INTEGER PRIMARY KEY AUTOINCREMENT, stoptag TEXT, stoptitle TEXT, latitude REAL, longitude REAL, stopid TEXT, distance REAL, distancetext TEXT, bearing TEXT, rank INTEGER)");
				// trip numbers come from RoutesScheduleWrapper and run across all blocks of a
				// route; stopno is the column index within a block.
				db.execSQL("CREATE TABLE routeschedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, routetag TEXT, direction TEXT, serviceclass TEXT, scheduleclass TEXT, trip INTEGER, stopno INTEGER, stoptitle TEXT, time TEXT)");
				db.execSQL("CREATE TABLE favoritelocations (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, latitude REAL, longitude REAL, stoptag TEXT, stopid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	public void open()
	{
		// Forces the file to be created or opened now; the first call on a new file runs onCreate.
		databaseOpenHelper.getWritableDatabase();
	}

	public void close()
	{
		// Closing is not final: the next db() call reopens the database.
		databaseOpenHelper.close();
	}

	private SQLiteDatabase db()
	{
		return databaseOpenHelper.getWritableDatabase();
	}

	//Routes: 0 route name, 1 route tag, 2 key; the rows after maxpid whose name holds the query
	public Cursor getroutesData(int maxpid, String query)
	{
		// Paged search: maxpid is the last _id the caller already has, so 0 gives the first page.
		// SQLite LIKE ignores case for ASCII letters and treats % and _ in the query as wildcards.
		// A null query becomes "%%", which matches every non-null name. Example: maxpid 0 with
		// query "5" returns every route whose name contains 5, in _id order.
		return db().rawQuery("SELECT routename, routetag, _id FROM routes WHERE _id > ? AND routename LIKE ? ORDER BY _id",
				new String[] { Integer.toString(maxpid), "%" + (query == null ? "" : query) + "%" });
	}

	public void insertRoute(String routetag, String routename)
	{
		ContentValues values = new ContentValues();
		values.put("routetag", routetag);
		values.put("routename", routename);
		// CONFLICT_IGNORE skips a routetag already present, so a repeated route keeps its first
		// name and the insert does not throw.
		db().insertWithOnConflict("routes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	//Stops: 0 id, 1 tag, 2 title, 3 latitude, 4 longitude, 5 stop id
	public Cursor getAllStops()
	{
		return db().rawQuery("SELECT _id, stoptag, stoptitle, latitude, longitude, stopid FROM stops ORDER BY _id", null);
	}

	public void insertStop(String stoptag, String stoptitle, float latitude, float longitude, String stopid)
	{
		ContentValues values = new ContentValues();
		values.put("stoptag", stoptag);
		values.put("stoptitle", stoptitle);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("stopid", stopid);
		// A stop arrives once per route that serves it; the UNIQUE stoptag with CONFLICT_IGNORE
		// keeps only the first copy.
		db().insertWithOnConflict("stops", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	//Stops locator: the stops with their distance and bearing from the user, ranked nearest first
	public void deleteStopsLocator()
	{
		// Empties the whole table so the ranking is rebuilt from scratch; AUTOINCREMENT keeps
		// counting, so new rows get ids above the deleted ones.
		db().delete("stopslocator", null, null);
	}

	public void insertStopsLocator(String stoptag, String stoptitle, float latitude, float longitude, String stopid,
			double distance, String distancetext, String bearing)
	{
		ContentValues values = new ContentValues();
		values.put("stoptag", stoptag);
		values.put("stoptitle", stoptitle);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("stopid", stopid);
		values.put("distance", distance);
		values.put("distancetext", distancetext);
		values.put("bearing", bearing);
		db().insert("stopslocator", null, values);
	}

	public Cursor getStopLocatorData()
	{
		// Returns only the ids, nearest first; giving each id its position in this cursor through
		// updateStopsLocator turns distance order into rank.
		return db().rawQuery("SELECT _id FROM stopslocator ORDER BY distance", null);
	}

	public void updateStopsLocator(int id, int rank)
	{
		ContentValues values = new ContentValues();
		values.put("rank", rank);
		// An id with no matching row updates nothing.
		db().update("stopslocator", values, "_id = ?", new String[] { Integer.toString(id) });
	}

	//Route schedule: one row per trip and stop of a schedule block
	public Cursor getroutesscheduleDirectionCount(String routeTag)
	{
		return countDistinct("direction", routeTag);
	}

	public Cursor getroutesscheduleServiceClassCount(String routeTag)
	{
		return countDistinct("serviceclass", routeTag);
	}

	public Cursor getroutesscheduleClassCount(String routeTag)
	{
		return countDistinct("scheduleclass", routeTag);
	}

	public Cursor getroutesscheduleDirection(String routeTag)
	{
		return distinct("direction", routeTag);
	}

	public Cursor getroutesscheduleServiceClass(String routeTag)
	{
		return distinct("serviceclass", routeTag);
	}

	public Cursor getroutesscheduleClass(String routeTag)
	{
		return distinct("scheduleclass", routeTag);
	}

	private Cursor countDistinct(String column, String routeTag)
	{
		// The column name is pasted into the SQL text, not bound, and only the three fixed names
		// from the methods above reach it. The result is one row holding one count, e.g. 2 for a
		// route stored with directions Inbound and Outbound.
		return db().rawQuery("SELECT COUNT(DISTINCT " + column + ") FROM routeschedule WHERE routetag = ?",
				new String[] { routeTag });
	}

	private Cursor distinct(String column, String routeTag)
	{
		// Returns each distinct value of the column once, sorted, for the given route.
		return db().rawQuery("SELECT DISTINCT " + column + " FROM routeschedule WHERE routetag = ? ORDER BY " + column,
				new String[] { routeTag });
	}

	public void deleteroutesschedule(String routeTag)
	{
		// Removes every block of that route before a new schedule is stored.
		db().delete("routeschedule", "routetag = ?", new String[] { routeTag });
	}

	public void insertroutesschedule(String routeTag, String direction, String serviceClass, String scheduleClass,
			int trip, int stopno, String stoptitle, String time)
	{
		ContentValues values = new ContentValues();
		values.put("routetag", routeTag);
		values.put("direction", direction);
		values.put("serviceclass", serviceClass);
		values.put("scheduleclass", scheduleClass);
		values.put("trip", trip);
		values.put("stopno", stopno);
		values.put("stoptitle", stoptitle);
		values.put("time", time);
		db().insert("routeschedule", null, values);
	}

	//0 trip, 1 stop number, 2 stop title, 3 time; in trip and stop order
	public Cursor getroutesschedule(String routeTag, String direction, String serviceClass, String scheduleClass)
	{
		// The ORDER BY trip, stopno is what Preparehtmlschedule relies on to keep each trip's
		// cells together in one row and to take the header titles from the first trip.
		return db().rawQuery("SELECT trip, stopno, stoptitle, time FROM routeschedule WHERE routetag = ? AND direction = ?"
				+ " AND serviceclass = ? AND scheduleclass = ? ORDER BY trip, stopno",
				new String[] { routeTag, direction, serviceClass, scheduleClass });
	}

	//Favorite locations: 0 id, 1 name, 2 latitude, 3 longitude, 4 tag, 5 stop id
	public Cursor getCountFavoriteLocationByName(String name)
	{
		// The = comparison is case-sensitive under SQLite's default collation, so "Home" and
		// "home" count as different names.
		return db().rawQuery("SELECT COUNT(*) FROM favoritelocations WHERE name = ?", new String[] { name });
	}

	public void insertFavoriteLocation(String name, float latitude, float longitude, String stoptag, String stopid)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("stoptag", stoptag);
		values.put("stopid", stopid);
		db().insert("favoritelocations", null, values);
	}

	public Cursor getFavoriteLocation(int maxpid)
	{
		// An empty query makes the pattern "%%", returning every favorite after maxpid.
		return getFavoriteLocationByName("", maxpid);
	}

	public Cursor getFavoriteLocationByName(String query, int maxpid)
	{
		// Uses the same paging as getroutesData: pass the highest _id already shown. AUTOINCREMENT
		// never reuses deleted ids, so deleting a favorite cannot make a later row fall below
		// maxpid.
		return db().rawQuery("SELECT _id, name, latitude, longitude, stoptag, stopid FROM favoritelocations"
				+ " WHERE _id > ? AND name LIKE ? ORDER BY _id",
				new String[] { Integer.toString(maxpid), "%" + query + "%" });
	}

	public void deleteFavoriteLocation(int id)
	{
		// An id with no matching row deletes nothing.
		db().delete("favoritelocations", "_id = ?", new String[] { Integer.toString(id) });
	}
}
