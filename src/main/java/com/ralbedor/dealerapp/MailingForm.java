/*
 * Shows one contact form for the location picked on the splash screen and fits it to the chosen
 * department: general, sales, service or collision, or parts. Each form hides some rows, changes
 * backgrounds and hints, and fills name, email and phone (and for service, the vehicle) from the
 * "UserData" preferences. On send, the matching verify method checks required fields in a fixed
 * order and shows an alert for the first empty one. Otherwise the send method saves the entries
 * back, builds an encoded query for the app center's send_mail endpoint, posts it on a background
 * task and logs a Flurry event. State shared with other classes is SplashScreen's chosen location
 * and department indexes, where 9999 means no department, and this class's public static date and
 * time fields. onCreate and the send button must pick the same branch so each verify method reads
 * the rows its set method showed.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.shared.DateTimeSelectorActivity;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.net.URLEncoder;

public class MailingForm extends Activity {
	/**
	 * Name of the preferences file that holds the user's last entries; every set and send method
	 * opens it in private mode under this name.
	 */
	private static final String PREFS_NAME = "UserData";
	private EditText etName;
	private EditText etEmail;
	private EditText etPhone;
	private EditText etMessage;
	private EditText etYear;
	private EditText etMake;
	private EditText etModel;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * These statics are read when a service or collision request is built, and they keep their
	 * values across instances in the same process; month 0 is treated as no date chosen.
	 */
	public static int month;
	public static int day;
	public static int year;
	public static int hour;
	public static int minute = 0;
	public static boolean amPm;
	/**
	 * Only the parts form assigns this field, from the parts-number row.
	 */
	private EditText etParts = null;
	/**
	 * Resolved once, when the instance is created, from SplashScreen's static data, so msMain and
	 * nChosenLocation must be set before this activity starts.
	 */
	private Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
	
	/**
	 * The Flurry session starts only when the configured key is non-empty.
	 */
	@Override
	public void onStart() 
	{
        super.onStart();
        //call to flurry
        if (SplashScreen.msMain.flurryKey.length() != 0 )
        	FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
    }
    
    /**
     * Ends the Flurry session that onStart may have opened.
     */
    @Override
    public void onStop() 
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    
    /**
     * Builds the shared layout, wires the cancel, send and date-time rows, then lets one set
     * method hide and restyle rows for the chosen department.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.lite_mailing_form);
        
        LinearLayout mailingFormBg = (LinearLayout) findViewById(R.id.linearLayoutMailingFormBg);
        String locationBg = location.background_style;
        // bgMap maps style names to drawable ids; a name missing from the map returns null, and
        // unboxing it to int throws.
        mailingFormBg.setBackgroundResource(SplashScreen.bgMap.get(locationBg));
        
        // Sets the background shading for input elements
        RelativeLayout lName = (RelativeLayout) findViewById(R.id.lName);
        lName.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
        RelativeLayout lEmailAndPhone = (RelativeLayout) findViewById(R.id.RelativeLayoutServicePhone);
        lEmailAndPhone.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_" + location.button_theme));
        RelativeLayout lComments = (RelativeLayout) findViewById(R.id.RelativeLayoutServiceComments);
        lComments.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
        TableLayout makeModel = (TableLayout) findViewById(R.id.TableLayoutServiceVehicle);
        makeModel.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_" + location.button_theme));
        LinearLayout lParts = (LinearLayout) findViewById(R.id.LinearLayoutServicePart);
        lParts.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
        
        // Only looked up here for its click listener; whether it is shown is left to the set
        // method.
        RelativeLayout lDatePicker = (RelativeLayout) findViewById(R.id.RelativeLayoutDateTimePicker);
        
        Button btn = (Button) findViewById(R.id.cancel_btn);
    	btn.setOnClickListener(new View.OnClickListener() {
     			public void onClick(View v) {
     				onCancel();
     			}
     	});

     	// This chain must match the one at the end of onCreate. Type names compare ignoring case,
     	// Collision reuses the service checks, and both the 9999 marker and any unknown type fall
     	// back to the standard form.
     	Button btnSend = (Button) findViewById(R.id.dialog_btn);
     	btnSend.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (SplashScreen.nChosenDepartment == 9999)
    	        		verifyStandardEmail();
    				else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Sales"))
    					verifySalesEmail();
    				else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Service"))
    					verifyServiceEmailForm();
    				else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Parts"))
    					verifyPartsEmailForm();
    				else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Collision"))
    					verifyServiceEmailForm();
    				else // standard email form
    					verifyStandardEmail();
    			}
    	});
     
		// Opens the separate date-time screen; nothing is returned to this activity, so the chosen
		// values reach sendServiceEmailForm only through the static date and time fields.
		lDatePicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(MailingForm.this,DateTimeSelectorActivity.class);
				MailingForm.this.startActivity(myIntent);
			}
		});
		
        // Sets up the visible rows, and the same chain in the send listener then picks the
        // matching verify method.
        if (SplashScreen.nChosenDepartment == 9999) {
        	setStandardEmailForm();
        } else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Sales")) {	
        	setSalesEmailForm();
        } else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Service")) {
        	setServiceEmailForm();	
        } else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Parts")) {
        	setPartsEmailForm();	
        } else if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("Collision")) {
        	setServiceEmailForm();
        } else  {// standard email form
        	setStandardEmailForm();
        }      
    }
    
	/**
	 * General form: hides the vehicle, parts and date-time rows and fills contact fields from
	 * preferences, using an empty string when a key was never saved.
	 */
	private void setStandardEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		TableLayout makeModel = (TableLayout) findViewById(R.id.TableLayoutServiceVehicle);
		LinearLayout lParts = (LinearLayout) findViewById(R.id.LinearLayoutServicePart);
		RelativeLayout lDatePicker = (RelativeLayout) findViewById(R.id.RelativeLayoutDateTimePicker);
		
		makeModel.setVisibility(View.GONE);
		lParts.setVisibility(View.GONE);
		lDatePicker.setVisibility(View.GONE);
		
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
    	etName.setText(userSettings.getString("userName", ""));
    	etEmail.setText(userSettings.getString("email", ""));
    	etPhone.setText(userSettings.getString("phone", ""));
	}
	
	/**
	 * Only a zero length counts as blank, so a field of spaces passes. With name "Ann" and an
	 * empty email, the blank_email alert shows and nothing is sent.
	 */
	private void verifyStandardEmail() {
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		
		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String phone = etPhone.getText().toString();
		String message = etMessage.getText().toString();
		
		if (name.length() == 0) {
			callAlertDialog(R.string.blank_name);
		} else if (email.length() == 0) {
			callAlertDialog(R.string.blank_email);
		} else if (phone.length() == 0) {
			callAlertDialog(R.string.blank_phone);
		} else if (message.length() == 0) {
			callAlertDialog(R.string.blank_question_comment);
		} else {
			sendStandardEmailForm();
		}
	}
    
	
	/**
	 * Saves name, email and phone (not the message) before building the request. The request goes
	 * to the location's main address and uses its configured email format.
	 */
	private void sendStandardEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		
		String name = etName.getText().toString();
		editor.putString("userName", name);
		String email = etEmail.getText().toString();
		editor.putString("email", email);
		String phone = etPhone.getText().toString();
		editor.putString("phone", phone);
		String message = etMessage.getText().toString();
		// commit writes synchronously, so the entries are stored even if the activity closes once
		// the post ends.
		editor.commit();
		
		String StringUrl = getString(R.string.appcenter)+"/api/send_mail?type="+location.main_email_format+"&subtype=main_email";
		String strQuery = "&to=" + URLEncoder.encode(location.main_email);
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+' and parentheses into %28 and %29.
		strQuery += "&subject=" + URLEncoder.encode("Android App Customer Comment ("+location.name+")");
		strQuery += "&name=" + URLEncoder.encode(name);
		strQuery += "&phone=" + URLEncoder.encode(phone);
		strQuery += "&email=" + URLEncoder.encode(email);
		strQuery += "&message=" + URLEncoder.encode(message);
		strQuery += "&vendor=" + URLEncoder.encode(location.name);
		
		// The task posts off the main thread, then closes this activity and shows a toast.
		new PostToDevCenter().execute(StringUrl+strQuery);
		
		// Every form logs this same event label, so the Flurry event does not tell departments
		// apart.
		String[] params = {"Form Submitted - Email Message"};
		Utils.pushToFlurryAPI(params);
	}
	
	/**
	 * Sales form: keeps the vehicle table but swaps its background to blue and the comments row to
	 * grey so colours still alternate once the parts and date rows are hidden.
	 */
	private void setSalesEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		TableLayout makeModel = (TableLayout) findViewById(R.id.TableLayoutServiceVehicle);
		LinearLayout lParts = (LinearLayout) findViewById(R.id.LinearLayoutServicePart);
		RelativeLayout lDatePicker = (RelativeLayout) findViewById(R.id.RelativeLayoutDateTimePicker);
		RelativeLayout message = (RelativeLayout) findViewById(R.id.RelativeLayoutServiceComments);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etName = (EditText) findViewById(R.id.EditTextServiceName);
		etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
		etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		makeModel.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
		message.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_" + location.button_theme));
		etMessage.setHint("I would like more info about...");
		
		lParts.setVisibility(View.GONE);
		lDatePicker.setVisibility(View.GONE);
		
		etName.setText(userSettings.getString("userName", ""));
    	etEmail.setText(userSettings.getString("email", ""));
    	etPhone.setText(userSettings.getString("phone", ""));
	}
    
	/**
	 * Same four checks in the same order as the standard form.
	 */
	private void verifySalesEmail() {
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		
		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String phone = etPhone.getText().toString();
		String message = etMessage.getText().toString();
		
		if (name.length() == 0) {
			callAlertDialog(R.string.blank_name);
		} else if (email.length() == 0) {
			callAlertDialog(R.string.blank_email);
		} else if (phone.length() == 0) {
			callAlertDialog(R.string.blank_phone);
		} else if (message.length() == 0) {
			callAlertDialog(R.string.blank_question_comment);
		} else {
			sendSalesEmailForm();
		}
	}
	
	/**
	 * Same request as the standard form except the recipient is the chosen department's address
	 * and the subject says Sales Request; the type still comes from main_email_format.
	 */
	private void sendSalesEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
	
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		
		String name = etName.getText().toString();
		editor.putString("userName", name);
		String email = etEmail.getText().toString();
		editor.putString("email", email);
		String phone = etPhone.getText().toString();
		editor.putString("phone", phone);
		String message = etMessage.getText().toString();
		editor.commit();
		
		String StringUrl = getString(R.string.appcenter)+"/api/send_mail?type="+location.main_email_format+"&subtype=main_email";
		String strQuery = "&to=" + URLEncoder.encode(location.departments[SplashScreen.nChosenDepartment].email_address);
		strQuery += "&subject=" +URLEncoder.encode("Android App Sales Request ("+location.name+")");
		strQuery += "&name=" + URLEncoder.encode(name);
		strQuery += "&phone=" + URLEncoder.encode(phone);
		strQuery += "&email=" + URLEncoder.encode(email);
		strQuery += "&message=" + URLEncoder.encode(message);
		strQuery += "&vendor=" + URLEncoder.encode(location.name);
		
		new PostToDevCenter().execute(StringUrl+strQuery);
		
		String[] params = {"Form Submitted - Email Message"};
		Utils.pushToFlurryAPI(params);
	}
	
	/**
	 * Used for both Service and Collision. It relabels the comments row, retitles the header,
	 * hides the comments icon and parts row, recolours the vehicle, comments and date rows in
	 * turn, and also fills the vehicle fields from preferences.
	 */
	private void setServiceEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		TextView formHeader = (TextView) findViewById(R.id.TextViewMailingFormHeader);
		LinearLayout lParts = (LinearLayout) findViewById(R.id.LinearLayoutServicePart);
		RelativeLayout lDatePicker = (RelativeLayout) findViewById(R.id.RelativeLayoutDateTimePicker);
		ImageView commentsImage = (ImageView) findViewById(R.id.ImageViewServiceComments);
		TableLayout makeModel = (TableLayout) findViewById(R.id.TableLayoutServiceVehicle);
		RelativeLayout message = (RelativeLayout) findViewById(R.id.RelativeLayoutServiceComments);
		TextView textViewServiceComments = (TextView) findViewById(R.id.TextViewServiceServiceTitle);
		textViewServiceComments.setText("Service Type or Comments");
		
        makeModel.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
        message.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_" + location.button_theme));
        lDatePicker.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_" + location.button_theme));
        
		commentsImage.setVisibility(View.GONE);
		formHeader.setText("Schedule Appt");
		
		lParts.setVisibility(View.GONE);
		
		etName = (EditText) findViewById(R.id.EditTextServiceName);
        etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
        etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
        etYear = (EditText) findViewById(R.id.EditTextServiceYear);
        etMake = (EditText) findViewById(R.id.EditTextServiceMake);
        etModel = (EditText) findViewById(R.id.EditTextServiceModel);
        
        etName.setText(userSettings.getString("userName", ""));
    	etEmail.setText(userSettings.getString("email", ""));
    	etPhone.setText(userSettings.getString("phone", ""));
    	etYear.setText(userSettings.getString("year", ""));
    	etMake.setText(userSettings.getString("make", ""));
    	etModel.setText(userSettings.getString("model", ""));
	}
	
	/**
	 * Seven checks in order: name, email, phone, message, year, make, model; the first empty one
	 * raises its alert and stops the chain.
	 */
	private void verifyServiceEmailForm() {
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etYear = (EditText) findViewById(R.id.EditTextServiceYear);
		etMake = (EditText) findViewById(R.id.EditTextServiceMake);
		etModel = (EditText) findViewById(R.id.EditTextServiceModel);
		
		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String phone = etPhone.getText().toString();
		String message = etMessage.getText().toString();
		String year = etYear.getText().toString();
		String make = etMake.getText().toString();
		String model = etModel.getText().toString();
		
		if (name.length() == 0) {
			callAlertDialog(R.string.blank_name);
		} else if (email.length() == 0) {
			callAlertDialog(R.string.blank_email);
		} else if (phone.length() == 0) {
			callAlertDialog(R.string.blank_phone);
		} else if (message.length() == 0) {
			callAlertDialog(R.string.blank_question_comment);
		} else if (year.length() == 0) {
			callAlertDialog(R.string.blank_year);
		} else if (make.length() == 0) {
			callAlertDialog(R.string.blank_make);
		} else if (model.length() == 0) {
			callAlertDialog(R.string.blank_model);
		} else {
			sendServiceEmailForm();
		}
	}
	
	/**
	 * Also stores year, make and model so the next service request is pre-filled; the message is
	 * still not saved.
	 */
	private void sendServiceEmailForm() {
		SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etYear = (EditText) findViewById(R.id.EditTextServiceYear);
		etMake = (EditText) findViewById(R.id.EditTextServiceMake);
		etModel = (EditText) findViewById(R.id.EditTextServiceModel);
		
		String name = etName.getText().toString();
		editor.putString("userName", name);
		String email = etEmail.getText().toString();
		editor.putString("email", email);
		String phone = etPhone.getText().toString();
		editor.putString("phone", phone);
		String message = etMessage.getText().toString();
		String vehicleYear = etYear.getText().toString();
		editor.putString("year", vehicleYear);
		String vehicleMake = etMake.getText().toString();
		editor.putString("make", vehicleMake);
		String vehicleModel = etModel.getText().toString();
		editor.putString("model", vehicleModel);
		editor.commit();
		
		// Numbers are joined without zero padding, in month/day/year order.
		String date = String.valueOf(month)+"/"+String.valueOf(day)+"/"+String.valueOf(year);
		String time = createTimeFromPicker();
		
		// Type is fixed to html here; only the subtype and subject depend on whether the
		// department type equals "collision", ignoring case.
		String StringUrl = getString(R.string.appcenter)+"/api/send_mail?type=html";
		if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("collision"))
			StringUrl += "&subtype=collision_email";
		else
			StringUrl += "&subtype=service_email";
		
		String strQuery = "&to=" + URLEncoder.encode(location.departments[SplashScreen.nChosenDepartment].email_address);
		if (location.departments[SplashScreen.nChosenDepartment].type.equalsIgnoreCase("collision"))
			strQuery += "&subject=" + URLEncoder.encode("Android App Collision Center Request ("+location.name+")");
		else
			strQuery += "&subject=" + URLEncoder.encode("Android App Service Request ("+location.name+")");
		
		strQuery += "&name=" + URLEncoder.encode(name);
		strQuery += "&phone=" + URLEncoder.encode(phone);
		strQuery += "&email=" + URLEncoder.encode(email);
		strQuery += "&servicetype=" + URLEncoder.encode(message);
		// month still at its initial 0 means no date was picked, so the server gets "Not Entered"
		// instead of a date and time.
		if (month == 0)
			strQuery += "&datetime=" + URLEncoder.encode("Not Entered");
		else
			strQuery += "&datetime=" + URLEncoder.encode(date + " " + time);
		strQuery += "&vyear=" + URLEncoder.encode(vehicleYear);
		strQuery += "&vmake=" + URLEncoder.encode(vehicleMake);
		strQuery += "&vmodel=" + URLEncoder.encode(vehicleModel);
		
		new PostToDevCenter().execute(StringUrl+strQuery);
		
		String[] params = {"Form Submitted - Email Message"};
		Utils.pushToFlurryAPI(params);
	}
	
	/**
	 * Parts form: hides the date-time and vehicle rows and recolours the parts row grey, since it
	 * now follows the blue comments row. Unlike the other set methods, it does not pre-fill
	 * contact fields from preferences.
	 */
	private void setPartsEmailForm() {
		RelativeLayout datePicker = (RelativeLayout) findViewById(R.id.RelativeLayoutDateTimePicker);
		TableLayout makeModel = (TableLayout) findViewById(R.id.TableLayoutServiceVehicle);
		LinearLayout lParts = (LinearLayout) findViewById(R.id.LinearLayoutServicePart);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etParts = (EditText) findViewById(R.id.EditTextPartsMessage);
		
		lParts.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_" + location.button_theme));
		etMessage.setHint("ie. I need this part...");
		etParts.setHint("ie. part #1234567");
		datePicker.setVisibility(View.GONE);
		makeModel.setVisibility(View.GONE);
	}
	
	/**
	 * The part number is read but not required; only the same four fields as the standard form are
	 * checked.
	 */
	private void verifyPartsEmailForm() {
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etParts = (EditText) findViewById(R.id.EditTextPartsMessage);

		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String phone = etPhone.getText().toString();
		String message = etMessage.getText().toString();
		
		if (name.length() == 0) {
			callAlertDialog(R.string.blank_name);
		} else if (email.length() == 0) {
			callAlertDialog(R.string.blank_email);
		} else if (phone.length() == 0) {
			callAlertDialog(R.string.blank_phone);
		} else if (message.length() == 0) {
			callAlertDialog(R.string.blank_question_comment);
		} else {
			sendPartsEmailForm();
		}
	}
	
	/**
	 * The part number is sent as partnumber but not saved to preferences, and this request carries
	 * no vendor field.
	 */
	private void sendPartsEmailForm() {
    	SharedPreferences  userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		
		etName = (EditText) findViewById(R.id.EditTextServiceName);
    	etEmail = (EditText) findViewById(R.id.EditTextServiceEmail);
    	etPhone = (EditText) findViewById(R.id.EditTextServicePhone);
		etMessage = (EditText) findViewById(R.id.EditTextServiceMessage);
		etParts = (EditText) findViewById(R.id.EditTextPartsMessage);

		String name = etName.getText().toString();
		editor.putString("userName", name);
		String email = etEmail.getText().toString();
		editor.putString("email", email);
		String phone = etPhone.getText().toString();
		editor.putString("phone", phone);
		String message = etMessage.getText().toString();
		String parts = etParts.getText().toString();
		editor.commit();
		
		String StringUrl = getString(R.string.appcenter)+"/api/send_mail?type=html&subtype=parts_email";
		String strQuery = "&to=" + URLEncoder.encode(location.departments[SplashScreen.nChosenDepartment].email_address);
		strQuery += "&subject=" + URLEncoder.encode("Android App Part Request ("+location.name+")");
		strQuery += "&name=" + URLEncoder.encode(name);
		strQuery += "&phone=" + URLEncoder.encode(phone);
		strQuery += "&email=" + URLEncoder.encode(email);
		strQuery += "&message=" + URLEncoder.encode(message);
		strQuery += "&partnumber=" + URLEncoder.encode(parts);
		
		new PostToDevCenter().execute(StringUrl+strQuery);
		
		String[] params = {"Form Submitted - Email Message"};
		Utils.pushToFlurryAPI(params);
	}
	
    /**
     * Runs one post per execute call with the full URL as its only argument.
     */
    private class PostToDevCenter extends AsyncTask<String, Void, Void> {
	   	  
    	/**
    	 * Only params[0] is posted. finish() runs after Utils.postData returns, so the form stays
    	 * open for the whole post.
    	 */
    	protected Void doInBackground(String... params) {
    		Utils.postData(params[0]);
    		finish();
			return null;
		}
    	
    	/**
    	 * Uses the application context because the activity has already been finished. The success
    	 * toast shows whenever doInBackground returns without throwing.
    	 */
    	protected void onPostExecute(Void result) {

        Context context = getApplicationContext();
        CharSequence text = "Message sent successfully";
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

		super.onPostExecute(result);
		}
    }
	
    /**
     * Closes the form without saving anything to preferences.
     */
    private void onCancel(){
		finish();
	}
    
	/**
	 * Shows a titled alert whose message is the string resource passed in; its only button
	 * dismisses it, leaving the form as it was.
	 */
	private void callAlertDialog(int fieldMessageId) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    	alertDialog.setTitle(getResources().getString(R.string.blank_field1));
    	alertDialog.setMessage(getResources().getString(fieldMessageId));
    	alertDialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	});

    	alertDialog.show();
    }
	
	/**
	 * Converts the static 24-hour hour and minute to 12-hour text. Hour 0 becomes 12 AM, 12
	 * becomes 12 PM, 15 becomes 3 PM and 9 stays 9 AM. Minutes under 10 get a leading zero, so 15
	 * and 5 give "3:05 PM". The local amPm hides the static field of the same name.
	 */
	private String createTimeFromPicker() {
		String amPm;
        int convertedHour;
		String convertedMinute;
    	if (hour > 12) {
    		convertedHour = hour-12;
			amPm = "PM";
    	} else if (hour == 12) {
    		convertedHour = hour;
    		amPm = "PM";
    	} else if (hour == 0) {
    		convertedHour = 12;
    		amPm = "AM";
    	} else {
    		convertedHour = hour;
    		amPm = "AM";
    	}

		if (minute < 10)
			convertedMinute = "0" + String.valueOf(minute);
		else
			convertedMinute = String.valueOf(minute);

    	return String.valueOf(convertedHour) + ":" + convertedMinute + " " + amPm;
	}
}
