package com.ralbedor.dealerapp.pro.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

/**
 * InventoryThumbGridActivity displays the thumbnail grid view that you see when
 * you tap on an initial inventory list item.
 */
public class InventoryThumbGridActivity extends SherlockActivity {
	
    /**
     * Member variables
     * 
     * thumbs[] - holds the image URL's of the vehicle
     * density - used for retrieving dpi settings of the phone. Used in padding and resizing the
     * view based on the dpi of the phone
     */
    float density;
    /**
     * One entry per comma-separated thumbnail URL. An empty photos_thumb still splits to a single
     * empty string, so the grid always has at least one cell.
     */
    String[] thumbs;
    InventoryBitmapManager imageLoader = InventoryBitmapManager.INSTANCE;

	/**
	 * onCreate(Bundle savedInstanceState) - Called on initial startup. Sets up
	 * the GridView with the thumbnails of the chosen vehicle.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set content view to setup the view layout
		setContentView(R.layout.pro_inventory_thumb_grid_activity);
		
		// get dpi of phone
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Scale factor from dp to pixels for the cell size and padding in ImageAdapter.
		density = metrics.density;
		
		// build action bar
		configureActionBar();		
		
		// get the chosen vehicle from the inventory list
		Inventory chosenVehicle = InventoryListViewActivity.invList.get(getIntent().getIntExtra
				("nChosenVehicle", 0));
		
		// get the image thumbnails of the selected vehicle
		String imageUrlsString = chosenVehicle.photos_thumb;
		// A regex character class matching one comma. split() drops trailing empty strings, so
		// "a,b," gives two entries.
		String delim = "[,]";
		thumbs = imageUrlsString.split(delim);

		// get a reference to the GridView in the layout
		GridView gridview = (GridView) findViewById(R.id.inventoryThumbGridView);

		// setup GridView adapter
		gridview.setAdapter(new ImageAdapter(this));

		// setup on item click listener which will start
		// InventoryImageFragmentPagerSupport activity
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * onItemClick(AdapterView<?> parent, View v, int position, long id)
			 * - Called when user presses down on a list item
			 */
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				// start InventoryImageFragmentPagerSupport activity, pass in all
				// necessary data about vehicles
				Intent myIntent = new Intent(
						InventoryThumbGridActivity.this,
						InventoryImageFragmentPagerSupport.class);
				myIntent.putExtra("makeModel",
						InventoryThumbGridActivity.this.getIntent().getStringExtra
						("makeModel"));
				myIntent.putExtra("nChosenVehicle",
						InventoryThumbGridActivity.this.getIntent().getIntExtra
						("nChosenVehicle", 0));
				// The grid position doubles as the index of the image to open first.
				myIntent.putExtra("nChosenImage", position);
				// All the vehicle's images; the pager opens at the tapped one.
				myIntent.putExtra("numOfVehicles", 
						InventoryThumbGridActivity.this.thumbs.length);

				// start activity, don't need result
				startActivity(myIntent);
			}
		});

		super.onCreate(savedInstanceState);
	}
    
    /**
     * configureActionBar() - Called on launching of layout to instantiate and
     * build ActionBar
     */
    private void configureActionBar() {
    	
    	final ActionBar bar = getSupportActionBar();
    	
		// set ActionBar background
		bar.setBackgroundDrawable(getResources().
				getDrawable(R.drawable.top_bar_bg));

		// The logo file is chosen by location index. Location 2 reads "icon2.png" from the app's
		// private files.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" +
				SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		
		bar.setLogo(d);
    	
    	bar.setDisplayHomeAsUpEnabled(true);
    	
    	bar.setTitle(getIntent().getStringExtra("makeModel"));
    }

	/**
	 * onOptionsItemSelected(MenuItem item)
	 * 
	 * @return true if actions listened to
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
	            // Up opens ActionBarTabs on tab 1. The item is still passed on to super.
	            Intent intent = new Intent(InventoryThumbGridActivity.this, ActionBarTabs.class);
	            intent.putExtra("tab", 1);
	            startActivityForResult(intent, 0);
	            break;
	    }
		
		return super.onOptionsItemSelected(item);
	}
	
	// references to our images
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return thumbs.length;
		}
		
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			if (convertView == null) { // if it's not recycled, initialize some
				// attributes
				imageView = new ImageView(mContext);
				// Cells are 150dp by 130dp. Adding 0.5f before the int cast rounds to the nearest
				// pixel, so density 1.5 gives 225 x 195.
				imageView.setLayoutParams(new GridView.LayoutParams((int)(150 * density + 0.5f), 
																	(int)(130 * density + 0.5f)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Padding is 2dp left and right and 4dp top and bottom, rounded the same way.
				imageView.setPadding((int)(2.0f * density + 0.5f), (int)(4.0f * density + 0.5f),
						(int)(2.0f * density + 0.5f), (int)(4.0f * density + 0.5f));
			} else {
				imageView = (ImageView) convertView;
			}

			// An empty first entry only comes from an empty thumbnail string. In that case the
			// single cell shows the placeholder instead of loading a URL.
			if (thumbs[0].equals(""))
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource
				(R.drawable.inventory_list_no_image_placeholder);
			}
			
			else
			{
				imageLoader.loadBitmap
				(thumbs[position], imageView, 0, 0);
			}
			
			return imageView;
		}
	}
}
