/*
 * Shows the roadside assistance numbers for the chosen location and lets the user call one. The
 * rows come from the location's own roadside entry when its override flag is set, and otherwise
 * from each manufacturer's roadside numbers. When a row is tapped on a device with telephony, the
 * event is sent to Utils.pushToFlurryAPI and a dialog asks the user to confirm the call. Only the
 * Yes button leads to callNumber. It reads the shared SplashScreen state (msMain, nChosenLocation,
 * bgMap), so that state must be loaded before this screen starts.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.RoadSideItemAdapter;
import com.ralbedor.dealerapp.shared.RoadSide;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.util.ArrayList;

public class RoadsideAssistanceActivity extends SherlockActivity {

	/**
	 * The list position of a row is its index here, so the click listener reads the tapped entry
	 * straight from this list.
	 */
	final ArrayList<RoadSide> roadsideArray = new ArrayList<RoadSide>();

	Context context = this;
	Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_roadside_assistance_activity);

		final ActionBar bar = getSupportActionBar();
		bar.hide();

		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.roadsideAssistanceBgLayout);
		// Looks up the location's background_style in bgMap, so bgMap must hold an entry for that
		// style name.
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(
				SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style)
				.intValue());

		// With the override set, the list has exactly one row, the location's own entry. Otherwise
		// there is one row per manufacturer, in array order: three manufacturers give three rows.
		if (SplashScreen.msMain.locations[SplashScreen.nChosenLocation].override_manufacturer_roadside_numbers == true) {
			roadsideArray.add(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].roadsides);
		} else {
			for (int i = 0; SplashScreen.msMain.manufacturers.length > i; i++) {
				roadsideArray.add(SplashScreen.msMain.manufacturers[i].roadside_numbers);
			}
		}

		ListView listView = (ListView) findViewById(R.id.roadsideAssistanceListView);

		// Returning false from areAllItemsEnabled makes the ListView ask the adapter about each
		// item one by one.
		listView.setAdapter(new RoadSideItemAdapter(this,
				R.layout.pro_roadside_assistance_list_item, roadsideArray) {
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}
		});

		listView.setClickable(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Without the telephony feature, only a toast is shown, with no event logged and
				// no dialog.
				if (Utils.isFeatureAvailable(activity, "android.hardware.telephony")) {

					// Builds an event such as "Road Side Number Called - <name> - <number>".
					String strRoadSideCall = "Road Side Number Called - "
							+ roadsideArray.get(position).name + " - "
							+ roadsideArray.get(position).number;

					String[] callParams = {
						strRoadSideCall
						};
					Utils.pushToFlurryAPI(callParams);
					alertCallDialog(roadsideArray.get(position).number);
				} else {
					Toast.makeText(context, getString(R.string.noPhoneMessage),
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	public void alertCallDialog(String strNumber) {
		// A final copy, so the anonymous Yes listener can capture the number.
		final String callNumber = strNumber;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because of setCancelable(false), the Back key cannot dismiss the dialog. The user must
		// pick No or Yes.
		builder.setMessage("Would you like to call \n" + strNumber)
				.setCancelable(false)
				.setNegativeButton("No, Thanks",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// The method callNumber and the local variable callNumber live in
								// separate namespaces, so this passes the captured number to the
								// method.
								callNumber(callNumber);

							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void callNumber(String strNumber) {
		// The number is added to the scheme as it is, so "555 0100" becomes "tel:555 0100".
		String number = "tel:" + strNumber;
		try {
			// ACTION_CALL starts the call without the dialer's confirmation step, which is why the
			// dialog asks first.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
			startActivity(callIntent);

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(this, "Couldn't place call, " + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
