/*
 * Shows one service record, taken from ServiceHistoryActivity's static field when this activity is
 * constructed, and lets the user toggle its status, delete it, or send its details by email. Both
 * the toggle and the delete open the database through ServiceHistoryDataSource, change the row and
 * close it. Each then starts a new ServiceHistoryActivity for the same vehicle name, whose
 * onResume reloads the list. The edit item of delete_edit_menu opens a dialog whose only action
 * sends the record as plain text.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.ServiceHistory;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.Calendar;

public class ServiceHistoryDetailActivity extends SherlockActivity {
	/**
	 * Copied during construction, so it holds the record the list screen chose last; the toggle
	 * changes this same object in place.
	 */
	ServiceHistory nChosenHistory = ServiceHistoryActivity.nChosenServiceHistory;
	Context context = this;
	Button markCompletedBtn;
	TextView serviceType, date, comments;
	ServiceHistoryDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_my_garage_service_history_item);
		
		// Only opened around each change, in the toggle and delete handlers.
		datasource = new ServiceHistoryDataSource(this);
		
		// hookUpXml must run before setXmlFields, which uses the button and text views it finds.
		hookUpXml();
		setXmlFields();
		
		super.onCreate(savedInstanceState);
	}

	private void hookUpXml() {
        ActionBar aBar = getSupportActionBar();
		//change the background
		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));		
		//change the logo
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png"); 
		Drawable d = Drawable.createFromPath(filePath.toString());
		aBar.setLogo(d);
		aBar.setDisplayHomeAsUpEnabled(true);

		serviceType = (TextView) findViewById(R.id.myGarageServiceHistoryDetailServiceType);
		date = (TextView) findViewById(R.id.myGarageServiceHistoryDetailDate);
		comments = (TextView) findViewById(R.id.myGarageServiceHistoryDetailComments);
		markCompletedBtn = (Button) findViewById(R.id.myGarageServiceHistoryDetailBtn);
		markCompletedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The status change is made as a delete followed by a re-insert. The row therefore
				// gets a new id.
				datasource.open();
				//delete current record
				datasource.deleteServiceHistory(nChosenHistory);
				//change status of current record
				if (nChosenHistory.getCompleted().equalsIgnoreCase("true")){
					// Only the values true and false, ignoring case, are flipped; any other text
					// is written back unchanged.
					nChosenHistory.setCompleted("false");
				}
				else if (nChosenHistory.getCompleted().equalsIgnoreCase("false")){
					nChosenHistory.setCompleted("true");
				}
				//insert record with edited status
				datasource.createServiceHistory(nChosenHistory);
				datasource.close();
				
				Intent myIntent = new Intent(
						ServiceHistoryDetailActivity.this,
						ServiceHistoryActivity.class);
				// No mail-screen extra is set, so the list screen only reloads and adds nothing.
				myIntent.putExtra("vehicle_name", nChosenHistory.getName());
				ServiceHistoryDetailActivity.this.startActivityForResult(
						myIntent, 0);

			}
		});
	}
	private void setXmlFields() {
		serviceType.setText(nChosenHistory.getService());
		// The full stored date string is shown here, unlike the list, which keeps only the part
		// before the first whitespace.
		date.setText(nChosenHistory.getServiceDate());
		comments.setText(nChosenHistory.getComments());
		
		ImageView completedImage = (ImageView) findViewById(R.id.myGarageServiceHistoryDetailCompleted);
		// For a pending record the completed image is hidden and the button is relabelled;
		// otherwise both keep what the layout defines.
		if (nChosenHistory.getCompleted().equalsIgnoreCase("false")) {
			completedImage.setVisibility(View.GONE);
			markCompletedBtn.setText("Mark Complete");
		}
	}

		
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.delete_edit_menu, menu);	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	        // Same Up handling as the list screen: the tabbed screen opens on tab 3.
	        Intent myintent = new Intent(this, ActionBarTabs.class);
	        myintent.putExtra("tab", 3);
	        startActivityForResult(myintent, 0); 
			break;
		
		
		case R.id.menu_delete:
			// Open Database
			datasource.open();

			// Delete chosen service item.
			datasource.deleteServiceHistory(nChosenHistory);
			
			// close database
			datasource.close();

			// go back to the service history list.
			Intent myIntent = new Intent(ServiceHistoryDetailActivity.this, ServiceHistoryActivity.class);
			// Starts a fresh list for the same vehicle, which reloads from the database and so no
			// longer shows the deleted row.
			myIntent.putExtra("vehicle_name", nChosenHistory.getName());
			ServiceHistoryDetailActivity.this.startActivityForResult(myIntent, 0);
			break;
		case R.id.menu_edit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Only a positive Email button is set, and because the dialog is cancelable, back
				// dismisses it.
				builder.setCancelable(true).setPositiveButton("Email",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_SUBJECT, nChosenHistory.getService());
								// The body is the date, the comments and the chosen location's
								// name joined by single spaces, and the subject is the service
								// name.
								i.putExtra(Intent.EXTRA_TEXT, nChosenHistory.getServiceDate() + " " 
								+ nChosenHistory.getComments() + " "
								+ SplashScreen.msMain.locations[SplashScreen.nChosenLocation].name);
								
								// If no activity can handle the chooser, the exception is caught
								// and nothing else happens.
								try {
									startActivity(Intent.createChooser(i, "Send mail..."));
								} catch (ActivityNotFoundException ex) {
									
								}

							}
						});
				
				AlertDialog alert = builder.create();
				alert.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	} 
    /**
     * Opens the calendar's insert screen for an event titled Scheduled Service that begins now,
     * with the end time taken from fixed values on a second Calendar. The description is the
     * service name and the place is the chosen location's main address.
     */
    private void calendarIntent() {
      Calendar beginTime = Calendar.getInstance();
      Calendar endTime = Calendar.getInstance();
      endTime.set(2012, 0, 19, 8, 30);
      Intent intent = new Intent(Intent.ACTION_INSERT)
          .setData(CalendarContract.Events.CONTENT_URI)
          .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
          .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
          .putExtra(Events.TITLE, "Scheduled Service")
          .putExtra(Events.DESCRIPTION, nChosenHistory.getService())
          .putExtra(Events.EVENT_LOCATION, SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_address);
    
      startActivity(intent);
    }

}
