/*
 * Runs a step-by-step vehicle search in which the user narrows inventory by location, new or used,
 * make, model, year and then maximum price. Each step folds the checked rows into appendString as
 * one query parameter and advances searchSteps. It then fetches the new and used counts, and that
 * task's completion starts a fetch of the remaining search options. That fetch fills the option
 * arrays and shows the list for the following step. searchVehicles hands the accumulated
 * parameters to the list activity, and this screen then restarts from BASE.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InventorySearchActivity extends SherlockActivity {
	/**
	 * The last step whose selection has been folded into appendString; the list on screen belongs
	 * to the step after it, so BASE means nothing has been chosen yet and locations are shown.
	 */
	InventorySearchSteps searchSteps = InventorySearchSteps.BASE;
	
	//Search parameter string.
	String appendString = "";
	
	//Custom list view, list view, list array, adapter, and checked array.
	ListView listView;
	InventorySearchAdapter adapter;
	/**
	 * One flag per row of the current list, indexed by row position minus one because the list
	 * view's header takes position 0; a fresh all-false array replaces it whenever a new list is
	 * shown.
	 */
	boolean[] checkedItems;
	CheckBox headerCheckBox;
	
	//Integer used for keeping track of the max price search, the seek bar, a text view for said seek bar, and both of the buttons
	int maxPriceSearch;
	SeekBar seekBar;
	TextView seekBarTitle;
	Button btnSearchNow;
	Button btnSearchNext;
	
	//Text view for the header text.
	TextView headerText;
	
	//The overlay for when data is loading.
	LinearLayout overlay;
	
	//Inventory id array for buiding the list for location selection.
	ArrayList<String> invIds;
	
	//The working array.
	ArrayList<String> workingArray;
	
	//Arrays for each step of the search.
	ArrayList<String> locationArray;
	ArrayList<String> newAndUsedArray;
	ArrayList<String> makeArray;
	ArrayList<String> modelArray;
	ArrayList<String> yearArray;
	ArrayList<String> priceArray;
	
	//Int arrays for numbers of vehicles.
	int[] numberOfVehicles;
	/**
	 * Indices of the chosen locations, added by updateAppendString at the LOCATION step and passed
	 * to the count query.
	 */
	List<Integer> location;
	int numOfCars;
	/**
	 * Copied from numberOfVehicles after each count fetch; they keep their previous values when
	 * the fetch yields no array.
	 */
	int numOfNewVehicles;
	int numOfUsedVehicles;

	//Integers representing the field sections of the search options XML.
	final int NEW_USED_FIELDS = 1;
	final int MAKE_FIELDS = 2;
	final int MODEL_FIELDS = 3;
	final int YEAR_FIELDS = 4;
	final int PRICE_FIELDS = 5;
	
	Context context = this;
	
	//Override onCreate
	protected void onCreate(Bundle savedInstanceState) {
		//Setup First
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_inventory_search);
		final ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
		// The logo file name is built from the chosen location index and is looked up in the app's
		// private files directory.
		File filePath = SplashScreen.getAppContext()
					   .getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		
		bar.setLogo(d);
		bar.setTitle("Search Our Inventory");
		
		invIds=InventoryUtils.buildInvIdArray();
		location = new ArrayList<Integer>();
		
		// Views must be bound before setupLocationList, because with a single location it reads
		// headerCheckBox through updateAppendString and starts the first fetch.
		hookUpXml();
		setupLocationList();
		configureListView();
		super.onCreate(savedInstanceState);
	}
	//Function to associated views with XML
	private void hookUpXml(){
		//List View
		//Add a header view based off the Pro & New Used header for simplicity.
		//Associate the check box and the text view with the one in the header.
		listView = (ListView)findViewById(R.id.proInventorySearchListView);
		RelativeLayout listHeaderView = (RelativeLayout)getLayoutInflater().inflate(
				R.layout.pro_inventory_search_header, null);
		listView.addHeaderView(listHeaderView);
			
		overlay = (LinearLayout)findViewById(R.id.proInventorySearchListViewOverlay);
		
		//Buttons, and their onClick Listeners
		btnSearchNow = (Button)findViewById(R.id.proInventorySearchSearchBtn);	
		btnSearchNext = (Button)findViewById(R.id.proInventorySearchNextBtn);
		headerText = (TextView)findViewById(R.id.proInventorySearchHeaderText);
		
		headerCheckBox = (CheckBox)findViewById(R.id.proInventorySearchListItemCheckBox);
		// A checked header stands for every row of the current list; updateAppendString reads it
		// at the LOCATION step to select all locations.
		headerCheckBox.setChecked(true);
		
		btnSearchNow.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				searchNow(v);
			}
		});
		btnSearchNext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				nextSearch(v);
			}
		});
		
		//Seek bar for the maximum price.
		seekBar = (SeekBar)findViewById(R.id.proInventorySeekBar);
		seekBarTitle = (TextView)findViewById(R.id.proInventorySeekBarTitle);
	}
	private void configureListView(){
		adapter = new InventorySearchAdapter(this, android.R.layout.simple_list_item_multiple_choice, null);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("TEST", "Position is: " + position);
				
				//Position zero is the header.
				if(position==0){
					// Tapping the header flips it, and when it becomes checked every row flag is
					// cleared so the header alone stands for the whole list; unchecking it leaves
					// the flags as they are.
					headerCheckBox.toggle();
					for(int i = 0; i < checkedItems.length; i++){
						if(checkedItems[i] == true){
							if(headerCheckBox.isChecked())
								checkedItems[i] = false;
						}
					}
				}
				CheckBox cb = (CheckBox)view.findViewById(R.id.proInventorySearchListItemCheckBox);
					
				// A row tap clears the header, flips the row's check box and flips the matching
				// flag; for example, a tap at position 3 toggles checkedItems[2].
				if(position!=0){
					headerCheckBox.setChecked(false);
					if(cb.isChecked()){
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
					//Update the checked array!
					if(checkedItems[position-1])
						checkedItems[position-1] = false;
					else{
						checkedItems[position-1] = true;
					}
				}
				
				// The adapter keeps this array reference, so rows drawn later show the same flags.
				adapter.createCheckedArray(checkedItems);
					
			}
				
		});
	}
	
	private void drawRangeBar(){
		for(String price : priceArray){
			Log.d("TEST", "Price is: " + price);
		}
		// priceArray holds the low price at index 0 and the high price at index 1. Rounding
		// outward keeps both bounds inside the slider range; for example, a low of 4999.5 and a
		// high of 12000.2 give minPrice 4999 and maxPrice 12001, a difference of 7002.
		int maxPrice = (int)Math.ceil(Double.parseDouble(priceArray.get(1)));
		int minPrice = (int)Math.floor(Double.parseDouble(priceArray.get(0)));
		
		int difference = maxPrice-minPrice;
		
		// With equal bounds there is nothing to choose, so that price becomes the maximum and the
		// search starts at once.
		if(maxPrice==minPrice){
			maxPriceSearch = maxPrice;
			
			//Only one price, so search for vehicles right away.
			listView.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			seekBarTitle.setVisibility(View.GONE);
			overlay.setVisibility(View.VISIBLE);
			
			btnSearchNow.setEnabled(false);
			btnSearchNext.setEnabled(false);
			updateAppendString();
			searchVehicles();
			
			
		} else {
			listView.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			seekBarTitle.setVisibility(View.VISIBLE);
			// The slider runs from 0 to difference and starts at the top, so the default is the
			// highest price; progress p maps to minPrice + p, so 3000 gives 7999 with the numbers
			// above.
			seekBar.setMax(difference);
			seekBar.setProgress(difference);
			seekBarTitle.setText("Search for cars under $" + maxPrice);
			maxPriceSearch = maxPrice;
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					maxPriceSearch = minPrice + progress;
					seekBarTitle.setText("Search for cars under $"+maxPriceSearch);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
			});
		}
	}
	
	private void getUsedNewCount(){
		// The count fetch runs first and its completion starts the options fetch, so every step
		// makes both requests in that order.
		new getVehicleCount().execute(InventoryUtils.buildCountQuery(this, invIds, location));
	}
	private class getVehicleCount extends AsyncTask<String, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			// The overlay and the disabled buttons stay in place until ParseSearchOptions succeeds
			// and restores them.
			listView.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			seekBarTitle.setVisibility(View.GONE);
			overlay.setVisibility(View.VISIBLE);
			btnSearchNow.setEnabled(false);
			btnSearchNext.setEnabled(false);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			if (InventoryUtils.isNetworkAvailable(getString(R.string.appcenter))){
				try {
					// Parse failures are only printed and leave numberOfVehicles as it was, and
					// the chain still goes on to the options fetch.
					numberOfVehicles = InventoryUtils.parseUsedNewXml(params[0]);
				} catch (NullPointerException e){
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e){
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable(){
					public void run(){
						showNetworkDialog();
					}
				});
				// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the options
				// fetch is not started.
				cancel(true);
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Log.d("TEST", "New Vehicles: " + numOfNewVehicles);
				Log.d("TEST", "Used Vehilces: " + numOfUsedVehicles);
			
				// Index 0 holds the new count and index 1 the used count. Both stay unchanged when
				// the count could not be read.
				if(numberOfVehicles != null){
					numOfNewVehicles = numberOfVehicles[0];
					numOfUsedVehicles = numberOfVehicles[1];
				}
				
				// The query carries every parameter chosen so far, so the returned options are
				// limited by the earlier steps.
				new ParseSearchOptions().execute(buildSearchQuery());
			
			}
			super.onPostExecute(result);
		}
		
	}
	
	private void setupLocationList(){
		adapter = new InventorySearchAdapter(this, android.R.layout.simple_list_item_multiple_choice, null);
		if(searchSteps == InventorySearchSteps.BASE){
			locationArray = new ArrayList<String>();
			
			//Add location names to the array.
			for(Location loc : SplashScreen.msMain.locations){
				// Only locations whose inventory id is longer than two characters are offered.
				if(loc.inventory_id.length()>2)
					locationArray.add(loc.name);
			}
				
			checkedItems = new boolean[locationArray.size()];
				
			//If there is only one location, then check it and do the next step.
			if(locationArray.size()==1){
				// A single location leaves nothing to choose, so it is selected and the step moves
				// to LOCATION. Its id then goes into appendString, and the next step's data is
				// fetched at once.
				checkedItems[0] = true;
				searchSteps = InventorySearchSteps.values()[ searchSteps.ordinal() + 1 ];
				updateAppendString();
				getUsedNewCount();
			} else {
				adapter.setArrayList(locationArray);
				adapter.createCheckedArray(checkedItems);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
	//Function for parsing the search options.
	private void populateArrays(String url) throws  XmlPullParserException,
	IOException, NullPointerException {
		//Debugging log.
		Log.d("TEST", url);
				
		//Create arrays to hold the string values of the location options.	
		newAndUsedArray = new ArrayList<String>();
		makeArray = new ArrayList<String>();
		modelArray = new ArrayList<String>();
		yearArray = new ArrayList<String>();
		priceArray = new ArrayList<String>();
				
		//The field section currently being read.
		int type = 0;
		// type holds the last section tag seen; the text of each later field tag goes into that
		// section's array.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
				
		URL invData = new URL(url);
				
		InputStream in = (InputStream)invData.getContent();
				
		Reader reader = new InputStreamReader(in);
		xpp.setInput(reader);
		int eventType = xpp.getEventType();
		
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_TAG:
				String name = xpp.getName();
				
				if(name.equalsIgnoreCase("new_used_fields")){
					type = NEW_USED_FIELDS;
				}
				if(name.equalsIgnoreCase("field")){
					// next() moves to the tag's text; an empty field lands on its end tag, where
					// getText returns null, so nothing is added.
					xpp.next();
					if(type == NEW_USED_FIELDS){
						if(xpp.getText()!=null)
							newAndUsedArray.add(xpp.getText());
					} else if (type == MAKE_FIELDS){
						if(xpp.getText()!=null)
							makeArray.add(xpp.getText());
					} else if (type == MODEL_FIELDS){
						if(xpp.getText()!=null)
							modelArray.add(xpp.getText());
					} else if (type == YEAR_FIELDS){
						if(xpp.getText()!=null)
							yearArray.add(xpp.getText());
					}
				} 
				if(name.equalsIgnoreCase("make_fields")){
					type = MAKE_FIELDS; 
				} if (name.equalsIgnoreCase("model_fields")){
					type = MODEL_FIELDS;
				} if (name.equalsIgnoreCase("year_fields")){
					type = YEAR_FIELDS;
				} if (name.equalsIgnoreCase("low")){
					xpp.next();
					// low is inserted at index 0 and high at index 1, which is the order
					// drawRangeBar reads them in; inserting at index 1 needs one entry already
					// present, so low must come before high in the document.
					priceArray.add(0, xpp.getText());
				} if (name.equalsIgnoreCase("high")){
					xpp.next();
					priceArray.add(1, xpp.getText());
				}
				break;
				default:
					break;
			}
			eventType = xpp.next();
		}
	}
	
	public void nextSearch(View v){
		if (!InventoryUtils.isNetworkAvailable(getString(R.string.appcenter))){
			showNetworkDialog();
			return;
		}
		// Advancing first makes updateAppendString read the list that was just on screen; the step
		// stops at PRICE, the last value.
		if(searchSteps!=InventorySearchSteps.PRICE)
			searchSteps = InventorySearchSteps.values()[ searchSteps.ordinal() + 1 ];
		updateAppendString();
		if(searchSteps == InventorySearchSteps.PRICE)
			searchVehicles();
		getUsedNewCount();
	}

	private void updateAppendString(){
		String preAppendString = "";
		// At LOCATION a checked header selects every location. At later steps a checked header
		// means all flags are false, and an all-false array adds nothing, so that step does not
		// narrow the search.
		if(searchSteps == InventorySearchSteps.LOCATION){
			if(headerCheckBox.isChecked()){
				for(int i = 0; i < checkedItems.length; i++){
					checkedItems[i] = true;
				}
			}
		}
		// Checked values are joined with commas; for example, makeArray ["A", "B C", "D"] with
		// flags [false, true, true] gives "B C,D", which becomes "&make=B%20C,D".
		for(int i = 0; i < checkedItems.length; i++){
			if(checkedItems[i]){
				if(!preAppendString.trim().equals(""))
					preAppendString += ",";
				if(searchSteps == InventorySearchSteps.LOCATION){
					preAppendString += invIds.get(i);
					// These indices feed the count query built in getUsedNewCount.
					location.add(i);
				} else if (searchSteps == InventorySearchSteps.NEWUSED){
					preAppendString += newAndUsedArray.get(i);
				} else if (searchSteps == InventorySearchSteps.MAKE){
					preAppendString += makeArray.get(i);
				} else if (searchSteps == InventorySearchSteps.MODEL){
					preAppendString += modelArray.get(i);
				} else if (searchSteps == InventorySearchSteps.YEAR){
					preAppendString += yearArray.get(i);
				}
			}
		}
		// The price step has no list selection and appends only the slider value.
		if(searchSteps == InventorySearchSteps.PRICE)
			preAppendString += maxPriceSearch;
		if (!preAppendString.trim().equals("")){
			// Only spaces are encoded; any other character is passed into the URL as it is.
			preAppendString = preAppendString.replace(" ", "%20");
			if(searchSteps == InventorySearchSteps.LOCATION){
				appendString += "&inventory_id="+preAppendString;
			} else if (searchSteps == InventorySearchSteps.NEWUSED){
				appendString += "&new_used="+preAppendString;
			} else if (searchSteps == InventorySearchSteps.MAKE){
				appendString += "&make="+preAppendString;
			} else if (searchSteps == InventorySearchSteps.MODEL){
				appendString += "&model="+preAppendString;
			} else if (searchSteps == InventorySearchSteps.YEAR){
				appendString += "&year="+preAppendString;
			} else if (searchSteps == InventorySearchSteps.PRICE){
				appendString += "&max_price="+preAppendString;
			}
		}
	}
	
	//Forms the proper query of the data that we need.
	private String buildSearchQuery(){
		String searchQuery = getString(R.string.appcenter)
							 + "/api/inventory_items/search_fields?"
							 + "api_key=" + getString(R.string.api_key)
							 + "&bundle_id=" + getString(R.string.bundle_id);
		// The base query always carries the key and bundle id, and the chosen filters follow in
		// the order of the steps.
		if(!appendString.trim().equals(""))
			searchQuery += appendString;
		Log.d("TEST", searchQuery);
		return searchQuery;
	}
	
	public void searchNow(View v){
		if (!InventoryUtils.isNetworkAvailable(getString(R.string.appcenter))){
			showNetworkDialog();
			return;
		}
		listView.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		seekBarTitle.setVisibility(View.GONE);
		overlay.setVisibility(View.VISIBLE);
		
		btnSearchNow.setEnabled(false);
		btnSearchNext.setEnabled(false);
		// Advancing folds the on-screen selection into appendString before the search; at PRICE
		// the step stays put and the current maxPriceSearch is appended.
		if(searchSteps!=InventorySearchSteps.PRICE)
			searchSteps = InventorySearchSteps.values()[ searchSteps.ordinal() + 1 ];
		updateAppendString();
		searchVehicles();
	}
	
	private void searchVehicles(){
		// The count goes to the list activity along with the same parameters.
		int numOfVehicles = InventoryUtils.getSearchCount(context, appendString);

		Intent intent = new Intent(this, InventoryListViewActivity.class);
		intent.putExtra("appendString", appendString);
		intent.putExtra("newOrUsed", "all");
		intent.putExtra("isSearch", true);
		intent.putExtra("numOfVehicles", numOfVehicles);
		startActivity(intent);
		// recreate() exists from Honeycomb on and rebuilds this activity from BASE, so returning
		// from the list starts a new search; on older versions the activity is closed instead.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			recreate();
		else
			finish();
	}
	
	private class ParseSearchOptions extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (InventoryUtils.isNetworkAvailable(getString(R.string.appcenter))){
				try {
					populateArrays(params[0]);
				} catch (NullPointerException e){
					e.printStackTrace();
					// A false result makes onPostExecute show the network dialog instead of a
					// list.
					return false;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e){
					e.printStackTrace();
					return false;
				}
			} else {
				runOnUiThread(new Runnable(){
					public void run(){
						showNetworkDialog();
					}
				});
				cancel(true);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
					
				//Hide the overlay and re-enable the buttons.
				overlay.setVisibility(View.GONE);
				btnSearchNow.setEnabled(true);
				btnSearchNext.setEnabled(true);
				
				// Each new list starts with the header checked and all row flags false, which
				// means every option.
				headerCheckBox.setChecked(true);
				listView.setVisibility(View.VISIBLE);
				// The branch follows the step just completed and shows the options of the step
				// after it.
				if(searchSteps == InventorySearchSteps.BASE){
					headerText.setText("Please choose any and all of the locations whose inventory you would like to search...");
					checkedItems = new boolean[locationArray.size()];
					adapter.setArrayList(locationArray);
				} else if (searchSteps == InventorySearchSteps.LOCATION){
					headerText.setText("Please choose the types of vehicles that you would like to search for...");
					checkedItems = new boolean[newAndUsedArray.size()];
					adapter.setArrayList(newAndUsedArray);
				} else if (searchSteps == InventorySearchSteps.NEWUSED){
					headerText.setText("Please choose which type of vehicles that  you would like to search for...");
					checkedItems = new boolean[makeArray.size()];
					adapter.setArrayList(makeArray);
				} else if (searchSteps == InventorySearchSteps.MAKE){
					headerText.setText("Please choose the models of the vehicles that you would like to search for...");
					checkedItems = new boolean[modelArray.size()];
					adapter.setArrayList(modelArray);
				} else if (searchSteps == InventorySearchSteps.MODEL){
					headerText.setText("Please choose the years of the vehicles that you would like to search for...");
					checkedItems = new boolean[yearArray.size()];
					adapter.setArrayList(yearArray);
				} else if (searchSteps == InventorySearchSteps.YEAR){
					checkedItems = new boolean[priceArray.size()];
					adapter.setArrayList(priceArray);
				}
				adapter.createCheckedArray(checkedItems);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// After YEAR the price list is replaced by the slider. Next is hidden because
				// PRICE is the final step, and Search applies the chosen maximum.
				if(searchSteps == InventorySearchSteps.YEAR){
					headerText.setText("Please choose the maximum price of the vehicles that you would like to search for...");
					btnSearchNext.setVisibility(View.GONE);
					drawRangeBar();
				}
			} else {
				// The options could not be read, so no partial list is shown.
				showNetworkDialog();
			}
			super.onPostExecute(result);
		}
	}
	
	private void showNetworkDialog(){
		// The dialog only informs the user; dismissing it starts no retry.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please try again later.")
			   .setCancelable(true)
			   .setTitle("No Network Detected")
			   .setNeutralButton("OK", new DialogInterface.OnClickListener(){
				   public void onClick(DialogInterface dialog, int id){
					   dialog.cancel();
				   }
			   });
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
