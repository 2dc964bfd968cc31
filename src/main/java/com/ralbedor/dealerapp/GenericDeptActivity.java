/*
 * Shows one department of the chosen dealer location, picked through the static indices in
 * SplashScreen, and wires up its actions. onCreate fills the header, hours, phone and message rows
 * and up to three extra link rows from the Department record, styling each row from
 * SplashScreen.bgMap. The call row goes through callNumber, which asks for confirmation before
 * dialing and logs the dial to Flurry. The message and link rows open the in-app web view or the
 * mailing form. onStart and onStop bracket a Flurry session for the time the screen is visible.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.shared.AutoResizeTextView;
import com.ralbedor.dealerapp.shared.Department;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

public class GenericDeptActivity extends Activity implements View.OnClickListener{

    /**
     * Set in onCreate and read later by every click handler, callNumber and sendQuote; it stays
     * null until onCreate runs.
     */
    Department selectedDept = null;

	@Override
	public void onStart() {
		super.onStart();
		// A session is opened only when a Flurry key is configured, while onStop ends the session
		// in every case.
		if(SplashScreen.msMain.flurryKey.length() != 0){
			FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both indices are static state that must already point at valid entries of locations and
		// departments; an out-of-range value throws here before any view exists.
		final Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

		selectedDept = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment];
		
		// Hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above has to come before this call, because Android rejects window
		// features requested after the content view is set.
		setContentView(R.layout.lite_generic_dept_layout);
		
		
		Button backButton = (Button)findViewById(R.id.btn_generic_dept_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AutoResizeTextView header = (AutoResizeTextView)findViewById(R.id.textViewDeptHeader);
		// Only API levels above Ice Cream Sandwich (15 and up) get the fixed 14sp size; older
		// devices keep the size from the layout.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			header.setTextSize(14);
		}
		TextView textViewHours = (TextView)findViewById(R.id.textViewDeptHours);
		
		header.setText(selectedDept.name);
		textViewHours.setText(selectedDept.hours);
		LinearLayout layoutBackGround = (LinearLayout)findViewById(R.id.linearLayoutGenericDeptBg);
		// bgMap values are unboxed to the int resource id, so background_style must be a key in
		// the map.
		layoutBackGround.setBackgroundResource(SplashScreen.bgMap.get(location.background_style));
		
		RelativeLayout phoneButton = (RelativeLayout)findViewById(R.id.RelativeLayoutGenDeptCall);
		// The key joins a colour prefix with the location's theme, so a theme of "2" would give
		// "custom_cell_bg_green_2".
		phoneButton.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_green_"+location.button_theme));
		TextView textViewNumber = (TextView)findViewById(R.id.TextViewDeptCall2);
		textViewNumber.setText(selectedDept.phone_number);
		
		phoneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callNumber(v);
			}
		});
		
		RelativeLayout messageButton = (RelativeLayout)findViewById(R.id.RelativeLayoutGenDeptMessage);
		messageButton.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_"+location.button_theme));
		TextView textViewMessage = (TextView)findViewById(R.id.TextViewDeptMsg2);
		// Custom text wins. Otherwise the label follows the department type, compared
		// case-insensitively, and any other type keeps the text set in the layout.
		if(selectedDept.message_field_text.length() != 0){
			textViewMessage.setText(selectedDept.message_field_text);
		}else{
			if(selectedDept.type.equalsIgnoreCase("sales")){
				textViewMessage.setText("Get a Quote");
			}else if(selectedDept.type.equalsIgnoreCase("service")){
				textViewMessage.setText("Schedule Appointment");
			}else if(selectedDept.type.equalsIgnoreCase("parts")){
				textViewMessage.setText("Order a Part");
			}
		}
		messageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// A non-empty form_url opens inside the app's web view, passed as the "url" extra
				// with request code 0; with no form URL the built-in mailing form is shown
				// instead.
				if(selectedDept.form_url.length() != 0){
					Intent myIntent = new Intent(GenericDeptActivity.this, dealerappWebView.class);
					myIntent.putExtra("url", selectedDept.form_url); 
					startActivityForResult(myIntent, 0);
				}else{
					Intent myIntent = new Intent(GenericDeptActivity.this, MailingForm.class);
					startActivity(myIntent);
				}
			}
		});
		
		
		RelativeLayout btnLink1 = (RelativeLayout)findViewById(R.id.RelativeLayoutGenDeptLink1Button);
		RelativeLayout btnLink2 = (RelativeLayout)findViewById(R.id.RelativeLayoutGenDeptLink2Button);
		RelativeLayout btnLink3 = (RelativeLayout)findViewById(R.id.RelativeLayoutGenDeptLink3Button);
		
		// All three rows start hidden, and each is shown again only when its extra name is
		// non-empty, so unset links take no space.
		btnLink1.setVisibility(View.GONE);
		btnLink2.setVisibility(View.GONE);
		btnLink3.setVisibility(View.GONE);

		if(selectedDept.extra_1_name.length() != 0){
			btnLink1.setVisibility(View.VISIBLE);
			btnLink1.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_"+location.button_theme));
			TextView btn1Header = (TextView)findViewById(R.id.TextViewDeptLink1Header);
			btn1Header.setText(selectedDept.extra_1_name);
			TextView btn1Body = (TextView)findViewById(R.id.TextViewDeptLink1Body);
			// Header and body both show the link name.
			btn1Body.setText(selectedDept.extra_1_name);
				
			btnLink1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(GenericDeptActivity.this, dealerappWebView.class);
					// The URL is read from selectedDept at click time, not when the row is built.
					myIntent.putExtra("url", selectedDept.extra_1_url); 
					startActivityForResult(myIntent, 0);
				}
			});
		}		

		if(selectedDept.extra_2_name.length() != 0){
			btnLink2.setVisibility(View.VISIBLE);
			btnLink2.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_"+location.button_theme));
			TextView btn2Header = (TextView)findViewById(R.id.TextViewDeptLink2Header);
			btn2Header.setText(selectedDept.extra_2_name);
			TextView btn2Body = (TextView)findViewById(R.id.TextViewDeptLink2Body);
			btn2Body.setText(selectedDept.extra_2_name);
				
			btnLink2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(GenericDeptActivity.this, dealerappWebView.class);
					myIntent.putExtra("url", selectedDept.extra_2_url); 
					startActivityForResult(myIntent, 0);
				}
			});
		}
		
		if(selectedDept.extra_3_name.length() != 0){
			btnLink3.setVisibility(View.VISIBLE);
			btnLink3.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_"+location.button_theme));
			TextView btn3Header = (TextView)findViewById(R.id.TextViewDeptLink3Header);
			btn3Header.setText(selectedDept.extra_3_name);
			TextView btn3Body = (TextView)findViewById(R.id.TextViewDeptLink3Body);
			btn3Body.setText(selectedDept.extra_3_name);
				
			btnLink3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(GenericDeptActivity.this, dealerappWebView.class);
					myIntent.putExtra("url", selectedDept.extra_3_url); 
					startActivityForResult(myIntent, 0);
				}
			});
		}
	}

	public void callNumber(View v){
		// The number is used as stored, so "5551234" gives the URI "tel:5551234".
		final String url = "tel:"+selectedDept.phone_number;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the back key or an outside touch cannot dismiss it;
		// only Yes or No closes it.
		builder.setMessage("Do you want to call now?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
					             try {
					                 Intent intent;
					                 intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					                 // ACTION_CALL dials at once, without the dialer asking first.
					                 // Any exception here, such as a missing call permission,
					                 // falls to the catch and is shown in a short toast.
					                 startActivity(intent);

					                 //call flurryAPI
				        			String[] params = new String[1];
				        		 	params[0] = "Phone Dialed - " + selectedDept.name;
				        		 	// The event is logged only after startActivity returns without
				        		 	// throwing, as "Phone Dialed - " plus the department name.
				        		 	Utils.pushToFlurryAPI(params);
					             } catch (Exception e) {
					                 e.printStackTrace();
					                 Toast.makeText(getApplicationContext(),
					                         "Couldn't place call, " + e.getMessage(),
					                         Toast.LENGTH_SHORT).show();
					             }
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void sendQuote(View v){
		// Any form_url containing "http" opens in an external viewer via ACTION_VIEW. Otherwise
		// only a type exactly equal to "sales" opens the mailing form; this check is
		// case-sensitive, unlike the one in onCreate. Other departments do nothing.
		if(selectedDept.form_url.contains("http")){
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(selectedDept.form_url)));
		}else if(selectedDept.type.contentEquals("sales")){
			Intent myIntent = new Intent(GenericDeptActivity.this, MailingForm.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Handles views that use this activity itself as their listener, and closes the screen like
	 * the back button.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}	
}
