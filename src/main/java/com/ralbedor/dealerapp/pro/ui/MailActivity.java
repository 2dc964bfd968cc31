/*
 * Builds and sends a message from the user to one dealer department, showing only the form fields
 * that the message type in the launching intent needs. onCreate reads the intent extras, binds the
 * views, builds the service-type picker and loads the vehicle spinner from local storage;
 * setFields then hides the unused layouts and picks an analytics label. Choosing Send either sends
 * at once or, for schedule_service, first checks the date/time and the vehicle and offers to save
 * a service history entry. onSend runs SendMessage, which probes the server with isServerOnline
 * and then posts the form with postData. Most state is shared with other screens: static location,
 * department and inventory selections, plus the "UserData" preferences that hold the identity
 * fields.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.inventory.InventoryListViewActivity;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryActivity;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryDataSource;
import com.ralbedor.dealerapp.pro.mygarage.VehicleAddEditView;
import com.ralbedor.dealerapp.pro.mygarage.VehiclesDataSource;
import com.ralbedor.dealerapp.shared.DateTimeSelectorActivity;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.ServiceHistory;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MailActivity extends SherlockFragmentActivity
{
	/**
	 * Indexed by the stored int "contactPreference" in postData. The default index 0 sends
	 * "Phone".
	 */
	String[] contactPref = new String[] {"Phone","Email","Text"};
	/**
	 * Preferences file read for firstName, lastName, email, phone and contactPreference. The first
	 * name "9999" is used as the marker for no stored identity.
	 */
	private static final String PREFS_NAME = "UserData";
	/**
	 * Comes from the launching intent. When true, the service selector gets no click listener, and
	 * postData sends the chosen inventory vehicle's fields for quote types instead of a
	 * department_id.
	 */
	boolean isMainDept;
	/**
	 * Set by setFields for each message type and used in the analytics event after a successful
	 * send. It stays null for a type that setFields does not handle.
	 */
	private String flurryString;
	
	String actionBarTitle;
	String typeOfMessage;
	/**
	 * Overwritten on every getServiceItems call, so it always holds the most recent split of the
	 * department's service_types.
	 */
	String[] serviceTypes;
	
	EditText yearInput;
	EditText makeInput;
	EditText modelInput;
	EditText partInput;
	EditText damageInput;
	EditText commentsInput;
	EditText serviceEditText;
	
	Spinner vehicleSpinner;
		
	RelativeLayout vehicleLayout;
	RelativeLayout dateTimeLayout;
	RelativeLayout serviceLayout;
	RelativeLayout identityLayout;
	RelativeLayout yearLayout;
	RelativeLayout makeLayout;
	RelativeLayout modelLayout;
	RelativeLayout partLayout;
	RelativeLayout damageLayout;
	RelativeLayout commentsLayout;
	RelativeLayout sendingImage;
	
	ListView serviceList;

	Button dateTimeButton;
	Button serviceTypeButton;
	Button createVehicleButton;
	Button identityBtn;
	
	ImageView savingImage;
	ImageView successImage;
	
	VehiclesDataSource vehicleData;
	/**
	 * Stays null until populateVehicleViews loads vehicles. Spinner positions index straight into
	 * this list, so it must keep the same order as the spinner adapter's names.
	 */
	ArrayList<Vehicle> vehicleList = null;

	/**
	 * Field initializers run after the superclass constructor, so this already refers to the
	 * activity and can be used to build dialogs and data sources.
	 */
	Context context = this;
	/**
	 * Built once by createServiceDialog. It is shown from the service selector and dismissed after
	 * a pick, never rebuilt.
	 */
	Dialog dialog = null;
	
    /**
     * Also used as the request code for ServiceHistoryActivity, so a RESULT_OK from either screen
     * reloads the vehicle spinner.
     */
    private static final int VEHICLE_RETURN = 75;
    private static final int TIME_RETURN = 42;
	
	/**
	 * The order of steps matters here. The extras must be read before configureActionBar and
	 * setFields use them, and setContentView must run before tieXMLToCode or findViewById finds
	 * nothing. setFields runs last because it hides views bound earlier and may replace the
	 * vehicle spinner with a label.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		typeOfMessage = getIntent().getStringExtra("typeOfMessage");
		isMainDept = getIntent().getBooleanExtra("isMainDept", false);
		actionBarTitle = getIntent().getStringExtra("actionBarTitle");

		// A first name still at the "9999" default means no identity is stored, so the identity
		// screen opens over this one. Its request code 0 is ignored by onActivityResult; onResume
		// refreshes the name on the button instead.
		if(settings.getString("firstName", "9999").equals("9999")){
			Intent intent = new Intent(this, IdentityActivity.class);
			intent.putExtra("typeOfMessage", typeOfMessage);
			startActivityForResult(intent, 0);
		}
		setContentView(R.layout.pro_mail_activity);
		
		configureActionBar();
	    tieXMLToCode();
	    createServiceDialog();
	    // For a main department, tapping the service selector has no effect.
	    if(!isMainDept){
		    serviceTypeButton.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		dialog.show();
		    	}
		    });
	    }
	    // Each pick appends to the existing text with a comma: picking "Oil" and then "Brakes"
	    // gives "Oil, Brakes". The position indexes a freshly split list from the same
	    // service_types string that fed the adapter, so both lists line up.
	    serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) {
	    		serviceTypeButton.setBackgroundResource(R.drawable.message_form_add_button_bg_trans);
	    		serviceEditText.setVisibility(View.VISIBLE);
	    		String serviceText = serviceEditText.getText().toString();
	    		if(serviceText.isEmpty()){
	    			serviceEditText.setText(getServiceItems().get(position));
	    		}else{
	    			serviceEditText.setText(serviceText+", "+getServiceItems().get(position));
	    		}
	    		// Moves the cursor to the end so the user can type after the last appended
	    		// service.
	    		int cursorPosition = serviceEditText.getText().toString().length();
	    		serviceEditText.setSelection(cursorPosition);
	    		
	    		dialog.dismiss();
	    	}
	    });
	    populateVehicleViews();
		identityBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MailActivity.this, IdentityActivity.class);
				intent.putExtra("typeOfMessage", typeOfMessage);
				startActivityForResult(intent, 0);
			}
		});
		// Shows the stored name on the identity button; the same check runs again in onResume.
		String firstName = settings.getString("firstName", "9999");
		String lastName = settings.getString("lastName", "9999");
		if(firstName!="9999"){
			identityBtn.setText(firstName+" "+lastName);
		}
		setFields();
	}
	
	@Override
	protected void onResume() {
	    // Runs each time the screen returns to the front, including after IdentityActivity, so a
	    // newly saved name appears on the button.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String firstName = settings.getString("firstName", "9999");
		String lastName = settings.getString("lastName", "9999");
		if(firstName!="9999"){
			identityBtn.setText(firstName+" "+lastName);
		}
	    super.onResume();
	}
	
	/**
	 * Puts a ListView of the department's service types into an AlertDialog. The item click
	 * listener is attached later in onCreate, through the serviceList field.
	 */
	private void createServiceDialog(){
		serviceList = new ListView(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choose Service Type");
		ArrayAdapter<String> modeAdapter =
				new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1,getServiceItems());
		serviceList.setAdapter(modeAdapter);
		builder.setView(serviceList);
		dialog = builder.create();
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    // An analytics session is started only when a key is configured. onStop ends the session
	    // either way.
	    if (SplashScreen.msMain.flurryKey.length() != 0) {
		    FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
	    }
	}
	
	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Every id comes from pro_mail_activity. This must be called after setContentView.
	 */
	private void tieXMLToCode(){
		identityLayout = (RelativeLayout) findViewById(R.id.messageIdentityLayout);
		vehicleLayout = (RelativeLayout) findViewById(R.id.messageVehicleLayout);
	    dateTimeLayout = (RelativeLayout) findViewById(R.id.messageDateTimeLayout);
	    serviceLayout = (RelativeLayout) findViewById(R.id.messageServiceLayout);
	    yearLayout = (RelativeLayout) findViewById(R.id.messageYearLayout);
	    makeLayout = (RelativeLayout) findViewById(R.id.messageMakeLayout);
	    modelLayout = (RelativeLayout) findViewById(R.id.messageModelLayout);
	    partLayout = (RelativeLayout) findViewById(R.id.messagePartLayout);
	    commentsLayout = (RelativeLayout) findViewById(R.id.messageCommentsLayout);
	    damageLayout = (RelativeLayout) findViewById(R.id.messageDamageLayout);
	    sendingImage = (RelativeLayout) findViewById(R.id.proMailSendingImage);
	    
	  
	    yearInput = (EditText) findViewById(R.id.messageYearEditText);
	    makeInput = (EditText) findViewById(R.id.messageMakeEditText);
	    modelInput = (EditText) findViewById(R.id.messageModelEditText);
	    partInput = (EditText) findViewById(R.id.messagePartEditText);
	    damageInput = (EditText) findViewById(R.id.messageDamageEditText);
	    commentsInput = (EditText) findViewById(R.id.messageCommentsEditText);
	    
	    serviceTypeButton = (Button) findViewById(R.id.messageServiceSelector);
	    vehicleSpinner = (Spinner) findViewById(R.id.messageVehicleSpinner);
	    createVehicleButton = (Button) findViewById(R.id.messageCreateVehicleButton);
	    dateTimeButton = (Button) findViewById(R.id.messageDateTimeButton);
		identityBtn = (Button) findViewById(R.id.messageCreateIdentityButton);
	    serviceEditText = (EditText) findViewById(R.id.messageServiceEditText);
	}
	
	/**
	 * Loads the vehicles with the default one first. If loading throws, the exception is printed
	 * and vehicleList keeps its earlier value, which is null on the first call. A non-empty list
	 * fills the spinner and hides the create button. Otherwise the spinner is hidden, and the send
	 * path later reads that hidden spinner as "no vehicle".
	 */
	private void populateVehicleViews(){
		vehicleData = new VehiclesDataSource(this);
		try{
			vehicleData.open();
			// The cast assumes the data source returns an ArrayList. A ClassCastException would be
			// caught below like any other failure.
			vehicleList = (ArrayList<Vehicle>) vehicleData.getAllVehiclesDefaultFirst();
			vehicleData.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(vehicleList != null && vehicleList.size() != 0){
			List<String> vehicleNames = new ArrayList<String>();
			for(Vehicle v : vehicleList){
				vehicleNames.add(v.getName());
			}
			
			ArrayAdapter<String> vehicleAdaptor =
					new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, vehicleNames);
			vehicleAdaptor.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			vehicleSpinner.setAdapter(vehicleAdaptor);
			// Setting the adapter selects position 0, which fires this listener and fills year,
			// make and model from the first (default) vehicle.
			vehicleSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
			createVehicleButton.setVisibility(View.GONE);
		}else{
			vehicleSpinner.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Copies the selected vehicle's year, model and make into the text inputs. The spinner
	 * position is used as an index into vehicleList.
	 */
	private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				yearInput.setText(vehicleList.get(position).getYear());
				modelInput.setText(vehicleList.get(position).getModel());
				makeInput.setText(vehicleList.get(position).getMake());
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.action_bar_email, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Handles only Send and Up. Any other item falls through to the superclass.
	    switch (item.getItemId()) {
	        case R.id.menu_send:
	        	// send data; a scheduled service is first offered to be saved as service history
	        	if(typeOfMessage.equalsIgnoreCase("schedule_service")){
	        		// The button still shows its original label until onActivityResult writes a
	        		// chosen date/time into it, so a matching label means no date/time was picked
	        		// yet.
	        		if(dateTimeButton.getText().toString().equals("Set the Date/Time")){
        				CharSequence text = "Please choose a date/time for the service.";
        				int duration = Toast.LENGTH_LONG;
        				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
        				toast.show();
		            	
	        		}else{
		        		// The spinner is GONE only when populateVehicleViews found no vehicles.
		        		if(vehicleSpinner.getVisibility() == View.GONE){
		        			AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        			builder.setMessage("Please create a vehicle.")
		        			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		        				public void onClick(DialogInterface dialog, int id) {
		        					dialog.cancel();
		        				}
		        			});
		        			AlertDialog alert = builder.create();
		        			alert.show();
		        		}else{
		        			setupServiceHistoryDialog();
		        		}
	        		}
	        	}else{
	        		onSend(); 	
		        }
	            break;
	 
	        // feedback returns to tab 0; quote, vehicle_question and express_pickup return to tab
	        // 1. All other types just finish.
	        case android.R.id.home:
	        	Intent intent;
	        	if(typeOfMessage.equals("feedback")){
	        		intent = new Intent(this, ActionBarTabs.class);
	        		intent.putExtra("tab", 0);
	                startActivityForResult(intent, 0);
	        	}else if(typeOfMessage.equals("quote") || typeOfMessage.equals("vehicle_question")){
	        		intent = new Intent(this, ActionBarTabs.class);
	        		intent.putExtra("tab", 1);
	                startActivityForResult(intent, 0);
	        	}
	        	else if(typeOfMessage.equals("quote") || typeOfMessage.equals("express_pickup")){
	        		intent = new Intent(this, ActionBarTabs.class);
	        		intent.putExtra("tab", 1);
	                startActivityForResult(intent, 0);
	        	}
	        	else{
		            finish();
	        	}
	            break;
	    }
	    
	    // Runs after either handled case as well, so the result is always the superclass's return
	    // value.
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Gives two outcomes. "No" opens ServiceHistoryActivity prefilled with the form values and
	 * sends nothing. "Yes" stores an uncompleted ServiceHistory row locally and then sends.
	 * Because the row is written before onSend, it is kept even if the send fails.
	 */
	private void setupServiceHistoryDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Send this to the dealer and save? (Select 'No' to only save this as a service history)")
		.setCancelable(true)
		.setNegativeButton("No, save only as history", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(MailActivity.this, ServiceHistoryActivity.class);
				intent.putExtra("fromMailActivity", true);
				intent.putExtra("service_type", serviceEditText.getText().toString());
				intent.putExtra("requested_datetime", dateTimeButton.getText().toString());
				// The selected spinner position is valid here because this dialog is only reached
				// when the spinner is visible, which means vehicleList is non-empty.
				intent.putExtra("vehicle_name", vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getName());
				intent.putExtra("comments", commentsInput.getText().toString());
        		// Reuses VEHICLE_RETURN, so a RESULT_OK from the history screen reloads the
        		// vehicle spinner.
        		startActivityForResult(intent, VEHICLE_RETURN);
			}
		})
		.setPositiveButton("Yes, send to dealer", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// add vehicle to service history, then add message
				ServiceHistory serviceHistory = new ServiceHistory();
				serviceHistory.setName(vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getName());
				serviceHistory.setService(serviceEditText.getText().toString());
				serviceHistory.setServiceDate(dateTimeButton.getText().toString());
				// Stored as the string "false", which marks the service as requested rather than
				// done.
				serviceHistory.setCompleted("false");
				serviceHistory.setComments(commentsInput.getText().toString());
				ServiceHistoryDataSource datasource = new ServiceHistoryDataSource(context);
				datasource.open();
				datasource.createServiceHistory(serviceHistory);
				datasource.close();	        		       					        		
				onSend();  
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Splits the chosen department's comma-separated service_types. "[,]" is a regex character
	 * class matching a single comma, so "Oil,Brakes" gives ["Oil", "Brakes"]. Surrounding spaces
	 * are kept, so "Oil, Brakes" gives " Brakes". An empty string gives one empty item.
	 */
	private ArrayList<String> getServiceItems(){
		String types = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].service_types;
		String delim = "[,]";
		serviceTypes = types.split(delim);
		ArrayList<String> list = new ArrayList<String>(serviceTypes.length);
		for (String s : serviceTypes) {
		    list.add(s);
		}
		return list;

	}
		
	/**
	 * Two separate if-chains run in turn. The first handles feedback, quote and vehicle_question;
	 * the second handles the remaining types. A type that neither chain matches leaves every
	 * layout visible and flurryString null.
	 */
	private void setFields(){
		if(typeOfMessage.equalsIgnoreCase("feedback")){
        	vehicleLayout.setVisibility(View.GONE);
        	serviceLayout.setVisibility(View.GONE);
        	dateTimeLayout.setVisibility(View.GONE);
        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
	    	flurryString = "Feedback - Main";
		}else if(typeOfMessage.equalsIgnoreCase("quote") || typeOfMessage.equalsIgnoreCase("vehicle_question")){
        	serviceLayout.setVisibility(View.GONE);
        	dateTimeLayout.setVisibility(View.GONE);
        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
        	flurryString = "Inventory Quote";
        	if(typeOfMessage.equalsIgnoreCase("vehicle_question") || typeOfMessage.equalsIgnoreCase("quote")){
        		// Reads the static inventory list and the chosen index set by the inventory
        		// screen, so that selection must exist before a quote or vehicle_question form
        		// opens.
        		Inventory nChosenVehicle = InventoryListViewActivity.invList.get(InventoryListViewActivity.nChosenVehicle);
        		EditText comments = (EditText) findViewById(R.id.messageCommentsEditText);
        		if(typeOfMessage.equalsIgnoreCase("vehicle_question")){
    	        	flurryString = "Vehicle Question";
    	        	comments.setText("I have a question about this vehicle:\n");
    	        	comments.setSelection(comments.getText().length());
        		}
        		// When the inventory vehicle has a make, the spinner is replaced by a read-only
        		// label such as "2012 Make Model".
        		if(nChosenVehicle.make != null){
        			vehicleSpinner.setVisibility(View.GONE);
        			TextView vehicleLabel = (TextView) findViewById(R.id.messageVehicleText);
        			vehicleLabel.setVisibility(View.VISIBLE);     
        			vehicleLabel.setText(nChosenVehicle.year + " " + nChosenVehicle.make + " " + nChosenVehicle.model);
        		}
        	}
		}
        // The service row is hidden first and shown again only for a non-main department whose
        // service_types contains a comma. "Oil" alone keeps it hidden; "Oil,Brakes" shows it.
        if(typeOfMessage.equalsIgnoreCase("schedule_service")){

        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
        	serviceLayout.setVisibility(View.GONE);
        	if(!isMainDept){
        		int nCommaIndex = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].service_types.indexOf(",");
	        	if(nCommaIndex != -1){
	        		serviceLayout.setVisibility(View.VISIBLE);
	        	}
        	}
        	flurryString = "Schedule Service";
        }else if(typeOfMessage.equalsIgnoreCase("simple_quote")){
        	vehicleLayout.setVisibility(View.GONE);
        	serviceLayout.setVisibility(View.GONE);
        	dateTimeLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
        	// The label includes the chosen department's name.
        	flurryString = "Non-Inventory - "+SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].name;
        }else if(typeOfMessage.equalsIgnoreCase("order_part")){
        	vehicleLayout.setVisibility(View.GONE);
        	serviceLayout.setVisibility(View.GONE);
        	dateTimeLayout.setVisibility(View.GONE);
        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
        	flurryString = "Part Request";
        }else if(typeOfMessage.equalsIgnoreCase("schedule_estimate")){
        	serviceLayout.setVisibility(View.GONE);
        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	flurryString = "Schedule Estimate";
        }else if(typeOfMessage.equalsIgnoreCase("express_pickup")){
        	vehicleLayout.setVisibility(View.GONE);
        	serviceLayout.setVisibility(View.GONE);
        	yearLayout.setVisibility(View.GONE);
        	makeLayout.setVisibility(View.GONE);
        	modelLayout.setVisibility(View.GONE);
        	partLayout.setVisibility(View.GONE);
        	damageLayout.setVisibility(View.GONE);
        	flurryString = "Express Pickup";
        }
	}
	
	// Will contact the API to POST data in the background
	 private void onSend(){
		 // A new task is created for each send because an AsyncTask instance can only be executed
		 // once.
		 SendMessage send = new SendMessage();
		 send.execute();
	 }
	 
	 private class SendMessage extends AsyncTask<Void, Void, Void> 	   
		{
		 	/**
		 	 * Written on the background thread and read in onPostExecute. AsyncTask makes writes
		 	 * from doInBackground visible to onPostExecute.
		 	 */
		 	boolean sentSuccess;
		 	@Override
		    protected void onPreExecute() {
		        // Runs on the UI thread before the background work and shows the sending overlay,
		        // which onPostExecute hides again.
		        sendingImage.setVisibility(View.VISIBLE);
		        
		        super.onPreExecute();
		    }
		    
		    @Override
		    protected Void doInBackground(Void... params) {
				// sentSuccess needs the online probe and then a reply from the message endpoint that
				// is no error. The reply is closed unread.
				if(isServerOnline()){	
		    		InputStream reply = postData();
		        	sentSuccess = reply != null;
		        	try {
		        		if(reply != null){
		        			reply.close();
		        		}
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}
	        	}else{
	        		sentSuccess = false;
	        	}
		    	return null;
		    }
		    
		    @Override
		    protected void onPostExecute(Void result) {
		    	sendingImage.setVisibility(View.GONE);
	       		super.onPostExecute(result);
	       		if(sentSuccess){
					String[] params = new String[1];
					// The event text has the form "Form Submitted - <label> - <department name>".
					params[0] = "Form Submitted - "+flurryString+" - "+SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].name;
					Utils.pushToFlurryAPI(params);
					// Only a successful send closes the screen. After a failure the form stays
					// filled so the user can try again.
					finish();
			    	
	       		}else{
	       			// toasts must be shown on the UI thread
	       			CharSequence text = "Sorry! Sending of message failed. Try again later.";
	       			int duration = Toast.LENGTH_SHORT;
	       			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
	       			toast.show();
	       		}
		    }
		    
		}
	 
	/**
	 * Runs on the AsyncTask's background thread. It posts to "/is_server_online" under the
	 * appcenter base and returns true only when the reply body equals "yes", ignoring case.
	 * Network errors are printed and give false.
	 */
	private boolean isServerOnline(){
			InputStream instream = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					getString(R.string.appcenter) + "/is_server_online");
			try {
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        if (entity != null) {
		            instream = entity.getContent();
		        }
		        // inputStreamToString joins lines without separators, so a body of "yes" followed
		        // by a newline still matches.
		        String result = inputStreamToString(instream).toString();
				if(result.equalsIgnoreCase("yes")){
					return true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	 
			return false;
		}
	 
	/**
	 * Builds the form fields from stored identity, the current location and department, and the
	 * fields for this message type. Exceptions are caught, and null is returned, as it is for a
	 * reply with an error status.
	 */
	public InputStream postData() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		InputStream instream;
		// Both the location and department come from static indexes set before this screen opened.
		Location chosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				getString(R.string.appcenter) + "/api/received_messages/create_new_message");
		try {
		    // Add your data
		    instream = null;
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
		    nameValuePairs.add(new BasicNameValuePair("bundle_identifier", getString(R.string.bundle_id)));
		    nameValuePairs.add(new BasicNameValuePair("location_id", chosenLocation.location_id));
		    nameValuePairs.add(new BasicNameValuePair("message_type", typeOfMessage));	    
		    nameValuePairs.add(new BasicNameValuePair("first_name", settings.getString("firstName", "")));  
		    nameValuePairs.add(new BasicNameValuePair("last_name", settings.getString("lastName", "")));  
		    nameValuePairs.add(new BasicNameValuePair("email_address", settings.getString("email", "N/A")));
		    nameValuePairs.add(new BasicNameValuePair("phone_number", settings.getString("phone", "N/A")));
		    // Falls back to index 0 ("Phone") when no preference is stored.
		    nameValuePairs.add(new BasicNameValuePair("preferred_contact_method", contactPref[settings.getInt("contactPreference", 0)]));
		    nameValuePairs.add(new BasicNameValuePair("comment", commentsInput.getText().toString()));
		    
		    if(isMainDept){
		    	if(typeOfMessage.equalsIgnoreCase("quote") || typeOfMessage.equalsIgnoreCase("vehicle_question")){
		    		// Defaults to the first location when no location's inventory_id matches the
		    		// vehicle's. TextUtils.equals treats two nulls as equal.
		    		int locationIndex = 0;
		    		Inventory nChosenVehicle = InventoryListViewActivity.invList.get(InventoryListViewActivity.nChosenVehicle);   
		    		String inventoryId = nChosenVehicle.inventory_id;
		    		for(int i=0;SplashScreen.msMain.locations.length>i; i++){
		    			if(TextUtils.equals(SplashScreen.msMain.locations[i].inventory_id, inventoryId)){
		    				locationIndex = i;
		    				break;
		    			}
		    		}
		        	// This second location_id pair follows the one added above; both are written
		        	// into the form body in list order.
		        	nameValuePairs.add(new BasicNameValuePair("location_id", SplashScreen.msMain.locations[locationIndex].location_id));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_stock", nChosenVehicle.stock));        		
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_vin", nChosenVehicle.vin));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_year", nChosenVehicle.year));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_make", nChosenVehicle.make));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_model", nChosenVehicle.model));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_mileage", nChosenVehicle.mileage));
	    			nameValuePairs.add(new BasicNameValuePair("vehicle_price", nChosenVehicle.sale_price_display));
		    	}
		    }else{
			    // Non-main departments identify themselves by the chosen department's id instead
			    // of by vehicle fields.
			    String deptId = chosenLocation.departments[SplashScreen.nChosenDepartment].department_id;
			    nameValuePairs.add(new BasicNameValuePair("department_id", deptId));
		    }
		    
		    // Adds the fields for each type. schedule_service and schedule_estimate read the
		    // spinner's selected vehicle through setVehicleInfo, so they need a non-empty
		    // vehicleList.
		    if(typeOfMessage.equalsIgnoreCase("schedule_service")){
		    	setVehicleInfo(nameValuePairs);
		    	nameValuePairs.add(new BasicNameValuePair("service_type", serviceEditText.getText().toString()));
		    	nameValuePairs.add(new BasicNameValuePair("requested_datetime", dateTimeButton.getText().toString()));
		    }else if(typeOfMessage.equals("simple_quote")){
		    	nameValuePairs.add(new BasicNameValuePair("vehicle_year", yearInput.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("vehicle_make", makeInput.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("vehicle_model", modelInput.getText().toString()));
		    }else if(typeOfMessage.equals("order_part")){
		    	nameValuePairs.add(new BasicNameValuePair("partNumber", partInput.getText().toString()));
		    }else if(typeOfMessage.equals("schedule_estimate")){
		    	setVehicleInfo(nameValuePairs);
		    	nameValuePairs.add(new BasicNameValuePair("damage_description", damageInput.getText().toString()));
		    	nameValuePairs.add(new BasicNameValuePair("requested_datetime", dateTimeButton.getText().toString()));
		    }else if(typeOfMessage.equals("express_pickup")){
	    	  	nameValuePairs.add(new BasicNameValuePair("requested_datetime", dateTimeButton.getText().toString()));
		    }
		    // Always added last, after the type-specific fields.
		    nameValuePairs.add(new BasicNameValuePair("platform_type", "Android"));
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		    // Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
	        // Only a status below 300 hands the body stream to the caller, who must close it;
	        // doInBackground does so. Any other status drains the body so the connection is
	        // released, and null is returned.
	        if (entity != null && response.getStatusLine().getStatusCode() < 300) {
	            instream = entity.getContent();
	        } else if (entity != null) {
	            entity.consumeContent();
	        }
	        return instream;
		} catch (ClientProtocolException e) {
		    instream = null;
		} catch (IOException e) {
			instream = null;
		}
		return instream;
	}
	
	/**
	 * Reads the stream line by line and appends each line without its separator. An IOException
	 * mid-read is printed and the text read so far is returned. The reader is not closed here.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
			
		StringBuilder total = new StringBuilder();
		String line;
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
			    total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total;
	}
	
	/**
	 * The logo is read from an app-private file named after the chosen location index; location 2
	 * uses "icon2.png". The title comes from the intent extra, so typeOfMessage and actionBarTitle
	 * must be set before this call.
	 */
	private void configureActionBar() {		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
		
		if(typeOfMessage.equals("schedule_service") && !typeOfMessage.equals("express_pickup")){

        }

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(actionBarTitle);
	}
	
	/**
	 * A VIN that is empty is sent as "N/A". Year, make and model are always sent as stored on the
	 * selected vehicle.
	 */
	private void setVehicleInfo(List<NameValuePair> nameValuePairs){
    	if(!vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getVin().isEmpty()){
    		nameValuePairs.add(new BasicNameValuePair("vehicle_vin", vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getVin()));
    	}else{
    		nameValuePairs.add(new BasicNameValuePair("vehicle_vin", "N/A"));
    	}
    	nameValuePairs.add(new BasicNameValuePair("vehicle_year", vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getYear()));    		
    	nameValuePairs.add(new BasicNameValuePair("vehicle_make", vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getMake()));    		
    	nameValuePairs.add(new BasicNameValuePair("vehicle_model", vehicleList.get(vehicleSpinner.getSelectedItemPosition()).getModel()));
	}
	
	/**
	 * Opens the date/time picker; its result is formatted in onActivityResult under TIME_RETURN.
	 */
	public void setDateTime(View view){
		Intent intent = new Intent(this, DateTimeSelectorActivity.class);
		startActivityForResult(intent, TIME_RETURN);
	}
	
	/**
	 * The "new" name and the fromMailActivity flag go to the vehicle editor. Its RESULT_OK reloads
	 * the spinner under VEHICLE_RETURN.
	 */
	public void createVehicle(View view){
		Intent intent = new Intent(this, VehicleAddEditView.class);
		intent.putExtra("chosenVehicleName", "new");
		intent.putExtra("fromMailActivity", true);
		startActivityForResult(intent, VEHICLE_RETURN);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only TIME_RETURN and VEHICLE_RETURN are handled. Request code 0, used for
	    // IdentityActivity and for the tab screens, is ignored.
	    switch(requestCode) {
	        case (TIME_RETURN) : {
	            if (resultCode == Activity.RESULT_OK) {
	            	int year = data.getIntExtra("year", 0);
	        		int month = data.getIntExtra("month", 0);
	        		int day = data.getIntExtra("day", 0);
	        		int hour = data.getIntExtra("hour", 0);
	        		int minute = data.getIntExtra("minute", 0);
	        		// Produces month/day/year followed by a 12-hour time with no zero padding on
	        		// the date parts. Month 3, day 5, hour 14 and minute 7 give "3/5/<year> 2:07
	        		// PM". This text replaces the button's original label, which is what the send
	        		// check tests against.
	        		String convertedDateTime = month+"/"+day+"/"+year+" "+createTimeString(hour, minute);
	        		dateTimeButton.setText(convertedDateTime);
	            }
	            break;
	        }
	        	
	        case (VEHICLE_RETURN) : {
	            if (resultCode == Activity.RESULT_OK) {
	                // Reloads the list, which may now contain the new vehicle. The spinner is made
	                // visible again because an earlier empty load set it to GONE.
	                populateVehicleViews();
	                if(!vehicleList.isEmpty()){
	                	vehicleSpinner.setVisibility(View.VISIBLE);
	                	createVehicleButton.setVisibility(View.GONE);
	                }
	                
	              }
	            break;
	        } 

	    }
	}
	
	/**
	 * Converts a 24-hour hour to a 12-hour clock: 0 becomes 12 AM, 1 to 11 stay AM, 12 is 12 PM,
	 * and 13 to 23 lose 12 and become PM. Minutes below 10 get a leading zero, so (0, 30) gives
	 * "12:30 AM" and (14, 7) gives "2:07 PM".
	 */
	private String createTimeString(int h, int m){
		String convertedHour = "";
		String amPm = "";
		String convertedMinute = "";
		if(h>12){
			convertedHour = String.valueOf(h-12);
			amPm = "PM";
		}else if(h==12){
			convertedHour = String.valueOf(h);
			amPm = "PM";
		}else if(h==0){
			convertedHour = "12";
			amPm = "AM";
		}else{
			convertedHour = String.valueOf(h);
			amPm = "AM";
		}
		
		if(m<10){
			convertedMinute = "0"+String.valueOf(m);
		}else{
			convertedMinute = String.valueOf(m);
		}
		
		String ret = convertedHour+":"+convertedMinute+" "+amPm;
		
		return ret;
	}
	
}
