/*
 * Shows the contact details and description of the location chosen in SplashScreen, reading
 * everything from SplashScreen's static state, so that state must be loaded before this activity
 * is created. onCreate does all the work: it sets a full-screen, title-less window and themes the
 * header and footer from the location's background style. It then wires a close button and a link
 * that opens the vendor site in dealerappWebView, and finally fills the text views and loads the
 * location's icon file.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

public class AboutUs extends Activity {

	TextView tvDealerName;
	TextView tvAddress;
	TextView tvPhone1;
	TextView tvAbout=null;
	ImageView ivDealerLogo=null;

	/**
	 * Evaluated when the instance is constructed, before onCreate runs, so msMain and
	 * nChosenLocation must already be set or this line throws.
	 */
	Location chosenlocation = SplashScreen.msMain.locations[ SplashScreen.nChosenLocation ];

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, because Android rejects a window feature request made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
	    setContentView(R.layout.lite_aboutus);
	    
        // Header background
        LinearLayout header = (LinearLayout) findViewById( R.id.LinearLayoutAboutUsHeader );
        // The key is the style plus a fixed suffix, e.g. style "blue" gives
        // "blue_about_header_bg"; the map needs an id for every such key, since a missing one
        // unboxes null.
        header.setBackgroundResource( SplashScreen.bgMap.get( chosenlocation.background_style + "_about_header_bg" ) );

        ImageView footer = (ImageView) findViewById( R.id.imageViewAboutUsFooter );
        footer.setImageResource( SplashScreen.bgMap.get( chosenlocation.background_style + "_about_footer_bg" ) );
	    
		Button cancel = (Button) findViewById( R.id.buttonAboutCancel );
		cancel.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			} });
		

		//=====================================================================================
		// Vendor website click handler
		
		TextView tvDealerApp = (TextView) findViewById( R.id.TextViewDealerApp );
		tvDealerApp.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				Intent myIntent = new Intent( AboutUs.this, dealerappWebView.class );
				myIntent.putExtra( "url", "http://www.vendor-site.example" );
				startActivityForResult( myIntent, 0 );
			}
		} );
		
		//=====================================================================================
		
		// Put the data into the text views
		tvDealerName = (TextView) findViewById(R.id.DealerName);
		tvAddress = (TextView) findViewById(R.id.Address);
		tvPhone1 = (TextView) findViewById(R.id.Phone);
		tvAbout = (TextView) findViewById(R.id.AboutUs);
		ivDealerLogo = (ImageView) findViewById(R.id.DealerLogo);
		tvDealerName.setText(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].name);
		tvAddress.setText(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_address);
		tvPhone1.setText(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_phone);
		// A failure while setting the about text is only logged, and the view keeps its layout
		// text.
		try {
		tvAbout.setText(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].about_text);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Get the dealer icon
		File filePath = SplashScreen.getAppContext().getFileStreamPath( "icon" + SplashScreen.nChosenLocation + ".png" );
		ivDealerLogo.setImageDrawable(Drawable.createFromPath(filePath.toString()));
	}
}
