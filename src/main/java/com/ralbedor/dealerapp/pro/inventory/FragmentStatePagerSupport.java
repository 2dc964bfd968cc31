/*
 * Runs a full-screen pager of vehicle detail pages. onCreate reads the page count and the start
 * page from the launching intent. It keeps the count in the static NUM_ITEMS, which the static
 * nested MyAdapter reports as its size. Each page is built by InventoryDetailFragment.newInstance
 * for its index. The action bar shows the chosen location's logo, and its home button opens
 * ActionBarTabs on tab 1.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.CustomViewPager;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

/**
 * Pages through the inventory vehicle details, one fragment per vehicle.
 */
public class FragmentStatePagerSupport extends SherlockFragmentActivity {
	Context context = this;
	/**
	 * Static so the static MyAdapter can read it without an activity reference; every onCreate
	 * overwrites it, so the latest launch's count applies.
	 */
	static int NUM_ITEMS;

	MyAdapter mAdapter;

	CustomViewPager mPager;

	/**
	 * Static and reassigned on every onCreate, so it refers to the action bar of the most recently
	 * created instance.
	 */
	public static ActionBar bar;



	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// With no extras the pager has one page and opens on page 0.
		NUM_ITEMS = getIntent().getIntExtra("numOfVehicles", 1);
		int item = getIntent().getIntExtra("position", 0);

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = new CustomViewPager(this);
		// FragmentStatePagerAdapter places its fragments in a container found by the pager's id,
		// so the id must be set before setAdapter.
		mPager.setId(R.id.inventoryPager);
		mPager.setChildId(R.id.inventoryDetailGallery);
		setContentView(mPager);
		mPager.setAdapter(mAdapter);
		// Called after the adapter is attached, so the requested page exists to move to; the value
		// is logged for tracing.
		mPager.setCurrentItem(item);
		Log.d("TEST", "Item is: " + item);


		bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));

		//load the location icon as the action bar logo

		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation +".png");
		Drawable d1 = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d1);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		// Home goes to ActionBarTabs with extra "tab" = 1; after the break the superclass result
		// is still returned.
		case android.R.id.home: //when a top bar item is selected switch the intent used
			Intent intent = new Intent (this, ActionBarTabs.class);
			intent.putExtra("tab", 1);
			startActivityForResult(intent, 0);
			break;


		}
		return super.onOptionsItemSelected(item);

	}

	public static class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			// The page index is passed through unchanged; the fragment resolves which vehicle it
			// shows.
			return InventoryDetailFragment.newInstance(position);
		}


	}

}
