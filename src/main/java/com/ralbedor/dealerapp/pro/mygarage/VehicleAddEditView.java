/*
 * An activity form that adds a new vehicle or edits a stored one, with each vehicle keyed by its
 * name. onCreate reads the "chosenVehicleName" extra. "empty" or "new" starts a blank Vehicle; any
 * other value loads that vehicle and fills the fields. The menu save and the notes button both run
 * fieldValidation and then saveVehicle. saveVehicle rebuilds a Vehicle from the fields, deletes
 * the old row, creates the new one, and points chosenVehicleName at the saved name. The photo is a
 * JPEG named after the vehicle name: camera capture writes it, and setPhoto reads it back after a
 * capture and on resume. The datasource is opened in onCreate and onResume, and closed in onPause
 * and at the end of saveVehicle.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.io.File;
import java.util.ArrayList;

public class VehicleAddEditView extends SherlockActivity {

	final int REQUEST_FROM_CAMERA = 1; 
	private EditText vehicleName, vin, year, make, model, licensePlate, oilType, tireSize, radioCode, keyCode, datePurchase, pricePaid, initialMileage, insuranceCo, policyNo;
	/**
	 * The vehicle on screen. saveVehicle copies its notes into each save, and the delete dialog
	 * removes its row.
	 */
	private Vehicle chosenVehicle;
	Button notesButton, vehicleImage;
	private VehiclesDataSource datasource;
	Context context = this;
	Activity activity = this;
	/**
	 * chosenVehicleName is "empty" or "new" while adding, and otherwise the stored name. A
	 * successful save sets it to the saved name.
	 */
	String chosenVehicleName, originalVehicleName;
	/**
	 * The row as loaded, or as last saved. It stays null while adding until the first save, and a
	 * rename deletes it.
	 */
	Vehicle originalVehicle;
	File mediaStorageDir;
	File mediaFile;
	/**
	 * Snapshot taken once in onCreate. Only the "new" branch of saveVehicle checks it for
	 * duplicate names.
	 */
	ArrayList<Vehicle> allVehicles;
	ToggleButton defaultToggle;
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Chooses what a menu save does afterwards: true returns RESULT_OK and finishes, false opens
	 * the tabs screen.
	 */
	Boolean fromMailActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		ActionBar bar = getSupportActionBar();

		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));


		// The logo comes from a PNG in the app's private files, named by the chosen location
		// index. For example, index 2 gives "icon2.png".
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png"); 
		Drawable d = Drawable.createFromPath(filePath.toString()); 
		bar.setLogo(d);

		setContentView(R.layout.pro_vehicle_add_edit_view);
		vehicleImage = (Button)findViewById(R.id.proVehicleAddImage);
		// When dealing with a database you must go through the backbone of this operation which is the adapter (aka datasource)
		datasource = new VehiclesDataSource(this);
		// Open a new connection
		datasource.open();
		// Use this all vehicles array list for vehicle validation so that no vehicles are created with the same names.  All vehicles must have unique names.		
		allVehicles = (ArrayList<Vehicle>) datasource.getAllVehicles();	
		// Must run before any field is read or filled. setVehicleFields, setPhoto and the
		// listeners below all use the views it looks up.
		hookUpXml();
		fromMailActivity = getIntent().getBooleanExtra("fromMailActivity", false);
		// Get the intent extra passed in from last activity
		chosenVehicleName = getIntent().getStringExtra("chosenVehicleName");	
		// The extra must be supplied; if it is missing, equals is called on null and throws.
		if ( chosenVehicleName.equals("empty") || chosenVehicleName.equals("new") ) {
			privacyAlert();
			chosenVehicle = new Vehicle();
			bar.setTitle("Add New Vehicle");			
		} else {	
			bar.setTitle("Edit Your Vehicle");
			// Editing an existing vehicle: load the vehicle whose name was selected in the last activity.
			chosenVehicle = datasource.getVehicleByName(chosenVehicleName);				
			// Kept as originalVehicle. saveVehicle compares its name with the typed name to decide
			// which row to delete.
			originalVehicle = datasource.getVehicleByName(chosenVehicleName);
			setVehicleFields();	
			// Hides the "required" label of each of name, year, make and model that the loaded
			// vehicle left empty.
			removeRequired();
		}
		// setPhoto only acts once the name field has text, which the photo's file name comes from.
		setPhoto();

		vehicleImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The image file is named after the vehicle name, so the fields must be valid
				// before a capture.
				if ( fieldValidation() == true ) {

					if ( Utils.isFeatureAvailable (activity, "android.hardware.camera") ) {
						try {
							// getImageFileName returns null when storage is not mounted or the
							// folder can't be made. Uri.fromFile then throws, which leads to the
							// SD card dialog.
							Uri imageFileUri = Uri.fromFile(getImageFileName());
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
							// onActivityResult ignores the request and result codes and only
							// reloads the photo. A cancelled capture therefore leaves the previous
							// image.
							startActivityForResult(intent, 0);
						} catch (Exception e) {

							alertDialog("We can't find an SD Card Attached.  To use this feature you must have an SD Card");
						}



					} else {

						Toast.makeText(context, "There is no camera found on this device.", Toast.LENGTH_LONG).show();

					}

				}

			}
		});



		notesButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if ( fieldValidation() == true ) {

					// Saving first lets the notes screen find the row by name.
					saveVehicle();
					// A refused name leaves the form adding: the typed name is another vehicle's.
					if (chosenVehicleName.equals("new")) return;

					Intent myIntent = new Intent(context, VehicleNotesActivity.class);

					// The else branch passes chosenVehicleName. A successful save has set it to
					// the typed name; a refused rename leaves it at the old name, which is still
					// stored.
					if ((chosenVehicleName.equals("empty")) || (chosenVehicleName.equals("new"))) {						
						myIntent.putExtra("vehicleName", vehicleName.getText().toString());
						Log.d("TEST", "This is the name I'm passing: " + vehicleName.getText().toString());
					} else {
						myIntent.putExtra("vehicleName", chosenVehicleName);
						Log.d("TEST", "This is the name I'm passing: " + chosenVehicleName);
					}				
					startActivity(myIntent);

				}

			}
		});

	}

	// This menu holds the save and delete items.
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.save_and_delete_menu, menu);
		// If you don't return true then the menu will not be created
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.menu_delete:
			// Nothing is deleted until the user confirms in the dialog.
			deleteAlertDialog();
			handled = true;			
			break;

		case R.id.menu_save:

			if ( fieldValidation() == true ) {
				saveVehicle();
				handled = true;
				// Opened from the mail screen, a save hands RESULT_OK back to it. Otherwise it
				// opens the tabs screen with extra "tab" set to 3.
				if ( fromMailActivity == false ) {
					Intent myIntent = new Intent(context, ActionBarTabs.class);
					myIntent.putExtra("tab", 3);
					startActivity(myIntent); 
				} else {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}

			}
			// If validation fails, handled stays true, so the event is consumed with nothing
			// saved.
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Builds the photo path <Pictures>/<app name>/<vehicle name>.jpg, with whitespace runs
	 * replaced by underscores; for example, "My Truck" gives "My_Truck.jpg". It returns null when
	 * storage is not mounted or the folder is missing and can't be created. The path follows the
	 * name field, so a renamed vehicle looks for a different file.
	 */
	private File getImageFileName() {		

		File ImageFileName = null;

		String vehicleFileName = "";

		try {
			vehicleFileName = vehicleName.getText().toString();     
		} catch (NullPointerException npe) {
			vehicleFileName = "";
		}

		String removeSpaces = removeSpacesInString(vehicleFileName);

		String appName = getResources().getString(R.string.app_name);

		String noSpacesAppName = removeSpacesInString(appName);

		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {

			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), noSpacesAppName);

			// mkdirs is tried only when the folder is missing; a failure is logged and the result
			// stays null.
			if ( ! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs() ){
				Log.d("DealerApp", "failed to create directory");
			} else {

				ImageFileName = new File(mediaStorageDir.getPath() + File.separator +
						removeSpaces+".jpg");
			}

		}

		return ImageFileName;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		setPhoto();
	}

	/**
	 * Does nothing while the name field is empty. Otherwise it loads the file at quality 90 into
	 * the button background and clears the button text. A NullPointerException raised while
	 * loading falls back to the add-photo background.
	 */
	private void setPhoto() {

		vehicleImage.invalidate();

		if ( vehicleName.getText().length() > 0 ) {

			try {

				Bitmap b = Utils.compressImageFile(getImageFileName(), 90);

				BitmapDrawable bd = new BitmapDrawable(b);

				vehicleImage.setBackgroundDrawable(bd);

				vehicleImage.setText("");


			} catch (NullPointerException e) {

				vehicleImage.setBackgroundResource(R.drawable.add_photo_button_bg);


			}


		}
	}

	@Override
	protected void onResume() {
		// Reopens the datasource that onPause or saveVehicle closed, before any save or delete can
		// use it.
		datasource.open();
		setPhoto();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}

	private void hookUpXml() {
		vehicleName =  (EditText) findViewById(R.id.proVehicleVehicleName);
		vin = (EditText) findViewById(R.id.proVehicleVin);
		year = (EditText) findViewById(R.id.proVehicleYear);
		make = (EditText) findViewById(R.id.proVehicleMake);
		model = (EditText) findViewById(R.id.proVehicleModel);
		licensePlate = (EditText) findViewById(R.id.proVehicleLicense);
		oilType = (EditText) findViewById(R.id.proVehicleOilType);
		tireSize = (EditText) findViewById(R.id.proVehicleTireSize);
		radioCode = (EditText) findViewById(R.id.proVehicleRadioCode);
		keyCode = (EditText) findViewById(R.id.proVehicleKeyCode);
		datePurchase = (EditText) findViewById(R.id.proVehicleDatePurchased);
		pricePaid = (EditText) findViewById(R.id.proVehiclePricePaid);
		initialMileage = (EditText) findViewById(R.id.proVehicleInitialMileage);
		insuranceCo = (EditText) findViewById(R.id.proVehicleInsuranceCompany);
		policyNo = (EditText) findViewById(R.id.proVehiclePolicyNumber);
		notesButton = (Button) findViewById(R.id.proVehicleNotesButton);
		defaultToggle = (ToggleButton) findViewById(R.id.proVehicleDefaultToggleButton); 
	}

	/**
	 * The name is the key, so every save replaces the row. A same-name edit deletes the row and
	 * recreates it. A rename first checks every stored name and refuses a match with a toast, then
	 * deletes the original. Adding checks the onCreate snapshot. Delete always runs before create.
	 */
	private void saveVehicle() {


		Vehicle vehicle = new Vehicle();	

		String nameToSave = vehicleName.getText().toString();

		vehicle.setName(nameToSave);
		vehicle.setVin(vin.getText().toString());
		vehicle.setYear(year.getText().toString());
		vehicle.setMake(make.getText().toString());
		vehicle.setModel(model.getText().toString());
		vehicle.setLicensePlateNumber(licensePlate.getText().toString());
		vehicle.setOilType(oilType.getText().toString());
		vehicle.setTireSize(tireSize.getText().toString());
		vehicle.setRadioCode(radioCode.getText().toString());
		vehicle.setKeyCode(keyCode.getText().toString());
		vehicle.setDatePurchased(datePurchase.getText().toString());
		vehicle.setPricePaid(pricePaid.getText().toString());
		vehicle.setInitialMileage(initialMileage.getText().toString());
		vehicle.setInsuranceCompany(insuranceCo.getText().toString());
		vehicle.setPolicyNumber(policyNo.getText().toString());

		if (!chosenVehicleName.equals("new")) {

		}
		// Notes are not entered/saved in this activity manually, so keep the ones the chosen vehicle already has.
		vehicle.setNotes(chosenVehicle.getNotes());
		
		// The default flag is stored as the string "true", or as empty when off.
		if (defaultToggle.isChecked()) {
			vehicle.setIsDefault("true");
		} else {
			vehicle.setIsDefault("");;
		}

		if ((!chosenVehicleName.equals("empty") && !chosenVehicleName.equals("new"))) {
			// If we are editing a vehicle that already exists we first delete it from the database before adding it again.
			// A vehicle's name is the primary key, so we can't create one with the same name as one that already exists.
			// If the name was not changed we delete the vehicle by its current data, otherwise we delete the original vehicle.
			if (originalVehicle.getName().equals(vehicle.getName())) {
				try {
					datasource.deleteVehicle(vehicle);
				} catch (Exception e1) {
					// The vehicle may not exist; create it regardless.
				} 
			} else {
				// A new name must not be one another stored vehicle already has.
				for (Vehicle other : datasource.getAllVehicles()) {
					if (vehicle.getName().equals(other.getName())) {
						Toast.makeText(this, "A vehicle by this name already exists.Please choose another name.", Toast.LENGTH_LONG).show();
						return; // refused: both stored vehicles stay as they are
					}
				}
				try {
					datasource.deleteVehicle(originalVehicle);
				} catch (Exception e) {
					e.printStackTrace();
					// The vehicle may not exist; create it regardless.
				} 
			}			
		// Reached by both edit paths after their delete.
		datasource.createVehicle(vehicle);
		} else if (chosenVehicleName.equals("new")) {			
			// isSameName blocks both the create and the default step when the typed name matches a
			// stored vehicle.
			Boolean isSameName = false;
			//Go through the array list of all currently save vehicles and if any of them match the vehicle entered to save into the database, alert the 
			//user that they must have a vehicle with a different name.
			if (allVehicles.size() > 0 && isSameName == false) {
				for (int i = 0; allVehicles.size()>i; i++) {
					if (vehicle.getName().equals(allVehicles.get(i).getName())) {						
						Toast.makeText(this, "A vehicle by this name already exists.Please choose another name.", Toast.LENGTH_LONG).show();
						isSameName = true; 
					}
				}
			} 
			if (isSameName == false) {				
					datasource.createVehicle(vehicle);
			}
			if (isSameName) return; // refused: the default step below must not replace the stored one
		} else {
			// The "empty" case creates the row without a duplicate-name check.
			datasource.createVehicle(vehicle);
		}
		// Passed to changeDefault only when the toggle was on.
		if (vehicle.getIsDefault().equals("true")) {
			datasource.changeDefault(vehicle);
		}
		// Stored now: from here on this screen edits that row, under the name it was saved with.
		chosenVehicleName = vehicle.getName();
		chosenVehicle = originalVehicle = vehicle;
		// Left closed after a save; onResume or the delete dialog reopens it.
		datasource.close();
	}

	/**
	 * getIsDefault must not return null, because equals is called on it.
	 */
	private void setVehicleFields() {
		vehicleName.setText(chosenVehicle.getName());
		vin.setText(chosenVehicle.getVin());
		year.setText(chosenVehicle.getYear());
		make.setText(chosenVehicle.getMake());
		model.setText(chosenVehicle.getModel());
		licensePlate.setText(chosenVehicle.getLicensePlateNumber());
		oilType.setText(chosenVehicle.getOilType());
		tireSize.setText(chosenVehicle.getTireSize());
		radioCode.setText(chosenVehicle.getRadioCode());
		keyCode.setText(chosenVehicle.getKeyCode());
		datePurchase.setText(chosenVehicle.getDatePurchased());
		pricePaid.setText(chosenVehicle.getPricePaid());
		initialMileage.setText(chosenVehicle.getInitialMileage());
		insuranceCo.setText(chosenVehicle.getInsuranceCompany());
		policyNo.setText(chosenVehicle.getPolicyNumber());
		if (chosenVehicle.getIsDefault().equals("true")) {
			defaultToggle.setChecked(true);
		} else {
			defaultToggle.setChecked(false);
		}
	}

	private void removeRequired() {

		TextView nameReq = (TextView) findViewById(R.id.proVehicleNameRequired);
		TextView yearReq = (TextView) findViewById(R.id.proVehicleYearRequired);
		TextView makeReq = (TextView) findViewById(R.id.proVehicleMakeRequired);
		TextView modelReq = (TextView) findViewById(R.id.proVehicleModelRequired);

		if ( vehicleName.getText().toString().length() == 0 ) {
			nameReq.setVisibility(View.INVISIBLE);
		}
		if ( year.getText().toString().length() == 0 ) {
			yearReq.setVisibility(View.INVISIBLE);
		}
		if ( make.getText().toString().length() == 0 ) {
			makeReq.setVisibility(View.INVISIBLE);
		}
		if ( model.getText().toString().length() == 0 ) {
			modelReq.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Checks name, year, make and model in that order, and shows a dialog for only the first empty
	 * one. For example, name "Car" with an empty year shows the Year message and returns false. It
	 * returns true only when all four have text.
	 */
	private boolean fieldValidation() {

		boolean valid = false;


		if ( vehicleName.getText().length() == 0 ) {

			alertDialog("Please provide your vehicle's Name");

		} else if ( year.getText().length() == 0 ) {		

			alertDialog("Please provide your vehicle's Year");

		} else if ( make.getText().length() == 0 ) {

			alertDialog("Please provide your vehicle's Make");

		} else if ( model.getText().length() == 0 ) {

			alertDialog("Please provide your vehicle's Model");

		} else {
			
			valid = true;
			
		}

		return valid;

	}

	private void deleteAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this vehicle?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// deleteVehicle can throw IllegalStateException after a save has closed the
				// datasource. The catch reopens it, deletes once more and closes it again.
				try {
					datasource.deleteVehicle(chosenVehicle);
				} catch (IllegalStateException e) {
					Log.d("TEST", "Caught illegal state exeption");
					datasource.open();
					datasource.deleteVehicle(chosenVehicle);
					datasource.close();
				}

				Toast toast = Toast.makeText(context, "Your vehicle has been deleted.", Toast.LENGTH_LONG);
				toast.show();

				// Removes the photo for the name currently in the field, not for the stored name.
				deleteImage();

				// Goes back to the tabs screen with extra "tab" set to 3 after the row and its
				// photo are gone.
				Intent myIntent = new Intent(context, ActionBarTabs.class);
				myIntent.putExtra("tab", 3);
				startActivity(myIntent);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void alertDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Each run of whitespace becomes one underscore; for example, "Blue  Car" becomes "Blue_Car".
	 */
	private String removeSpacesInString(String s) {

		s= s.replaceAll("\\s+", "_");	

		return s;

	}

	private void deleteImage() {

		// A null path from getImageFileName throws here and is ignored, so no file is touched.
		try {
			File deleteImage = getImageFileName();
			deleteImage.delete();
		} catch (NullPointerException npe) {

		}

	}

	private void privacyAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attention");
		builder.setMessage("Only the year, make, model & vin will be sent to the dealer when creating a service appointment.  All other fields are for your personal use and will not be sent to the dealer.")
		.setCancelable(false)
		.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

}
