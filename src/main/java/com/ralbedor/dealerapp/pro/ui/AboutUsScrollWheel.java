/*
 * Builds a horizontally scrolling gallery of contact actions, either for the chosen location's
 * main "Contact Us" wheel or for the chosen department, and adds the location name to a header
 * layout. The constructor starts a Flurry session when a key is configured, then fills the gallery
 * and the header. setUpImageArray loads parallel type and description arrays, which the selection
 * listener and handleClick later index by gallery position. Each click routes on its type string
 * to a dialer, navigation, web view, mail or other activity, and most of those paths end the
 * Flurry session after launching. The location is captured once, while the department index is
 * read from SplashScreen each time it is used.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.pro.ImageAdapter;
import com.ralbedor.dealerapp.pro.ScalingTextView;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

public class AboutUsScrollWheel {
    final String  CONTACT_US = "Contact Us";
    /**
     * Name of the shared preferences file from which sendEmail reads the saved first name.
     */
    private static final String PREFS_NAME = "UserData";
    /**
     * iconTypes and iconDesc are parallel arrays filled by setUpImageArray, where entry i of each
     * describes gallery position i. iconDesc is indexed by every position the gallery can report,
     * so it needs at least as many entries as iconTypes.
     */
    String[] iconTypes;
    String[] iconDesc;
    Gallery iconView;
	TextView scrollerDesc;
    RelativeLayout headerDesc;
    Activity activity;
    Context context;
    ScalingTextView dealerHeader;
    ScalingTextView deptHeader;
    
	Boolean isMain;
	/**
	 * Read once, when the object is created, so a later change to SplashScreen.nChosenLocation is
	 * not seen through this field. SplashScreen.msMain must already be loaded and the index valid
	 * before construction.
	 */
	Location chosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
		
	/**
	 * The Flurry session starts only when flurryKey is non-empty. The gallery is drawn before the
	 * header, and both read state from chosenLocation.
	 */
	public AboutUsScrollWheel(Activity activity, Context context, Gallery iconView, RelativeLayout headerDesc, TextView scrollerDesc, Boolean isMain) {
		if (SplashScreen.msMain.flurryKey.length() != 0) {
			FlurryAgent.onStartSession(context, SplashScreen.msMain.flurryKey);
		}
		
		this.activity = activity;
		this.context = context;
		this.iconView = iconView;
		this.headerDesc = headerDesc;
		this.scrollerDesc = scrollerDesc;
		this.isMain = isMain;
				
		drawGallery();
		drawHeaderText();
	}
	
	private void drawGallery() {
        // setUpImageArray also fills iconTypes and iconDesc, which both listeners below depend on,
        // so it must run before they are attached.
        final Integer[] images = setUpImageArray();
        
        iconView.setAdapter(new ImageAdapter(context, images));
        iconView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	handleClick(position);
            }
        });
        iconView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Shows the description of whichever icon is currently selected, using the
				// position as a direct index into iconDesc.
				scrollerDesc.setText(iconDesc[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        // Starts on the middle icon through integer division: 5 icons select index 2, and 4 icons
        // also select index 2. The selection listener then shows that icon's description.
        iconView.setSelection(images.length/2);        
    }

	/**
	 * Load the icon types and descriptions from the string array resources to populate the gallery
	 * 
	 * @return Integer[]
	 */
	private Integer[] setUpImageArray() {
		// The main wheel uses the contact-us arrays. Otherwise the chosen department's type string
		// picks the arrays, and any type other than sales, service, parts or collision falls
		// through to the "other" arrays.
		if (isMain) {
            iconTypes = context.getResources().getStringArray(R.array.contact_us);
            iconDesc = context.getResources().getStringArray(R.array.contact_us_desc);
        } else {
            if (chosenLocation.departments[SplashScreen.nChosenDepartment].type.equals("sales")) {
            	iconTypes = context.getResources().getStringArray(R.array.sales);
            	iconDesc = context.getResources().getStringArray(R.array.sales_desc);
            } else if (chosenLocation.departments[SplashScreen.nChosenDepartment].type.equals("service")) {
            	iconTypes = context.getResources().getStringArray(R.array.service);
            	iconDesc = context.getResources().getStringArray(R.array.service_desc);
            } else if (chosenLocation.departments[SplashScreen.nChosenDepartment].type.equals("parts")) {
            	iconTypes = context.getResources().getStringArray(R.array.parts);
            	iconDesc = context.getResources().getStringArray(R.array.parts_desc);
            } else if (chosenLocation.departments[SplashScreen.nChosenDepartment].type.equals("collision")) {
                iconTypes = context.getResources().getStringArray(R.array.collision);
                iconDesc = context.getResources().getStringArray(R.array.collision_desc);
            } else {
                iconTypes = context.getResources().getStringArray(R.array.other);
                iconDesc = context.getResources().getStringArray(R.array.other_desc);
            }
        }
        
        // Maps each type string to its drawable, with "schedule" and "estimate" sharing one icon.
        // A type that matches none of these leaves its slot null in the array passed to
        // ImageAdapter.
        Integer[] images = new Integer[iconTypes.length];
        for (int i = 0 ; i < iconTypes.length; i++) {
            if (iconTypes[i].equals("roadside")) {
            	images[i] = R.drawable.state_change_icon_roadside;
            } else if (iconTypes[i].equals("phone")) {
            	images[i] = R.drawable.state_change_icon_phone;
            } else if (iconTypes[i].equals("directions")) {
            	images[i] = R.drawable.state_change_icon_directions;
            } else if (iconTypes[i].equals("email")) {
            	images[i] = R.drawable.state_change_icon_email;
            } else if (iconTypes[i].equals("website")) {
            	images[i] = R.drawable.state_change_icon_website;
            } else if (iconTypes[i].equals("postboard")) {
            	images[i] = R.drawable.state_change_icon_postboard;
            } else if (iconTypes[i].equals("order")) {
            	images[i] = R.drawable.state_change_icon_order;
            } else if (iconTypes[i].equals("quote")) {
            	images[i] = R.drawable.state_change_icon_quote;
            } else if (iconTypes[i].equals("schedule") || iconTypes[i].equals("estimate")) {
            	images[i] = R.drawable.state_change_icon_schedule;
            }
        }
		return images;
	}

	/**
	 * Run the action that belongs to the clicked icon
	 * 
	 * @param position
	 */
	private void handleClick(int position) {
		// Dispatches on the type string at the clicked position, using the same strings that
		// setUpImageArray recognises.
		if (iconTypes[position].equals("roadside")) {
        	getRoadside();
        } else if (iconTypes[position].equals("phone")) {
        	// Devices without telephony hardware get a long toast instead of the confirmation
        	// dialog.
        	if (Utils.isFeatureAvailable(activity, "android.hardware.telephony")) {
        		callPhone();
        	} else {
        		Toast.makeText(context, context.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
        	}                    	
        } else if (iconTypes[position].equals("directions")) {
            getDirections();
        } else if (iconTypes[position].equals("email")) {
            // The icon's description is passed as the action bar title of the screen that opens.
            sendEmail("feedback", iconDesc[position]);
        } else if (iconTypes[position].equals("website")) {
        	openWebsite();
        } else if (iconTypes[position].equals("postboard")) {
            openPostBoard();
        } else if (iconTypes[position].equals("order")) {
        	sendEmail("order_part", iconDesc[position]);
        } else if (iconTypes[position].equals("quote")) {	// Only in the department wheel
        	// On the main wheel, a "quote" click does nothing.
        	if (!isMain) {
        		sendEmail("simple_quote", iconDesc[position]);
        	}
        } else if (iconTypes[position].equals("schedule")) {
        	// Reads the department through the static indices directly rather than through
        	// chosenLocation.
        	String formUrl = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].form_url;
            // A form URL of length 0 or 1 counts as absent and falls back to a schedule_service
            // email. A longer URL opens in the in-app web view. The cast requires context to be an
            // Activity, and this path does not end the Flurry session.
            if (formUrl.length() > 1) {
            	Intent i = new Intent(context, dealerappWebView.class);
                i.putExtra("url", formUrl);
                ((Activity) context).startActivityForResult(i, 0);
            } else {
                sendEmail("schedule_service", iconDesc[position]);
            }
        } else if (iconTypes[position].equals("estimate")) {
            sendEmail("schedule_estimate", iconDesc[position]);
        } 
	}

	/**
	 * Draw the location name in the top right corner of the header
	 * 
	 */
	private void drawHeaderText() {
		// location name text view
		dealerHeader = new ScalingTextView(context);
		dealerHeader.setText(chosenLocation.name);
		dealerHeader.setMaxTextSize(22);
		dealerHeader.setTextColor(Color.WHITE);
		dealerHeader.setGravity(Gravity.RIGHT);
		
		// Width is a fixed 200 pixels, since LayoutParams sizes are in pixels. The view sits 20
		// pixels from the right edge and is centred vertically, while ScalingTextView caps its
		// text size at 22.
		RelativeLayout.LayoutParams layoutParms2 = new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParms2.rightMargin = 20;
		layoutParms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParms2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		
        dealerHeader.setLayoutParams(layoutParms2);
        
        headerDesc.addView(dealerHeader);
	}
		
	/**
	 * Fire an intent to launch the call dialer
	 * 
	 */
	private void callPhone() {
		// Asks for confirmation first. The number and the analytics text are built only when Yes
		// is pressed, from the location's main line or from the current department, depending on
		// isMain.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setCancelable(true);
	    builder.setTitle("Do you want to call?");
	    builder.setPositiveButton("Yes",
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	    		try {
	    			String phoneNumber = "";
	    			String[] params = new String[1];
	    			if (isMain) {
	        			phoneNumber = chosenLocation.main_phone;
	        			params[0] = chosenLocation.name + " - Phone Dialed - From Contact Us";
	        		} else {
	        			phoneNumber = chosenLocation.departments[SplashScreen.nChosenDepartment].phone_number;
	        			params[0] = chosenLocation.name + " - Phone Dialed - " + chosenLocation.departments[SplashScreen.nChosenDepartment].name; 
	        		}
	    			
	        		// ACTION_CALL places the call directly instead of only opening the dialer. Any
	        		// exception, including a SecurityException when the call permission is
	        		// missing, is caught and logged.
	        		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)); 
	        		context.startActivity(intent);
	        		
	        		// The Flurry event and the session end run only if startActivity returns
	        		// without throwing.
	        		Utils.pushToFlurryAPI(params);
	    			FlurryAgent.onEndSession(context);	
	    		} catch (Exception e) {
	    			Log.e("AboutUsScrollWheel", "Failed to invoke call", e);
	    		}
	        }
	    });
	    builder.setNegativeButton("No",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	            		dialog.dismiss();
    	}
	    });
	    AlertDialog alert = builder.create();
	    alert.show();		
	}
	
	/**
	 * Open the in-app web view, pointing the user to the appropriate website
	 * 
	 */
	private void openWebsite() {
		try {
			// The main wheel uses the location's website, otherwise the current department's. The
			// URL reaches the in-app web view as its "url" extra.
			String url = "";
    		if (isMain) {
        		url = chosenLocation.website_url;
        	} else {
        		url = chosenLocation.departments[SplashScreen.nChosenDepartment].website_url;
        	}
    		Intent i = new Intent(context, dealerappWebView.class);
            i.putExtra("url", url);
            context.startActivity(i);	    		
		    
		    FlurryAgent.onEndSession(context);	
		} catch (Exception e) {
			Log.e("AboutUsScrollWheel", "Failed to open website", e);
		}
	}

	/**
	 * Fire an intent to launch the email activity. If the user has not filled in their first name,
	 * show them the IdentityActivity first.
	 * 
	 */
	private void sendEmail(String typeOfMessage, String actionBarTitle) {
		try {
			Intent intent;
			// A missing firstName reads as an empty string.
			SharedPreferences userData = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String firstName = userData.getString("firstName", "");
			// With no saved first name, IdentityActivity opens instead of MailActivity, but it
			// receives the same three extras.
			if (firstName.equalsIgnoreCase("")) {
				intent = new Intent(context, IdentityActivity.class);
			} else {
				intent = new Intent(context, MailActivity.class);
			}			
			intent.putExtra("typeOfMessage", typeOfMessage);
			intent.putExtra("actionBarTitle", actionBarTitle);
			// The isMainDept extra always equals isMain.
			if (isMain) {
        		intent.putExtra("isMainDept", true);
        	} else {
        		intent.putExtra("isMainDept", false);
        	}
			
			context.startActivity(intent);
			
			FlurryAgent.onEndSession(context);	    		
		} catch (Exception e) {
			Log.e("AboutUsScrollWheel", "Failed to send email", e);
		}
	    
	}

	/**
	 * Fire an intent to launch navigation with the appropriate address filled in
	 * 
	 */
	private void getDirections() {
		// Shows a confirmation dialog before handing off to an external navigation app.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setCancelable(true);
	    builder.setTitle("Are you sure you want to leave this application?");
	    builder.setPositiveButton("Yes",
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
			try {
				String address = "";
				if (isMain) {
					address = chosenLocation.main_address;
				} else {
					address = chosenLocation.departments[SplashScreen.nChosenDepartment].address;
				}
				// Encoded but for spaces and commas, so a "#" or "?" (a suite number) stays in the address.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(address, " ,")));
				i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				context.startActivity(i);
				
				// Only the location name is logged, even when a department address was used for
				// navigation.
				String[] params = {chosenLocation.name + " - Map for Directions Viewed"};
				Utils.pushToFlurryAPI(params);
				
				FlurryAgent.onEndSession(context);
			} catch (Exception e) {
				Log.e("AboutUsScrollWheel", "Failed to get directions", e);
			}
	        }
	    });
	    builder.setNegativeButton("No",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	            		dialog.dismiss();
    	}
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}

	/**
	 * Load up the roadside assistance activity
	 * 
	 */
	private void getRoadside() {
		// Unlike the phone and directions actions, roadside, website, email and postboard launch
		// without a confirmation dialog.
		try {
			Intent intent = new Intent(context, RoadsideAssistanceActivity.class);
			context.startActivity(intent);
			FlurryAgent.onEndSession(context);	
		} catch (Exception e) {
			Log.e("AboutUsScrollWheel", "Failed to load roadside assistance", e);
		}
	}


	/**
	 * Go to the postboard tab
	 * 
	 */
	private void openPostBoard() {
		try {
			// Opens ActionBarTabs with its "tab" extra set to 2, then ends the Flurry session in
			// the same way as the other actions.
			Intent intent = new Intent(context, ActionBarTabs.class);
	        intent.putExtra("tab", 2);
	        context.startActivity(intent);
	        FlurryAgent.onEndSession(context);
		} catch (Exception e) {
			Log.e("AboutUsScrollWheel", "Failed to load postboard", e);
		}
	}

}
