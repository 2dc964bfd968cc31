/*
 * Lists the stored service records for one vehicle as buttons, with pending ones under one header
 * and completed ones under another. onCreate reads the vehicle name and, when the screen is opened
 * from the mail screen, the details of a new request. onResume then inserts that request once
 * through ServiceHistoryDataSource and rebuilds the whole list from the database. Each button
 * carries its index into serviceHistoryList. A tap stores the matching record in the static
 * nChosenServiceHistory before starting ServiceHistoryDetailActivity, which reads that field when
 * its instance is built.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.ServiceHistory;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class ServiceHistoryActivity extends SherlockActivity {
	/**
	 * Static handoff to ServiceHistoryDetailActivity, which copies it into a field as soon as its
	 * instance is constructed, so it must be set before that activity starts.
	 */
	public static ServiceHistory nChosenServiceHistory;
	LinearLayout mainLayout;
	ArrayList<ServiceHistory> serviceHistoryList;
	/**
	 * Built with this activity as the context; each use below opens the database and closes it
	 * again around its own work.
	 */
	ServiceHistoryDataSource datasource = new ServiceHistoryDataSource(this);
	String vehicleName;
	String dateTime, comments, serviceType;
	/**
	 * True only until the first list build, which clears it so that later resumes do not insert
	 * the same request again.
	 */
	boolean fromMailActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_my_garage_service_history);
		
		configureActionBar();

		mainLayout = (LinearLayout) findViewById(R.id.ServiceHistoryLayout);
	
		// Every lookup filters on this name, so an extra that matches no stored name gives the two
		// headers with no buttons under them.
		vehicleName = getIntent().getStringExtra("vehicle_name");
		// A screen restored after rotation has already saved the request.
		fromMailActivity = savedInstanceState == null && getIntent().getBooleanExtra("fromMailActivity", false);
		if (fromMailActivity) {
			// These three extras are read only for a fresh launch from the mail screen and stay
			// null otherwise.
			dateTime = getIntent().getStringExtra("requested_datetime");
			serviceType = getIntent().getStringExtra("service_type");
			comments = getIntent().getStringExtra("comments");
		}
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called from onResume, so this runs on every resume. The request from the mail screen is
	 * inserted once, and the headers and buttons are rebuilt each time.
	 */
	private void setServiceButtonItems() {
		// Clearing first keeps each resume from stacking another copy of the headers and buttons
		// under the old ones.
		mainLayout.removeAllViews();
		if (fromMailActivity) {
			fromMailActivity = false;
			// Add me to the service history list
			datasource.open();
			ServiceHistory serviceHistory = new ServiceHistory();
			// createServiceHistory does not write the id column, so this value is never stored;
			// the database assigns the row's id, and the copy it returns is not used here.
			serviceHistory.setCustomerServiceHistoryId(2);
			serviceHistory.setName(vehicleName);
			serviceHistory.setComments(comments);
			// Stored as the text "false", the same string the pending loop below compares against,
			// so the new request appears under Pending Items.
			serviceHistory.setCompleted("false");
			serviceHistory.setService(serviceType);
			serviceHistory.setServiceDate(dateTime);
			datasource.createServiceHistory(serviceHistory);
			
			
			datasource.close();
		}
		// Reloaded after any insert so that the new row is included in the buttons.
		serviceHistoryList = setServiceHistoryList();
		// place pending items on top
		setPendingServiceTV();
		// Two passes over the same list group items by status, and a record whose completed value
		// is neither "true" nor "false" gets no button. Example: statuses [true, false, true] give
		// the pending header, a button for index 1, the completed header, then buttons for indexes
		// 0 and 2.
		for (int i = 0; serviceHistoryList.size() > i; i++) {
			if (serviceHistoryList.get(i).getCompleted().equals("false")) {
				setServiceItems(serviceHistoryList.get(i), i);
			};
		}
		setCompletedServiceTV();
		for (int i = 0; serviceHistoryList.size() > i; i++) {
			if (serviceHistoryList.get(i).getCompleted().equals("true")) {
				setServiceItems(serviceHistoryList.get(i), i);
			};
		}
	}

	private void setPendingServiceTV() {
		TextView pendingServiceTV = new TextView(this);
		pendingServiceTV.setText("Pending Items:");
		pendingServiceTV.setTextSize(18);
		pendingServiceTV.setTextColor(Color.BLACK);
		pendingServiceTV.setTypeface(null, Typeface.BOLD);
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		mainLayout.addView(pendingServiceTV, params);
	}


	// Adds a button for one service item.  
	private void setServiceItems(ServiceHistory item, int position) {
		// add button dynamically and set look 
		Button serviceBtn = new Button(this);
		// formated date 
		String serviceDate = formatServiceDate(item.getServiceDate());
		// The label is the date text before the first whitespace, a dash, then the service name; a
		// stored date "X Y" with service "Oil" shows "X - Oil".
		serviceBtn.setText(serviceDate + " - " + item.getService());
		serviceBtn.setTextSize(18);
		serviceBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_garage_service_btn_bg));
		serviceBtn.setPadding(10, 10, 10, 10);
		serviceBtn.setTextColor(Color.BLACK);
		serviceBtn.setGravity(Gravity.LEFT);
		serviceBtn.setGravity(Gravity.CENTER_VERTICAL);
		// The tag is the index in the full serviceHistoryList, not the button's place on screen.
		// This lets the click handler find the right record even though completed items are drawn
		// after the pending ones.
		serviceBtn.setTag(position);
		serviceBtn.setOnClickListener(buttonOnClick(serviceBtn));
				
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 15;
		params.rightMargin = 15;
		params.bottomMargin = 15;
		mainLayout.addView(serviceBtn, params);
	}

	private void setCompletedServiceTV() {
		TextView completedServiceTV = new TextView(this);
		completedServiceTV.setText("Completed Service Items:");
		completedServiceTV.setTextSize(18);
		completedServiceTV.setTextColor(Color.BLACK);
		completedServiceTV.setTypeface(null, Typeface.BOLD);
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		mainLayout.addView(completedServiceTV, params);
	}
	
	// takes the DB entry for service date and keeps only the part before the first whitespace.
	private String formatServiceDate(String serviceDateFromDb){
		// Splitting on single whitespace characters and taking the first part gives the text
		// before the first whitespace, or the whole string if it has none; a leading space gives
		// an empty first part.
		String parts[] = serviceDateFromDb.split("\\s");
		return parts[0];
	}
	
	// gets the history for the specific vehicle name
	private ArrayList<ServiceHistory> setServiceHistoryList() {
		ArrayList<ServiceHistory> historyList = new ArrayList<ServiceHistory>();
		datasource.open();
		// Opens, queries and closes in one step so that no connection stays open between resumes;
		// the empty list created above is simply replaced by the returned one.
		historyList = datasource.getServiceHistoryByName(vehicleName);
		datasource.close();
		return historyList;
	}
	
	// Button OnClick listener to get specific history item;
	View.OnClickListener buttonOnClick(final Button button) {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Reads the index set by setServiceItems. It matches serviceHistoryList because
				// setServiceButtonItems replaces the list and rebuilds the buttons together.
				int position = (Integer) button.getTag();
				ServiceHistory chosenServiceHistory = serviceHistoryList.get(position);
				nChosenServiceHistory = chosenServiceHistory;
				
				Intent myIntent = new Intent(ServiceHistoryActivity.this, ServiceHistoryDetailActivity.class);
				ServiceHistoryActivity.this.startActivityForResult(myIntent, 0);
				
			}
		};
	}
	private void configureActionBar() {
		ActionBar aBar = getSupportActionBar();
		//change the background
		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));		
		//change the logo
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png"); 
		// The logo is a PNG in app-private file storage whose name includes the chosen location
		// index from SplashScreen.
		Drawable d = Drawable.createFromPath(filePath.toString());
		aBar.setLogo(d);
		aBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	        // Up navigation starts the tabbed screen with a tab extra of 3 instead of finishing
	        // this activity.
	        Intent myintent = new Intent(this, ActionBarTabs.class);
	        myintent.putExtra("tab", 3);
	        startActivityForResult(myintent, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		// Rebuilding here rather than in onCreate means that coming back from another screen
		// redraws the list from the database.
		setServiceButtonItems();
		super.onResume();
	}
}
