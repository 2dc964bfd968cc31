/*
 * Builds the message board for the chosen location. Each push message whose comma-separated
 * location_ids includes the location's id becomes a tappable row with an icon and an
 * HTML-formatted subject, styled by its message_style. With no network, or when no message targets
 * the location, the layout's empty panel is shown instead. Tapping a row opens PushMessageView
 * with the message's index and logs a Flurry event, while onStart and onStop bracket a Flurry
 * session. All data comes from SplashScreen's static state, which must be loaded first.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

public class BoardActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView( R.layout.pro_postboard_tab );
	    
	    // Used to get screen density
        DisplayMetrics metrics = getResources().getDisplayMetrics();
	    
		LinearLayout postBoardLayout = (LinearLayout) findViewById(R.id.ProPostBoardlinearLayout);
		// Every row is added with these shared params: full width, with height taken from the
		// row's content.
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//Push To Flurry
		Utils.pushToFlurryAPI(new String[]{"Postboard - Opened"});
		RelativeLayout empty = (RelativeLayout) findViewById( R.id.proPostBoardEmpty );
		// Nothing is fetched here; the network check only decides whether the list already held in
		// SplashScreen is drawn.
		if( !isNetworkAvailable() ) {
        	empty.setVisibility(View.VISIBLE);
        	TextView noNetMessage = (TextView) findViewById(R.id.proPostBoardEmptyTextViewSmall);
        	noNetMessage.setText("You must be connected to the internet to see messages.");
		} else {
		    // Read once before the loop, so the loop covers the list as it stood when the screen
		    // was created.
		    int nPM = SplashScreen.msMain.push_messages.size();

			// The empty panel shows only when no message matches; otherwise the loop below adds
			// just the matching rows.
			if( !existMessagesForLoc() ) {
				empty.setVisibility(View.VISIBLE);
			}
		    
			else {
			    for( int i=0; i<nPM; i++ ) {
			    	final int nPMIndex = i;
			    	String currentLocationId = SplashScreen.msMain.locations[ SplashScreen.nChosenLocation ].location_id;
			    	String LocationIDPM = SplashScreen.msMain.push_messages.get(i).location_ids;
			    	// Entries are compared whole and exactly, so "3,7" matches location "7" but
			    	// not "17". An id listed twice adds the message twice, because nothing leaves
			    	// the inner loop after a match.
			    	String[] locArray = LocationIDPM.split(",");
			    	
			    	for( int j=0; j<locArray.length; j++ ) {
			    		if( locArray[j].contentEquals( currentLocationId ) ) {
			    			
				    		/* Create a LinearLayout element */
				 	        LinearLayout offer1Layout = new LinearLayout(this);
				 	        // Coupon and red tag rows stack the icon above the title; every other
				 	        // style keeps LinearLayout's default horizontal order.
				 	        if(SplashScreen.msMain.push_messages.get(i).message_style.contentEquals("coupon") ||
				 	        		SplashScreen.msMain.push_messages.get(i).message_style.contentEquals("red_tag") ) {
				 	        	offer1Layout.setOrientation(LinearLayout.VERTICAL);
				 	        }
				 	        
				 	        // Icon
				 	        ImageView messageIcon = new ImageView(this);
		                    // Converts 55dp to pixels rounded to the nearest pixel: at density
		                    // 1.5, 55*1.5+0.5 = 83.0 gives 83 px, and at density 2.0, 110.5
		                    // truncates to 110. The same pattern converts every dp value below.
		                    LayoutParams layoutParams = new LinearLayout.LayoutParams( (int) ( 55 * metrics.density + 0.5f ), (int) ( 55 * metrics.density + 0.5f ) );
		                    messageIcon.setLayoutParams( layoutParams );
	
		                    // The dealer icon is the default, and it is also used for any
		                    // icon_type other than the two handled below.
		                    String pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
		                    if( SplashScreen.msMain.push_messages.get(i).icon_type.contentEquals( "manufacturer_logo" ) ) {
	
		                        String strManufacturers = SplashScreen.msMain.locations[ SplashScreen.nChosenLocation ].manufacturer_ids;
		                        
		                        // If only 1 manufacturer_id is set, then show the manufacture logo, otherwise just use dealer icon
		                        if( !strManufacturers.contains( "," ) ) {
		                            // A single id, e.g. "14", gives "manuIcon14.png", read from
		                            // the same private files directory as the dealer icon; "14,22"
		                            // falls to the else branch.
		                            pm_icon = "manuIcon" + strManufacturers + ".png";
		                        	
		                        } else {
		                        	
		                            pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
		                        	
		                        }
		                        
		                    } else if( SplashScreen.msMain.push_messages.get(i).icon_type.contentEquals( "dealer_logo" ) ) {
		                        
		                    	pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
		                        
		                    }
		                    
				 	        
				 	        // createFromPath yields null if the file is absent or cannot be
				 	        // decoded, which leaves the icon blank instead of failing.
				 	        Drawable image1 = Drawable.createFromPath( SplashScreen.getAppContext().getFileStreamPath( pm_icon ).toString() );
				 	        messageIcon.setImageDrawable(image1);
				 	 
				 	        /* Title text */
				 	        TextView messageTitle = new TextView(this);
				 	        messageTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				 	        // The subject is parsed as HTML, so tags in it are rendered rather
				 	        // than shown literally.
				 	        messageTitle.setText( Html.fromHtml( SplashScreen.msMain.push_messages.get(i).subject ) );
				 	        messageTitle.setTextColor(Color.BLACK);
				 	        
				 	        // Red tag: 75dp tall, white 15sp text, extra left padding
				 	        if(SplashScreen.msMain.push_messages.get(i).message_style.contentEquals("red_tag") ) {
				 	        	messageTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) ( 75 * metrics.density + 0.5f ) ));
				 	        	messageTitle.setTextColor(Color.WHITE);
				 	        	messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				 	        // Padding is given as left, top, right, bottom: 100, 2, 20 and 5 dp,
				 	        // so the title begins well inside the row's left edge.
				 	        messageTitle.setPadding((int) ( 100 * metrics.density + 0.5f ), (int) ( 2 * metrics.density + 0.5f ), (int) ( 20 * metrics.density + 0.5f ), (int) ( 5 * metrics.density + 0.5f ));
				 	        } else if(SplashScreen.msMain.push_messages.get(i).message_style.contentEquals("postit_note")) {
				 	        messageTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) ( 100 * metrics.density + 0.5f ) ));
				 	        offer1Layout.setPadding( (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ), (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ));
				 	        messageTitle.setPadding( (int) ( 10 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ));
				 	        } else if(SplashScreen.msMain.push_messages.get(i).message_style.contentEquals("coupon")) {
				 	        messageTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) ( 75 * metrics.density + 0.5f ) ));
				 	        offer1Layout.setPadding( (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ), (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ));
				 	        messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				 	        } else {
				 	        messageTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) ( 75 * metrics.density + 0.5f ) ));
				 	        offer1Layout.setPadding( (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ), (int) ( 45 * metrics.density + 0.5f ), (int) ( 0 * metrics.density + 0.5f ));
				 	        messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				 	        }
				 	        
				 	       // Add the icon and the text view to linear layout
				 	       offer1Layout.addView( messageIcon );
				 	       offer1Layout.addView( messageTitle );
				 	       
				 	       // Kept in a final local, like nPMIndex, because the click listener runs
				 	       // later and can only read effectively final locals.
				 	       final String selection = SplashScreen.msMain.push_messages.get(i).subject;
				 	       
				 	       // The style name itself is the bgMap key, so every style that can
				 	       // arrive needs an entry there, or unboxing the missing id fails.
				 	       offer1Layout.setBackgroundResource( SplashScreen.bgMap.get( SplashScreen.msMain.push_messages.get(i).message_style ) );
				 	       
				 	       // Add behavior for the layouts
				 	       offer1Layout.setOnClickListener( new View.OnClickListener() {
				 	           public void onClick( View v ) {
				 	               Intent intent = new Intent( BoardActivity.this, PushMessageView.class );
				 	               // PushMessageView receives the message's position in
				 	               // push_messages, not the message itself.
				 	               intent.putExtra( "pmindex", nPMIndex );
				 	               startActivityForResult( intent, 0 );
				 	              
				 	              //Push To Flurry
				 	              Utils.pushToFlurryAPI(new String[]{"Message Viewed - " + selection});
				 	             }
				 	       } );
	
				 	       offer1Layout.setHorizontalGravity( Gravity.CENTER_HORIZONTAL );
				 	       offer1Layout.setVerticalGravity( Gravity.CENTER_VERTICAL );
				 	       postBoardLayout.addView( offer1Layout, tlp );
			    		}
			    	}
			    }
			}
        }
	}

	@Override
	  public void onStart() {
	    super.onStart();
	    // Start the Flurry session when an API key is configured
	    if(SplashScreen.msMain.flurryKey.length()!=0)
	    	FlurryAgent.onStartSession(getBaseContext(), SplashScreen.msMain.flurryKey);
	  }
	
	  @Override
	  public void onStop() {
	    super.onStop();
	    // This method stops the Flurry session
	    FlurryAgent.onEndSession(getBaseContext());
	  }
	  
		// Used to make sure the user is connected to the Internet
		private boolean isNetworkAvailable() {
			//Setup and initialize ConnectivityManager
			ConnectivityManager  cm = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			
			// Availability here only means that an active network is reported; its connected state
			// is not checked.
			boolean b = ( networkInfo != null );
			// No active network info means the device has no Internet connection.
			return b; 
		}  
		
		/**
		 * True as soon as any message's location_ids lists the location id as one of its
		 * comma-separated entries; false when there are no messages.
		 */
		private boolean existMessagesForLoc() {
			boolean doExist = false;
			for( int i=0; i<SplashScreen.msMain.push_messages.size(); i++) {
				// Wrapping both sides in commas makes only whole entries match: for ids "3,17",
				// ",3,17," contains ",3," but not ",7,". The loop stops at the first hit, and an
				// empty message list returns the initial false.
				if ( ("," + SplashScreen.msMain.push_messages.get(i).location_ids + ",").contains("," + SplashScreen.msMain.locations[ SplashScreen.nChosenLocation ].location_id + ",")) {
    					doExist = true;
    					break;
				}
				else {
					doExist = false;
				}
			}
			return doExist;
		}
}
