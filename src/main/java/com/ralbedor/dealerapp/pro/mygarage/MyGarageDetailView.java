/*
 * Shows one saved vehicle from the local garage database. onCreate looks the vehicle up by the
 * name passed in the intent. It then fills the text fields, loads the vehicle's photo from public
 * picture storage, builds a column of action buttons from resource arrays and sets up the action
 * bar. The loaded vehicle is kept in nChosenVehicle and read by every setup step and click
 * handler, so the lookup has to come first. The buttons open the service history, a way to contact
 * the service department, or a VIN history web page. The menu opens the edit screen or goes back
 * to the garage tab, and the code reads and changes the static location and department selection
 * held in SplashScreen.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.io.File;

public class MyGarageDetailView extends SherlockActivity {
    
    /**
     * Name of the private SharedPreferences file; the vehicle_question button reads its firstName
     * entry to decide whether the user must identify before contacting the service department.
     */
    private static final String PREFS_NAME = "UserData";
    
    /**
     * Vehicle loaded in onCreate; it is null until then, and every setup method and click handler
     * dereferences it.
     */
    Vehicle nChosenVehicle;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.pro_mygarage_detail_activity);
		
		// The vehicle name is the only key passed in, so a vehicle with this exact name must exist
		// in the database for the setup steps below to work.
		String vehicleName = getIntent().getStringExtra("chosenVehicleName");
		
		// Get the vehicle data
		VehiclesDataSource datasource = new VehiclesDataSource(this);
		datasource.open(); // open the database
		nChosenVehicle = datasource.getVehicleByName(vehicleName);
		
		// Order matters: the vehicle is loaded before these calls because all four read
		// nChosenVehicle, and the data source is closed only after they finish.
		hookUpXml();
		setUpImage();
		setButtonItems();
		configureActionBar();
		
		datasource.close();
		
	}
	
	private void hookUpXml(){
		
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.myGarageDetailBackgroundLayout);
		// The background drawable is looked up in SplashScreen's map using the chosen location's
		// background style as the key.
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));
		
		// Upper Left Text
		TextView yearModel = (TextView) findViewById(R.id.myGarageDetailYearModel);
		// OTHER TEXTVIEWS
		TextView licPlate = (TextView) findViewById(R.id.myGarageDetailLicPlate);
		TextView oilType = (TextView) findViewById(R.id.myGarageDetailOilType);
		TextView tireSize = (TextView) findViewById(R.id.myGarageDetailTireSize);
		TextView radioCD = (TextView) findViewById(R.id.myGarageDetailRadioCD);
		TextView keyCode = (TextView) findViewById(R.id.myGarageDetailKeyCode);
		TextView datePurchased = (TextView) findViewById(R.id.myGarageDetailDatePur);
		TextView pricePaid = (TextView) findViewById(R.id.myGarageDetailPricePaid);
		TextView initialMileage = (TextView) findViewById(R.id.myGarageDetailInitMileage);
		TextView insurCo = (TextView) findViewById(R.id.myGarageDetailInsurCo);
		TextView policyNo = (TextView) findViewById(R.id.myGarageDetailPolicyNo);
		TextView vin = (TextView) findViewById(R.id.myGarageDetailVin);
		
		// Example: year 2012, model Sedan and name Daily give the heading "2012 Sedan (Daily)".
		yearModel.setText(nChosenVehicle.getYear() + " " + nChosenVehicle.getModel() + " (" + nChosenVehicle.getName() + ")" );
		
		// Logic to set OTHER TEXTVIEWS
		if (nChosenVehicle.getLicensePlateNumber().length() > 1) {
			// Each field is overwritten only when its value has two or more characters, so an
			// empty or one-character value leaves the layout's own text in place; a null value
			// would throw on length().
			licPlate.setText(nChosenVehicle.getLicensePlateNumber());
		} 
		if (nChosenVehicle.getOilType().length() > 1) {
			oilType.setText(nChosenVehicle.getOilType());
		}
		if (nChosenVehicle.getTireSize().length() > 1) {
			tireSize.setText(nChosenVehicle.getTireSize());
		}
		if (nChosenVehicle.getRadioCode().length() > 1) {
			radioCD.setText(nChosenVehicle.getRadioCode());
		}
		if (nChosenVehicle.getKeyCode().length() > 1) {
			keyCode.setText(nChosenVehicle.getKeyCode());
		}
		if (nChosenVehicle.getDatePurchased().length() > 1) {
			datePurchased.setText(nChosenVehicle.getDatePurchased());
		}
		if (nChosenVehicle.getPricePaid().length() > 1) {
			pricePaid.setText(nChosenVehicle.getPricePaid());
		}
		if (nChosenVehicle.getInitialMileage().length() > 1) {
			initialMileage.setText(nChosenVehicle.getInitialMileage());
		}
		if (nChosenVehicle.getInsuranceCompany().length() > 1) {
			insurCo.setText(nChosenVehicle.getInsuranceCompany());
		}
		if (nChosenVehicle.getPolicyNumber().length() > 1) {
			policyNo.setText(nChosenVehicle.getPolicyNumber());
		}
		if (nChosenVehicle.getVin().length() > 1) {
			vin.setText(nChosenVehicle.getVin());
		}
		
	}

	private void setUpImage(){
		
		ImageView vehicleImage = (ImageView) findViewById(R.id.myGarageDetailLargeImage);
		
		try
		{
			// Whatever file getImageFileName returns, including null when no photo is found, is
			// handed to Utils.compressImageFile, and the resulting bitmap fills the large image
			// view.
			Bitmap b = Utils.compressImageFile(getImageFileName(nChosenVehicle), 500);
			vehicleImage.setImageBitmap(b);
		}
		catch (NullPointerException e)
		{
			// Any NullPointerException raised while loading falls back to the stock no-image
			// placeholder instead of crashing the screen.
			vehicleImage.setImageResource(R.drawable.inventory_detail_no_image_placeholder);
		}
		
	}
	
	/**
	 * Builds the expected photo path Pictures/<app name>/<vehicle name>.jpg on external storage,
	 * with whitespace in both names turned into underscores. Example: app "Dealer App" and vehicle
	 * "My Truck" give Pictures/Dealer_App/My_Truck.jpg. It returns null when external storage is
	 * not mounted or the file does not exist.
	 */
	private File getImageFileName(Vehicle vehicle) {
        
        String vehicleName = vehicle.getName();
        vehicleName = removeSpacesInString(vehicleName);
        
        // The folder name comes from the app_name string, read through the application context
        // that SplashScreen holds.
        String appName = SplashScreen.getAppContext().getResources().getString(R.string.app_name);
        appName = removeSpacesInString(appName);
        
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), appName);
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + vehicleName + ".jpg");
        
        // An unmounted or unavailable external storage state yields null without checking the
        // file.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	mediaFile = null;
        }
        else if (!mediaFile.exists()){
        	mediaFile = null;
        }
        else {
            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    Log.d("MyCameraApp", "failed to create directory");
                    mediaFile = null;
                }
            }
        }
        
        return (mediaFile);
        
    }
	
	private String removeSpacesInString(String text){
		
		// Each run of whitespace becomes a single underscore, e.g. "My  Red Car" becomes
		// "My_Red_Car"; the text must be non-null.
		text = text.replaceAll("\\s+","_");
		
		return text;
		
	}
	
	private void setButtonItems(){
		
		// Three parallel arrays: entry i of each describes button i, so the titles and
		// descriptions need at least as many entries as the types.
		String[] btnTypes = getResources().getStringArray(R.array.VehicleDetailButtonTypes);
		String[] btnTitles = getResources().getStringArray(R.array.VehicleDetailButtonTitles);
		String[] btnDescs = getResources().getStringArray(R.array.VehicleDetailButtonDescs);
		// The prefix plus a type forms the background key, e.g. type details gives
		// inventory_detail_button_details.
		String prefixString = "inventory_detail_button_";
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.myGarageDetailButtonLayout);
		
		
		for (int i = 0; btnTypes.length > i; i++){
			
			RelativeLayout button = new RelativeLayout(this);
			
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.MATCH_PARENT, 
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			button.setBackgroundResource(SplashScreen.bgMap.get(prefixString + btnTypes[i]));
			
			//Sets main text:
			RelativeLayout.LayoutParams mainTextParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT, 
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
	        mainTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        
	        //Logic for pixel and densities
			int leftMarginDp = 85;
			int topMarginDp = 15;
			// Margins are given in dp and scaled by screen density, then truncated to whole
			// pixels: at density 1.5, 85dp gives 127px and 15dp gives 22px.
			float density = getResources().getDisplayMetrics().density;
			
			int leftMargin = (int)(leftMarginDp * density);
			int topMargin = (int)(topMarginDp * density);
	        
	        mainTextParams.setMargins(leftMargin, topMargin, 0, 0);
	        
	        TextView mainText = new TextView(this);
	        mainText.setText(btnTitles[i]);
	        mainText.setTextSize(18);
	        mainText.setTypeface(null, Typeface.BOLD);
	        mainText.setTextColor(getResources().getColor(R.color.white));
	        button.addView(mainText, mainTextParams);
	        
	      //Sets sub text:
			RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT, 
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
	        subTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        
	        //Logic for pixel and densities
			leftMarginDp = 85;
			// The description starts 37dp down, 22dp below the title's top, with the same left
			// inset, so it sits under the title.
			topMarginDp = 37;
			
			leftMargin = (int)(leftMarginDp * density);
			topMargin = (int)(topMarginDp * density);
	        
	        subTextParams.setMargins(leftMargin, topMargin, 0, 0);
	        
	        TextView subText = new TextView(this);
	        subText.setText(btnDescs[i]);
	        subText.setTextSize(13);
	        button.addView(subText, subTextParams);
	        
	      //Add to the main layout
			button.setOnClickListener(buttonOnClick(button));
			button.setId(i);
			mainLayout.addView(button, buttonParams);
			
		}
		
	}
	
	/**
	 * Click listener for the buttons.
	 * @param button the button whose id indexes the button types
	 * @return the click listener
	 */
	View.OnClickListener buttonOnClick(RelativeLayout button) {
	    	
	        // Dispatch goes by the clicked button's type string, compared ignoring case; a type
	        // other than the three handled here does nothing.
	        return new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	
	            	// The type array is read again on each click, and its order matches the one
	            	// setButtonItems used, so the button id maps to the same type.
	            	String[] btnTypes = getResources().getStringArray(R.array.VehicleDetailButtonTypes);
	            	
	            	if ( btnTypes[button.getId()].equalsIgnoreCase("details") ) // details button
	            	{
	            		Intent myIntent = new Intent(MyGarageDetailView.this, 
	            				ServiceHistoryActivity.class);
	            		// The service history screen receives only the vehicle name as its key.
	            		myIntent.putExtra("vehicle_name", nChosenVehicle.getName());
	                	startActivityForResult(myIntent, 0);
	            	}
	            	
	            	else if (btnTypes[button.getId()].equalsIgnoreCase("vehicle_question") ) // questions about vehicle button
	            	{
	            		// set service dept
	            		setServiceDept();
	            		// get prefs
	            		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		            	// firstName defaults to empty, and empty means no identity has been saved
		            	// yet, so the user is sent to IdentityActivity with the service-scheduling
		            	// message type.
		            	String userFirstName = settings.getString("firstName", "");
	            		if (userFirstName.equalsIgnoreCase(""))
	            		{
	                		Intent intent = new Intent(MyGarageDetailView.this, IdentityActivity.class);
		    		    	intent.putExtra("typeOfMessage", "schedule_service");
		    		    	intent.putExtra("isMainDept", false);
		    		    	startActivityForResult(intent, 0);
	                	}
		            	else
		            	{
		            		String formUrl;
		                	// Uses nChosenDepartment, which setServiceDept has just pointed at the
		                	// location's service department; if the location has none, the earlier
		                	// selection is used.
		                	formUrl = SplashScreen.msMain.locations[SplashScreen.nChosenLocation]
		                            .departments[SplashScreen.nChosenDepartment].form_url;
		            		// A form URL of two or more characters opens in the web view;
		            		// otherwise the mail screen opens with the same extras as the identity
		            		// path.
		            		if (formUrl.length() > 1) {
		            			// open web view with form url
		            			Intent intent = new Intent(MyGarageDetailView.this, dealerappWebView.class);
		    		        	intent.putExtra("url", formUrl);
		    		        	startActivityForResult(intent, 0);
		            		} else {
		            			// open mail view to send an email
		            			Intent intent = new Intent(MyGarageDetailView.this, MailActivity.class);
		                    	intent.putExtra("typeOfMessage", "schedule_service");
		                    	intent.putExtra("isMainDept", false);
		                    	startActivityForResult(intent, 0);
		            		}
		            	}
	            		
	            	}
	            	else if (btnTypes[button.getId()].equalsIgnoreCase("carfax") ) // get history button
	            	{
	            		Intent myIntent = new Intent(MyGarageDetailView.this, 
                                dealerappWebView.class);
                    	// The history page address is a fixed report URL with the vehicle's VIN
                    	// appended as-is as the query value.
                    	String carfaxUrl = "http://www.carfax.com/VehicleHistory/p/Report.cfx?vin=" + nChosenVehicle.getVin();
                    	myIntent.putExtra("url", carfaxUrl);
                    	startActivityForResult(myIntent, 0);
	            	}
	            	
	            }
	        };
	    }
	
	 private void configureActionBar(){
	    	// Set up the action bar.
			final ActionBar bar = getSupportActionBar();
			// Set the background
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
	        // Set the logo
			
			File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png");
			// The logo is loaded from the app's private files as icon<location>.png, e.g. location
			// 2 reads icon2.png.
			Drawable d = Drawable.createFromPath(filePath.toString());
			
			bar.setLogo(d);
	        // Show the 'home' icon as being able to be selected
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle("My Garage");
			
		}
	    
	    /* Everything below is used for the action bar options menu
	     */
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	
	    	// Inflates the edit menu, whose menu_edit item is handled in onOptionsItemSelected.
	    	getSupportMenuInflater().inflate(R.menu.edit_menu, menu);
	    	
	        return super.onCreateOptionsMenu(menu);
	    }
	    
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	        switch (item.getItemId())
	        {

	        	case R.id.menu_edit:
	        		Intent intent = new Intent(this, VehicleAddEditView.class);
	                // The add/edit screen is keyed by the vehicle name, the same key used to open
	                // this screen.
	                intent.putExtra("chosenVehicleName", nChosenVehicle.getName());
	        		startActivityForResult(intent, 0);
	        		return true;
		               
		        case android.R.id.home:
		               // app icon in action bar clicked; go to the My Garage tab
		        	Intent myintent = new Intent(MyGarageDetailView.this, 
            				ActionBarTabs.class);
		        	// Starts a new ActionBarTabs activity with tab extra 3 instead of finishing
		        	// this screen, then still passes the item on to the superclass.
		        	myintent.putExtra("tab", 3 );
                	startActivityForResult(myintent, 0);
		               return super.onOptionsItemSelected(item);
		            
		            default:
		               return super.onOptionsItemSelected(item);
	        }
	    }
	    
	    
	    /**
	     * Finds which department is the service dept.
	     */
	    private void setServiceDept()
	    {
	    	// Linear scan of the chosen location's departments: the first whose type equals
	    	// "service" exactly (case-sensitive) becomes the static nChosenDepartment, and if none
	    	// matches the value stays unchanged.
	    	for (int i = 0; SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments.length > i; i++)
	    	{
	    		if ( SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[i].type.equals("service") )
	    		{
	    			SplashScreen.nChosenDepartment = i;
	    			break;
	    		}
	    	}

	    }

}
