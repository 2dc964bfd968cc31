/*
 * The startup screen, which lists every location by name. The last choice is restored from the
 * "UserData" preferences. A tap saves the position, updates SplashScreen.nChosenLocation, logs the
 * choice and opens the pro or lite tab screen. A Flurry session runs between onStart and onStop
 * when a key is set. The static getters and setters read and write the shared SplashScreen
 * indexes.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.LocationAdapter;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.TabWidget;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;

import java.util.ArrayList;

public class LocationSelectorActivity extends Activity {

	final Context context = this;

	private static final String PREFS_NAME = "UserData";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Restored before super.onCreate so the saved index is set before any layout reads it; it
		// defaults to the first location.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SplashScreen.nChosenLocation = settings.getInt("location_selected", 0);

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shared_main);
		LinearLayout locationBg = (LinearLayout) findViewById(R.id.linearLayoutLocationBg);
		// Uses the app-wide base background, not a location's style, since no location is chosen
		// yet.
		locationBg.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.base_background_style)
				.intValue());

		// put this in with the json
		final ArrayList<String> locationArray = new ArrayList<String>();
		// The names are added in array order, so a tapped position indexes msMain.locations
		// directly.
		for (int i = 0; i < SplashScreen.msMain.locations.length; i++) {
			locationArray.add(SplashScreen.msMain.locations[i].name);
		}

		ListView locationList = (ListView) findViewById(R.id.listViewLoc);
		locationList.setAdapter(new LocationAdapter(this.getApplicationContext(),
				R.layout.lite_location_list_item,
				locationArray));
		locationList.setClickable(true);
		locationList.setDivider(null);
		locationList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Editor editor = settings.edit();
				setnChosenLocation(position);
				editor.putInt("location_selected", position);
				// commit writes at once, so the choice is saved before the next screen opens.
				editor.commit();
				SplashScreen.nChosenLocation = position;

				String strLocation = "Location Selected - " + locationArray.get(position);

				String[] mainParams = {
					strLocation
					};
				Utils.pushToFlurryAPI(mainParams);

				// Any value other than "pro", in any case, opens the lite TabWidget.
				if (SplashScreen.liteOrPro.equalsIgnoreCase("pro")) {
					Intent myIntent = new Intent(LocationSelectorActivity.this,
							ActionBarTabs.class);
					startActivity(myIntent);
				} else {
					Intent myIntent = new Intent(LocationSelectorActivity.this, TabWidget.class);
					startActivity(myIntent);
				}

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts flurry analytics
		if (SplashScreen.msMain.flurryKey.length() != 0) {
			FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public static int getnChosenLocation() {

		return SplashScreen.nChosenLocation;
	}

	public static void setnChosenLocation(int nChosenLocation) {
		SplashScreen.nChosenLocation = nChosenLocation;
	}

	public static int getnChosenDepartment() {
		return SplashScreen.nChosenDepartment;
	}

	public static void setnChosenDepartment(int nChosenDepartment) {
		SplashScreen.nChosenDepartment = nChosenDepartment;
	}

	// Opens the tab view
	public void dashOpener(View view) {
		Intent myIntent = new Intent(this, TabWidget.class);
		startActivity(myIntent);
	}

}
