/*
 * Hosts a full-screen ViewPager of InventoryImageFragment pages, one per photo index, starting at
 * the index passed in the intent. The page count is kept in the static NUM_ITEMS because the
 * static adapter class reads it from there, so it must be set before the adapter is attached.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

public class InventoryImageFragmentPagerSupport extends SherlockFragmentActivity 
{
	static int NUM_ITEMS;
	ImagePagerAdapter nAdapter;
	ViewPager nPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A missing numOfVehicles extra gives a single page.
		NUM_ITEMS = getIntent().getIntExtra("numOfVehicles", 1);

		nAdapter = new ImagePagerAdapter(getSupportFragmentManager());

		nPager = new ViewPager(this);
		// The pager is built in code, so it needs an explicit id: FragmentPagerAdapter adds its
		// page fragments to the container by that id.
		nPager.setId(R.id.inventoryPager);
		setContentView(nPager);
		nPager.setAdapter(nAdapter);
		
		int position = getIntent().getIntExtra("nChosenImage", 0);
		
		nPager.setCurrentItem(position);
		
		configureActionBar();
	}
	
	
	@Override
	public void onDestroy()
	{
		// Points at the app's cache directory itself, which is removed when the activity is
		// destroyed.
		String FILEPATH = getCacheDir().toString();
		
		File file = new File(FILEPATH);
		
		if(file.exists())
			file.delete();

		super.onDestroy();
	}
	

	private void configureActionBar()
    {
        ActionBar bar = getSupportActionBar();
        
        bar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_bar_bg));
		
		// Loads the logo saved for the chosen location; for location 2 it reads icon2.png from the
		// app's private files.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
		
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getIntent().getStringExtra("makeModel"));
    }
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				// app icon in action bar clicked; go home
				Intent intent = new Intent(this, ActionBarTabs.class);
				// Opens the tab screen with tab extra 1, and the event still falls through to
				// super.onOptionsItemSelected afterwards.
				intent.putExtra("tab", 1);
				startActivityForResult(intent, 0);
				break;
	    }
		
		return super.onOptionsItemSelected(item);
	}
	
	
	public static class ImagePagerAdapter extends FragmentPagerAdapter 
	{
		public ImagePagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}

		@Override
		public int getCount() 
		{
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) 
		{
			// Each page gets its position as the photo index; FragmentPagerAdapter calls this only
			// for positions it has not yet created.
			return InventoryImageFragment.newInstance(position);
		}
	}
}
