/*
 * Shows one dealer department's About Us screen: a full-screen view whose action bar carries the
 * location's icon and the department's name, a top picture, an icon scroll wheel, and the
 * department's opening hours as a striped table. The location and department shown are read from
 * SplashScreen's static state, so nChosenLocation and nChosenDepartment must be set before the
 * activity is created. Images are loaded from the app's private file storage by names built from
 * those indexes and ids. onCreate wires the views and then has drawSchedule fill the bottom area,
 * with padding sized through convertDpToPx.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ScalingTextView;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class AboutUsDeptActivity extends SherlockActivity
{
	RelativeLayout headerDesc;
	LinearLayout iconWheel;
	AboutUsScrollWheel scrollWheel;
	Gallery iconView;
	LinearLayout bottomScreen;
	ImageView dealerPic;
	ScalingTextView dealerHeader;
	ScalingTextView deptHeader;
	TextView scrollerDesc;
	
	/**
	 * Evaluated when the activity object is constructed, before onCreate, so the location is fixed
	 * for the activity's lifetime.
	 */
	Location chosenLocation = SplashScreen.msMain.locations[ SplashScreen.nChosenLocation ];
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.pro_about_us_fragment);
		
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable( this.getResources().getDrawable( R.drawable.top_bar_bg ) );
		
		// The logo file is named after the location index, for example icon2.png for index 2.
		File afilePath = SplashScreen.getAppContext().getFileStreamPath( "icon" + SplashScreen.nChosenLocation + ".png" );
		Drawable d = Drawable.createFromPath(afilePath.toString());
		
		bar.setLogo( d );
		bar.setDisplayHomeAsUpEnabled( false );
		bar.setTitle( chosenLocation.departments[ SplashScreen.nChosenDepartment ].name );
		dealerPic     = (ImageView) findViewById( R.id.top_view );
		bottomScreen  = (LinearLayout) findViewById( R.id.bottom_view );
		bottomScreen.setOrientation( LinearLayout.VERTICAL );
		iconView      = (Gallery) findViewById(R.id.icon_view);
		scrollerDesc  = (TextView) findViewById(R.id.scroller_description);
		headerDesc    = (RelativeLayout) findViewById( R.id.header_description );
		RelativeLayout bgLayout = (RelativeLayout) findViewById( R.id.aboutUsBgLayout );
		
		// set the location's background style
		bgLayout.setBackgroundResource( SplashScreen.bgMap.get( chosenLocation.background_style ) );
		
		scrollWheel   = new AboutUsScrollWheel( this,
				 							    this,
				 							    iconView,
				 							    headerDesc,
				 							    scrollerDesc,
				 							    false );
		
		// use the department image if present, otherwise the location's About Us image
		String FILENAME;
		File filePath;
		// doesDeptImageExist builds the same department file name as the else branch, so the two
		// must change together.
		if ( doesDeptImageExist() != true )
		{
			FILENAME = "AboutUsImg" + SplashScreen.nChosenLocation + ".png";
			filePath = SplashScreen.getAppContext().getFileStreamPath( FILENAME );
		}
		else
		{
			FILENAME = "bgLoc" + chosenLocation.location_id + "Dept" + chosenLocation.departments[ SplashScreen.nChosenDepartment ].department_id + ".png";
			filePath = SplashScreen.getAppContext().getFileStreamPath( FILENAME );
		}
		Drawable backgroundImage = Drawable.createFromPath( filePath.toString() );
		dealerPic.setImageDrawable( backgroundImage );
		
		// place the schedule at the bottom of the screen
		drawSchedule();
		
	}
	
	
	/**
	 * Rebuilds the bottom area as one horizontal row per day/time pair, with a 2-pixel divider
	 * under each row. For "Monday,9-5,Tuesday,9-5,Holidays" the split yields five entries, padding
	 * makes six, and three rows result. The last row shows "Holidays" with an empty time.
	 */
	private void drawSchedule()
	{
		final int VERTICAL_PAD      = convertDpToPx( 9 );
		final int VERTICAL_PAD_BOLD = convertDpToPx( 9 );
		
		Calendar cal = Calendar.getInstance();
		String days[] = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		// hours come as alternating day/time entries separated by commas or newlines
		String[] parsedHours = chosenLocation.departments[ SplashScreen.nChosenDepartment ].hours.split(  "(,|\n)" );
		// a last entry without its pair, such as a trailing note, gets a blank time
		if( parsedHours.length % 2 == 1 )
		{
			parsedHours = Arrays.copyOf( parsedHours, parsedHours.length + 1 );
			parsedHours[ parsedHours.length - 1 ] = "";
		}
		TextView[] tv = new TextView[ parsedHours.length ];
		LinearLayout[] scheduleRow = new LinearLayout[ parsedHours.length / 2 ];
		
		boolean oddRow = true;
		// Clearing first keeps a repeated call from stacking a second copy of the schedule.
		bottomScreen.removeAllViews();
		for( int i = 0; i < parsedHours.length; i += 2 )		
		{
			tv[ i ]       = new TextView( this );
			tv[ i + 1 ]   = new TextView( this );
			tv[ i + 1 ].setGravity( Gravity.RIGHT );
			
			// i steps by 2, so i/2 gives each pair its own row index: 0, 1, 2 and so on.
			int rowNum = (i==0?0:i/2);	
			scheduleRow[ rowNum ] = new LinearLayout( this );
			scheduleRow[ rowNum ].setOrientation( LinearLayout.HORIZONTAL );
			View viewDivider = new View( this );
			RelativeLayout.LayoutParams lineLayoutParm = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, 2 );
			viewDivider.setBackgroundColor( Color.parseColor( "#444444" ) );
			
			
			
			// highlight today's row
			if( parsedHours[ i ].equals( days[ cal.get( Calendar.DAY_OF_WEEK ) - 1] ) )
			{
				tv[ i ].setText( Html.fromHtml( "<b>" + parsedHours[ i ] + "</b>" ) );
				tv[ i + 1 ].setText( Html.fromHtml( "<b>" + parsedHours[ i + 1 ] + "</b>" ) );
				tv[ i ].setTextColor( Color.WHITE );
				tv[ i + 1 ].setTextColor( Color.WHITE );
				tv[ i ].setTextSize( 16.0f );
				tv[ i + 1 ].setTextSize( 16.0f );
				// The horizontal padding of 40 is in raw pixels, while the vertical padding has
				// been converted from dp.
				tv[ i ].setPadding( 40, VERTICAL_PAD_BOLD, 0, VERTICAL_PAD_BOLD );
				tv[ i + 1 ].setPadding( 0, VERTICAL_PAD_BOLD, 40, VERTICAL_PAD_BOLD );
			}
			else
			{
				tv[ i ].setText( parsedHours[ i ] );
				tv[ i + 1 ].setText( parsedHours[ i + 1 ] );
				tv[ i ].setPadding( 40, VERTICAL_PAD, 0, VERTICAL_PAD );
				tv[ i + 1 ].setPadding( 0, VERTICAL_PAD, 40, VERTICAL_PAD );
			}
			
			
			// Rows alternate between two translucent dark shades, beginning with the first row.
			if( oddRow )
			{
				scheduleRow[ rowNum ].setBackgroundColor( Color.parseColor( "#99111111" ) );
				oddRow = false;
			}
			else
			{
				scheduleRow[ rowNum ].setBackgroundColor( Color.parseColor( "#99050505" ) );
				oddRow = true;
			}

			// Both cells get weight 1 against a weight sum of 2, so day and time each take half
			// the row's width.
			LinearLayout.LayoutParams layoutParms1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 );
			tv[ i ].setLayoutParams( layoutParms1 );
			tv[ i + 1 ].setLayoutParams( layoutParms1 );
			
			scheduleRow[ rowNum ].setWeightSum( 2 );
			scheduleRow[ rowNum ].addView( tv[ i ] );
			scheduleRow[ rowNum ].addView( tv[ i + 1 ] );
			
			viewDivider.setLayoutParams( lineLayoutParm );
			bottomScreen.addView( scheduleRow[ rowNum ] );
			bottomScreen.addView( viewDivider );
		}
	}
	
	
	/**
	 * Rounds dp times screen density to the nearest pixel. For example, 9 dp at density 1.5 gives
	 * 13.5 + 0.5 = 14.
	 */
	private int convertDpToPx( int dp )
	{
		DisplayMetrics metricDpi = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metricDpi );
		float logicalDensity = metricDpi.density;

		return (int)( dp * logicalDensity + 0.5 );
	}
	
	/**
	 * True when the department's background file exists in the app's file storage, named from
	 * location_id and department_id, for example bgLoc3Dept7.png.
	 */
	private boolean doesDeptImageExist()
	{
		String FILENAME = "bgLoc" + chosenLocation.location_id + "Dept" + chosenLocation.departments[ SplashScreen.nChosenDepartment ].department_id + ".png";
		File file = getFileStreamPath( FILENAME );
		
		return file.exists();
	}
}
