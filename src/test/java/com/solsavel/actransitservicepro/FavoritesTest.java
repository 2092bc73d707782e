/*
 * Checks the favorite-location screens through their views under Robolectric. On the save screen,
 * with the coordinates passed as extras, a name is stored while duplicates, empty names and the
 * 0,0 location are refused. The alert-location picker is checked for paging, single-choice
 * selection and search. Rows are inserted through ACTransitDbUtilities and read back with
 * getFavoriteLocation(0), which returns every row because ids start at 1.
 */
package com.solsavel.actransitservicepro;

import static com.solsavel.actransitservicepro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save favorite location and select alert location. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private static ACTransitSaveFavoriteLocationActivity openSave(float lat, float lon) {
		// Opens the save screen for the given coordinates, passed as float extras.
		return follow(ACTransitSaveFavoriteLocationActivity.class,
				new Intent("com.solsavel.ACTransitSaveFavoriteLocationActivity")
						.putExtra("FavoriteLatitude", lat).putExtra("FavoriteLongitude", lon));
	}

	private static void save(ACTransitSaveFavoriteLocationActivity screen, String name) {
		((TextView) screen.findViewById(R.id.FavNameedittext)).setText(name);
		screen.findViewById(R.id.favsavebutton).performClick();
	}

	@Test
	public void saveStoresTheLocationAndRefusesADuplicateName() {
		ACTransitSaveFavoriteLocationActivity screen = openSave(37.8044f, -122.2712f);
		save(screen, "Home");
		assertEquals("Favorite Location saved successfully.", alertMessage());
		Cursor saved = db().getFavoriteLocation(0);
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		// The stored row has the name at column 1 and the coordinates at columns 2 and 3, in
		// getFavoriteLocationByName's column order.
		assertEquals("Home", saved.getString(1));
		assertEquals(37.8044f, saved.getFloat(2), 0f);
		assertEquals(-122.2712f, saved.getFloat(3), 0f);
		saved.close();

		// Saving the same name again is refused and the row count stays 1.
		save(screen, "Home");
		assertEquals("Stopname already exists.Please enter a new name", toast());
		assertEquals(1, count(db().getFavoriteLocation(0)));
	}

	@Test
	public void saveRefusesAnEmptyNameAndTheZeroLocation() {
		save(openSave(37.8044f, -122.2712f), "");
		assertEquals("Please enter a name for the favorite location", toast());
		// 0,0 is rejected as a location even with a valid name; neither save stores a row.
		save(openSave(0f, 0f), "Nowhere");
		assertTrue(toast(), toast().startsWith("Not a valid location."));
		assertEquals(0, count(db().getFavoriteLocation(0)));
	}

	private static ACTransitSelectAlertLocationActivity openSelect(String query) {
		return follow(ACTransitSelectAlertLocationActivity.class,
				new Intent("com.solsavel.ACTransitSelectAlertLocationActivity").putExtra("BrowseFavQuery", query));
	}

	private static void check(TableLayout table, int row) {
		((CheckBox) table.getChildAt(row).findViewById(R.id.getfavloc)).setChecked(true);
	}

	@Test
	public void selectAlertLocationPagesAndHandsOnTheOneChecked() {
		ACTransitDbUtilities db = db();
		for (int i = 1; i <= 7; i++) {
			// Latitudes step by 0.01, from Place 1 at 37.81 up to Place 7 at 37.87.
			db.insertFavoriteLocation("Place " + i, 37.80f + i / 100f, -122.27f, "", "");
		}
		ACTransitSelectAlertLocationActivity select = openSelect(null);
		TableLayout table = select.findViewById(R.id.favlocdettablelayout);
		// The first page holds five rows, load more adds the remaining two, and a third press
		// finds nothing after the highest id shown.
		assertEquals(5, table.getChildCount());
		select.findViewById(R.id.loadmorefavbutton).performClick();
		assertEquals(7, table.getChildCount());
		select.findViewById(R.id.loadmorefavbutton).performClick();
		assertEquals("No Favorite Locations to load", toast());

		select.findViewById(R.id.deleteselectbutton).performClick();
		assertEquals("Please select a favorite location to set proximity alert", toast());
		// Rows 2 and 6 are Place 3 and Place 7; with two boxes checked the choice is refused.
		check(table, 2);
		check(table, 6);
		select.findViewById(R.id.deleteselectbutton).performClick();
		assertEquals("Please select one favorite location", toast());
		((CheckBox) table.getChildAt(2).findViewById(R.id.getfavloc)).setChecked(false);
		// With only row 6 checked, the picker hands Place 7 on to the proximity alert screen and
		// finishes.
		select.findViewById(R.id.deleteselectbutton).performClick();

		Intent alert = shadowOf(select).getNextStartedActivity();
		assertEquals("com.solsavel.ACTransitProximityAlertActivity", alert.getAction());
		assertEquals("Place 7", alert.getStringExtra("StopName"));
		assertEquals(37.87f, alert.getFloatExtra("Latitude", 0), 0f);
		assertEquals(-122.27f, alert.getFloatExtra("Longitude", 0), 0f);
		// Ids start at 1 in the empty table, so the seventh insert has _id 7.
		assertEquals(7, alert.getIntExtra("PKID", 0));
		assertTrue(alert.hasExtra("BrowseFavQuery"));
		assertTrue(select.isFinishing());
	}

	@Test
	public void selectAlertLocationSearchShowsOnlyMatchingNames() {
		ACTransitDbUtilities db = db();
		db.insertFavoriteLocation("Home", 37.80f, -122.27f, "", "");
		db.insertFavoriteLocation("Work", 37.81f, -122.26f, "", "");
		ACTransitSelectAlertLocationActivity select = openSelect(null);
		((TextView) select.findViewById(R.id.searchfavloceditText)).setText("Wor");
		select.findViewById(R.id.searchimageView).performClick();
		Intent search = shadowOf(select).getNextStartedActivity();
		assertEquals("Wor", search.getStringExtra("BrowseFavQuery"));

		TableLayout table = follow(ACTransitSelectAlertLocationActivity.class, search).findViewById(R.id.favlocdettablelayout);
		// The pattern %Wor% matches Work and not Home, so only one row is shown.
		assertEquals(1, table.getChildCount());
		assertEquals("Work", ((TextView) table.getChildAt(0).findViewById(R.id.favlocnametextView)).getText()
				.toString().trim());
	}
}
