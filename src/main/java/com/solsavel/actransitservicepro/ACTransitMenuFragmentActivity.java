/*
 * Shows the app's main menu as a plain list. It inflates R.menu.actransit_menu into a PopupMenu
 * only to read its items, lists their titles in the same order, and on a tap maps the list
 * position back to the item id. MenuChoice opens the matching screen by its action string and
 * finishes the current one. If no connection was found when the menu was created, it shows the
 * Connectivity alert instead.
 */
package com.solsavel.actransitservicepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/*
 ~ The slide-in menu that the action-bar item of every screen toggles: the
 ~ entries of R.menu.actransit_menu, each doing what the same item does in the
 ~ screens' MenuChoice, or the Connectivity alert when there is no connection.
 */
public class ACTransitMenuFragmentActivity extends Fragment
{
	private Menu menu;
	private boolean data_connection_flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The connectivity state is read once, when the menu is shown
		data_connection_flag = ACTransitFeedUtilities.isNetworkAvailable(getActivity());
		ListView menulist = (ListView) inflater.inflate(R.layout.menufragment_layout, container, false);
		// The PopupMenu is never shown; it only turns the menu resource into a Menu object.
		PopupMenu popup = new PopupMenu(getActivity(), menulist);
		popup.inflate(R.menu.actransit_menu);
		menu = popup.getMenu();
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++)
		{
			titles.add(menu.getItem(i).getTitle());
		}
		menulist.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_1, titles));
		menulist.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The list position equals the menu item index because the titles were added in
				// menu order.
				MenuChoice(menu.getItem(position).getItemId());
			}
		});
		return menulist;
	}

	private void MenuChoice(int itemId)
	{
		Activity activity = getActivity();
		// While offline every entry is blocked, Exit included.
		if (!data_connection_flag)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle("Connectivity");
			alertDialog.setMessage("Please enable data or WiFi connection for proper functionality of this app");
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.create().show();
			return;
		}
		String action = null;
		switch (itemId)
		{
		case R.id.rtarrivals:
			action = "com.solsavel.ACTransitRealTimeBrowseByRouteStopActivity";
			break;
		case R.id.managefavorites:
			action = "com.solsavel.ACTransitManageFavoriteLocationsActivity";
			break;
		case R.id.viewfavorites:
			// The only entry that leaves the screen under it running
			activity.startActivity(new Intent("com.solsavel.ACTransitDisplayMapActivity"));
			return;
		case R.id.setproximityalert:
			action = "com.solsavel.ACTransitSelectAlertLocationActivity";
			break;
		case R.id.routeschedule:
			action = "com.solsavel.ACTransitRouteSelectionActivity";
			break;
		case R.id.vehicletracking:
			action = "com.solsavel.ACTransitVehicleTrackActivity";
			break;
		case R.id.tripplanner:
			action = "com.solsavel.ACTransitTripSourceActivity";
			break;
		case R.id.places:
			action = "com.solsavel.ACTransitSurfPlacesActivity";
			break;
		case R.id.exit:
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(homeIntent);
			activity.finish();
			// Exit goes to the home screen, finishes the activity and then ends the process, so
			// the next launch starts again from onCreate.
			System.exit(0);
			return;
		}
		// Finishing after the start replaces the current screen, so Back does not return to it.
		activity.startActivity(new Intent(action));
		activity.finish();
	}
}
