/*
 * Walks the user from choosing a dealer location to choosing All, New or Used inventory. onCreate
 * builds the inventory id list and the location names, and what it shows depends on how many ids
 * there are: several ids give a location list, one id is chosen automatically, and none goes
 * straight to the type options. Choosing a location fills the static locationChosen, starts the
 * background count query and swaps the list to the options. Choosing an option calls launchIntent.
 * With fewer than three matching vehicles it opens a web page; otherwise it opens
 * InventoryListViewActivity.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class InventoryBrowseActivity extends SherlockActivity {

	Context context = this;
	ListView listView;
	/**
	 * Indices counted among listed locations only, that is those whose inventory_id is longer than
	 * two characters. The list is recreated in every onCreate and appended to by clicks.
	 */
	public static List<Integer> locationChosen;
	String query = null;
	ArrayAdapter<String> modeAdapter;
	RelativeLayout invProgress;
	/**
	 * Filled by the count task as [new, used]; it stays null until a query succeeds.
	 */
	int[] numOfVehicles;
	int numOfNewVehicles, numOfUsedVehicles;
	ArrayList<String> invIds;
    String[] options = {"All", "New", "Used"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//get the array of inventory ids and a array for the locations that are valid
        invIds = InventoryUtils.buildInvIdArray();
		// Built after invIds because whether "All" is added depends on invIds.size().
		ArrayList<String> locationNames = buildLocationNameArray();

		// set layout properties
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pro_inventory_list_view);

		//set action bar properties
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));

		//load the location icon as the action bar logo

		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation +".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setTitle("Choose Inventory to Browse");


		invProgress = (RelativeLayout) findViewById(R.id.inventoryProgressBarLayout);
		listView = (ListView) findViewById(R.id.inventorylistView);
		invProgress.setVisibility(View.GONE);


		//create array to store location that user chose
		locationChosen =  new ArrayList<Integer>();

		if (invIds.size() > 1) {

			modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, locationNames);
			listView.setAdapter(modeAdapter);

			AdapterView.OnItemClickListener clickListenerLocation = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					//the first entry selects all locations

							if (!InventoryUtils.isNetworkAvailable(getString(R.string.appcenter)))
                            {showNetworkDialog();}
							else if (position == 0) {
								// "All" adds every index from 0 to invIds.size() - 1.
								for (int i = 0; invIds.size() > i; i++) {
									locationChosen.add(i);
								}
								// The count query starts before the list is swapped; the task
								// hides the list until the counts arrive.
								getUsedNewCount();
								setNewAdapter();
							}
							else {
							// Row 0 is "All", so row n maps to listed location n - 1.
							locationChosen.add(position - 1);
                                getUsedNewCount();
                                setNewAdapter();
                            }
						}
					};
			listView.setOnItemClickListener(clickListenerLocation);
			}
		else if (invIds.size() == 1){
					// A single inventory skips the location list entirely.
					locationChosen.add(0);
                    getUsedNewCount();
					setNewAdapter();
		}
		else {
            // With no inventory ids, locationChosen stays empty when the count query is built.
            getUsedNewCount();

			modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, options);
			listView.setAdapter(modeAdapter);

			AdapterView.OnItemClickListener clickListenerLocation = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					if (!InventoryUtils.isNetworkAvailable(getString(R.string.appcenter)))
					{showNetworkDialog();}
					else {

						// The option text is compared ignoring case and mapped to the lowercase
						// type that launchIntent expects.
						if (options[position].equalsIgnoreCase("all")) {
							launchIntent("all");
						}
						if (options[position].equalsIgnoreCase("new")) {
							launchIntent("new");
						}
						if (options[position].equalsIgnoreCase("used")) {
							launchIntent("used");
						}
					}
				}
			};
			listView.setOnItemClickListener(clickListenerLocation);
		}
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onStart() {
        super.onStart();
        // A Flurry session starts only when a key is configured, while onStop ends the session
        // either way.
        if (SplashScreen.msMain.flurryKey.length() != 0){
            FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	private void setNewAdapter() {
						modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, options);
						listView.setAdapter(modeAdapter);

						AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								//show network alert dialog
								if (!InventoryUtils.isNetworkAvailable(getString(R.string.appcenter)))
								{showNetworkDialog();}
								else {

									// Passes the option text as shown ("All", "New", "Used");
									// launchIntent compares it ignoring case.
									launchIntent(options[position]);

								}

							}
						};
						listView.setOnItemClickListener(clickListener);
					}

	private void launchIntent(String typeOfInv) {
		Intent myIntent = null;
		// Fallback URLs and the website come only from the first chosen location, even when all
		// are chosen. Its index counts listed locations only, so it is matched to its place in
		// locations here; with none listed, the location shown is used.
		int chosen = SplashScreen.nChosenLocation;
		// Example: locations A (inventory_id "12345"), B ("") and C ("678") with
		// locationChosen.get(0) = 1. listed increments only for A and C, since && skips listed++
		// for B, so C matches and chosen = 2.
		for (int i = 0, listed = 0; !locationChosen.isEmpty() && i < SplashScreen.msMain.locations.length; i++) {
			if (SplashScreen.msMain.locations[i].inventory_id.length() > 2 && listed++ == locationChosen.get(0)) {
				chosen = i;
			}
		}
		String newSalesOverride = SplashScreen.msMain.locations[chosen].new_sales_inventory_fallback;
		String usedSalesOverride = SplashScreen.msMain.locations[chosen].used_sales_inventory_fallback;
		String website = SplashScreen.msMain.locations[chosen].website_url;
        // params[0] stays null for a type other than all, new or used.
        String[] params = new String[1];
		if (typeOfInv.equalsIgnoreCase("all") ) {
            params[0] = "Inventory Browsed - All";
        }
        if (typeOfInv.equalsIgnoreCase("new") ) {
            params[0] = "Inventory Browsed - New";
        }
        if (typeOfInv.equalsIgnoreCase("used") ) {
            params[0] = "Inventory Browsed - Used";
        }
		// Until the count task finishes, both counts are still 0, so every choice opens the web
		// page. The "all" fallback uses the new-sales URL, and a fallback longer than one
		// character beats the website.
		if (typeOfInv.equalsIgnoreCase("all") && ( (numOfNewVehicles + numOfUsedVehicles) < 3)){
			myIntent = new Intent(this,  dealerappWebView.class);
			if (newSalesOverride.length() > 1) {
				myIntent.putExtra("url", newSalesOverride);
			}
			else {
				myIntent.putExtra("url", website);
			}
		}
		else if (typeOfInv.equalsIgnoreCase("all") ) {
			// "all" sends the sum of both counts as the number of vehicles, for example 10 new
			// plus 5 used gives 15.
			myIntent = new Intent(this,  InventoryListViewActivity.class);
			myIntent.putExtra("newOrUsed", "all");
			myIntent.putExtra("numOfVehicles",(numOfNewVehicles + numOfUsedVehicles));
		}
		else if (typeOfInv.equalsIgnoreCase("new") && (numOfNewVehicles < 3) ) {
			myIntent = new Intent(this,  dealerappWebView.class);
			if (newSalesOverride.length() > 1) {
				myIntent.putExtra("url", newSalesOverride);
			}
			else {
				myIntent.putExtra("url", website);
			}

		}
		else if (typeOfInv.equalsIgnoreCase("new") ) {
			myIntent = new Intent(this,  InventoryListViewActivity.class);
			myIntent.putExtra("newOrUsed", "new");
			myIntent.putExtra("numOfVehicles", numOfNewVehicles);
		}
		else if (typeOfInv.equalsIgnoreCase("used") && (numOfUsedVehicles < 3)) {
			myIntent = new Intent(this,  dealerappWebView.class);
			if (usedSalesOverride.length() > 1) {
				myIntent.putExtra("url", usedSalesOverride);
			}
			else {
				myIntent.putExtra("url", website);
			}
		}
		else if (typeOfInv.equalsIgnoreCase("used") ) {
			myIntent = new Intent(this,  InventoryListViewActivity.class);
			myIntent.putExtra("newOrUsed", "used");	
			myIntent.putExtra("numOfVehicles", numOfUsedVehicles);
		}

        Utils.pushToFlurryAPI(params);
		// The Flurry event is pushed before the screen is started, with the label picked above.
		startActivityForResult(myIntent, 0);

	}

	private void getUsedNewCount() {
		// Builds the count query from the current invIds and locationChosen; the task runs it off
		// the main thread.
		new getVehicleCount().execute(InventoryUtils.buildCountQuery(this, invIds, locationChosen));
	}


	/**
	 * Puts "All" first only when there is more than one inventory id, which matches the position 0
	 * handling in onCreate.
	 */
	private ArrayList<String> buildLocationNameArray() {
		ArrayList<String> locNameArray = new ArrayList<String>();

        if (invIds.size() > 1) {
            locNameArray.add("All");
        }
        // Only locations whose inventory_id is longer than two characters are listed, the same
        // test launchIntent uses to count listed locations.
        for (Location loc : SplashScreen.msMain.locations) {
            if (loc.inventory_id.length() > 2){
                locNameArray.add(loc.name);
            }
        }
        return locNameArray;
	}

	// this class send out a query and brings back a count
	private class getVehicleCount extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The list is hidden while counting, so no option can be picked with half-updated
			// counts.
			listView.setVisibility(View.GONE);
			invProgress.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// The network is checked again on the background thread. A failed parse is caught and
			// only logged, so numOfVehicles keeps its previous value.
			if (InventoryUtils.isNetworkAvailable(getString(R.string.appcenter))){
				try {
					numOfVehicles = InventoryUtils.parseUsedNewXml(params[0]);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Always returns true, so onPostExecute always restores the list and hides the
			// progress layout.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// counts stay unchanged when the query could not be made
				if (numOfVehicles != null) {
					// Index 0 of the parsed array is read as the new count and index 1 as the used
					// count.
					numOfNewVehicles = numOfVehicles[0];
					numOfUsedVehicles = numOfVehicles[1];
				}
				invProgress.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

    /**
     * The dialog only dismisses itself; to retry, the user taps the row again.
     */
    private void showNetworkDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please try again later.")
                .setCancelable(true)
                .setTitle("No Network Detected")
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



}
