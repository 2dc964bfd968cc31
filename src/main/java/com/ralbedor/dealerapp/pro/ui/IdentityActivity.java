/*
 * Shows and edits the user's contact identity (first and last name, phone, email and a preferred
 * contact method), kept in the "UserData" shared preferences. onCreate binds the views, builds the
 * radio-button list and fills the fields from stored values. The Next button and the save menu
 * item both run fieldVerification, which saves only when all four text fields are non-empty and
 * then closes the screen. The chosen method is held in btnPressed as an index into contactBtnArray
 * and written under "contactPreference". A first successful save, detected when no last name was
 * stored, also sends an "Identity Created" event to Flurry.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;
import java.util.ArrayList;

public class IdentityActivity extends SherlockActivity
{
	EditText firstName, lastName, phone, email;
	RadioGroup contactPreference;
	RadioButton emailBtn, phoneBtn, textBtn;
	/**
	 * Index of the chosen contact method, matching contactBtnArray order (0 phone, 1 email, 2
	 * text); fieldVerification stores this value.
	 */
	int btnPressed;
	ArrayList<String> contactMethodArray = new ArrayList<String>();
	/**
	 * Set by setFields when no last name is stored yet, so fieldVerification sends the creation
	 * event only on the first save.
	 */
	boolean isNewIdentity = false;
	ArrayList<RadioButton> contactBtnArray = new ArrayList<RadioButton>();


	private static final String PREFS_NAME = "UserData";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		configureActionBar();
		setContentView(R.layout.pro_identity_builder_activity);
		// Order matters: the layout must be set before hookUpXml looks views up, hookUpXml must
		// fill the button fields before createArrays adds them to the list, and setFields indexes
		// that list.
		hookUpXml();
		createArrays();
		setFields();
		Button nextBtn = (Button) findViewById(R.id.proIdentityNextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fieldVerification();
			}
		});

	}

	private void setFields() 
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		firstName.setText(settings.getString("firstName", ""));
		lastName.setText(settings.getString("lastName", ""));
		phone.setText(settings.getString("phone", ""));
		email.setText(settings.getString("email", ""));
		Log.d("TEST", "ContactPreference = " + settings.getInt("contactPreference", 553));
		// With nothing stored, the default 0 checks the phone button; a stored value is used
		// directly as the list index.
		int contactPref = settings.getInt("contactPreference", 0);
		contactBtnArray.get(contactPref).setChecked(true);
		// Keep the stored preference unless the user picks another one
		btnPressed = contactPref;

		// The fallback "empty" comes back when no last name was ever saved, which marks a new
		// identity.
		if (settings.getString("lastName", "empty").equalsIgnoreCase("empty")) {
			isNewIdentity = true;
		}

	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Only activate Flurry if key available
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


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.identity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		switch (item.getItemId()) {

		// The save item runs the same validation and save as the Next button.
		case R.id.menu_identity_save:
			fieldVerification();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void onRadioButtonClicked(View v) {

		// The tag is parsed as an integer, so each radio button's tag must hold its index in
		// contactBtnArray for the saved preference to re-check the same button later.
		btnPressed = Integer.valueOf((String) v.getTag());
		Log.d("TEST", "Btn Pressed is : " + btnPressed);

	}

	private void fieldVerification() 
	{

		// The editor is committed only in the final branch, so a failed check leaves the stored
		// identity untouched.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Validating entered data
		if (firstName.getText().toString().length() == 0) {
			// Both name fields share the blank_name message; only the first blank field, in the
			// order first, last, phone, email, is reported.
			callAlertDialog(R.string.blank_name);
		}
		else if (lastName.getText().toString().length() == 0) {
			callAlertDialog(R.string.blank_name);
		}
		else if (phone.getText().toString().length() == 0) {
			callAlertDialog(R.string.blank_phone);
		}
		else if (email.getText().toString().length() == 0) {
			callAlertDialog(R.string.blank_email);
		}
		// All data is nice and verified
		else {
			editor.putString("firstName", firstName.getText().toString());
			editor.putString("lastName", lastName.getText().toString());
			editor.putString("phone", phone.getText().toString());
			editor.putString("email", email.getText().toString());
			editor.putInt("contactPreference", btnPressed);
			// commit writes synchronously, so the values are stored before finish closes the
			// screen.
			editor.commit();
			if (isNewIdentity) {
				String[] params = { "Identity Created" };
				Utils.pushToFlurryAPI(params);
			}
			finish();
		}

	}

	/**
	 * NamePhoneMessage is a string resource id for the body text; the title is fixed, and the
	 * single button just cancels the dialog.
	 */
	private void callAlertDialog(int NamePhoneMessage) 
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// set dialog message
		alertDialog.setTitle(getResources().getString(R.string.blank_field1));
		alertDialog.setMessage(getResources().getString(NamePhoneMessage));
		alertDialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	
	private void createArrays() {
		contactMethodArray.add("phone");
		contactMethodArray.add("email");
		contactMethodArray.add("text");
		// This order defines the indices stored as contactPreference, so reordering it changes
		// which button a saved value checks.
		contactBtnArray.add(phoneBtn);
		contactBtnArray.add(emailBtn);
		contactBtnArray.add(textBtn);
	}
	
	private void hookUpXml() 
	{
		firstName = (EditText) findViewById(R.id.proMailFirstName);
		lastName = (EditText) findViewById(R.id.proMailLastName);
		phone = (EditText) findViewById(R.id.proMailPhone);
		email = (EditText) findViewById(R.id.proMailEmail);
		contactPreference = (RadioGroup) findViewById(R.id.proMailRadioGroup1);
		phoneBtn = (RadioButton) findViewById(R.id.proIdentityRadioPhone);
		emailBtn = (RadioButton) findViewById(R.id.proIdentityRadioEmail);
		textBtn = (RadioButton) findViewById(R.id.proIdentityRadioText);
	}

	private void configureActionBar() {
		ActionBar bar = getSupportActionBar();
		// Set the background drawable for the back bar console

		@SuppressWarnings("deprecation")
		Drawable drawable = this.getResources().getDrawable(R.drawable.top_bar_bg);
		bar.setBackgroundDrawable(drawable);

		// The logo is read from the app's internal files directory, named after the chosen
		// location index; for example, index 2 reads icon2.png.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);

		//Now disable back button on home button
		bar.setDisplayHomeAsUpEnabled(false);
	}

}
