/*
 * Shows a paged list of vehicle inventory downloaded as XML from a web API, or the user's
 * favorites read from a local data source. onCreate reads the intent extras, clears the shared
 * static invList and, unless favorites were asked for, starts DownloadInventoryData with the URL
 * from buildQuery. Each task parses one page into its own list, and onPostExecute appends it to
 * invList and refreshes the adapter. onScroll raises currentPage and starts the next download when
 * the last visible row reaches the end of the loaded pages. okToRemoveCache is cleared when a row
 * opens the detail pager and set again in onResume, and onDestroy empties the cache directory only
 * while it is set.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InventoryListViewActivity extends SherlockActivity implements AbsListView.OnScrollListener {
	
	public static ArrayList<Inventory> favList = new ArrayList<Inventory>();
	/**
	 * Static list behind the adapter. onCreate clears it, each finished page is appended to it,
	 * and onResume replaces it with the stored favorites. Row positions from clicks index into it.
	 */
	public static ArrayList<Inventory> invList = new ArrayList<Inventory>();
	Inventory currentInventory = null; // Current inventory object to be
										// populated
	String query = "";
	/**
	 * buildQuery takes its search branch only when this is non-null. Nothing in this class assigns
	 * it.
	 */
	String searchParams = null;
	/**
	 * Must be present in the intent, because onCreate and onResume call equals on it. "favorites"
	 * reads local data, "all" sends no new_used filter, and any other value is sent as new_used
	 * and also picks the title.
	 */
	String newOrUsed;
	/**
	 * Added verbatim to the end of every query when non-null.
	 */
	String appendString;
	/**
	 * One-based page number. It is sent as the page parameter and, times AMTOFVEHICLESINPAGE, caps
	 * how many rows may be loaded so far.
	 */
	int currentPage = 1;
	/**
	 * Page size. It is used both for the parse cap and for the scroll threshold.
	 */
	int AMTOFVEHICLESINPAGE = 20;
	public static int nChosenVehicle;
	public static boolean okToRemoveCache;
	RelativeLayout invProgress;
	boolean isSearch;
	/**
	 * Total count from the intent, defaulting to 0. It bounds scroll paging and appears in the
	 * titles.
	 */
	int totalVehicles;
	ProgressBar progress;
	ListView listView;
	InventoryAdapter adapter;
	View footerView;
	/**
	 * Used only on the favorites path, opened and closed around each read.
	 */
	InventoryDataSource dataSource;
	
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove notification bar
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
		LayoutParams.FLAG_FULLSCREEN);
		Log.d("TEST", "This is the value of the current page: " + currentPage);
		
		setContentView(R.layout.pro_inventory_list_view);
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.inventoryListViewBg);
		// The background resource is looked up by the background_style of the location chosen on
		// the splash screen.
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation]
				.background_style));
		invProgress = (RelativeLayout) findViewById(R.id.inventoryProgressBarLayout);
		
		// The progress layout shows and the list stays hidden until the first onPostExecute makes
		// it visible.
		invProgress.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.inventorylistView);
		listView.setVisibility(View.GONE);
		
		newOrUsed = getIntent().getStringExtra("newOrUsed");
		appendString = getIntent().getStringExtra("appendString");
		totalVehicles = getIntent().getIntExtra("numOfVehicles", 0);
		isSearch = getIntent().getBooleanExtra("isSearch", false);
		dataSource = new InventoryDataSource(this);
		
		// Cleared because the list is static and would otherwise still hold the rows from an
		// earlier screen.
		invList.clear();
		
		// Inflate footer view
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footerlayout, null, false);
		// Favorites skip the download here, and onResume loads them instead. The adapter is
		// created before the task starts because onPostExecute calls notifyDataSetChanged on it.
		if (!newOrUsed.equals("favorites")) {
			adapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, invList);
			new DownloadInventoryData().execute(new String[] { buildQuery() });
			listView.setAdapter(adapter);
		}
		setUpActionBar();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDivider(null);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside invList are ignored.
				if (position < invList.size()) {
					nChosenVehicle = position;
					// Cleared so that this activity's cache is kept while the detail screen is
					// open. onResume sets it back to true.
					okToRemoveCache = false;
					// Builds one analytics event of the form "Vehicle Viewed - year make model;
					// Stock # stock".
					String[] params = {"Vehicle Viewed - " + invList.get(position).year + " " + invList.get(position).make + " " + 
							invList.get(position).model + "; Stock # " + invList.get(position).stock};
					Utils.pushToFlurryAPI(params);
					Intent nextScreen = new Intent(InventoryListViewActivity.this, FragmentStatePagerSupport.class);
					// The pager gets the loaded count and the clicked position, so it covers only
					// the rows loaded so far.
					nextScreen.putExtra("numOfVehicles", invList.size());
					nextScreen.putExtra("position", position);
					startActivityForResult(nextScreen, 0);

				}

			}

		});
	}

	/**
	 * The logo is read from the file icon<n>.png in app file storage, where n is the chosen
	 * location. The title stays empty until a download or onResume sets it.
	 */
	private void setUpActionBar() {
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable logo;
		logo = Drawable.createFromPath(filePath.toString());
		bar.setLogo(logo);
		bar.setTitle("");
		
		
	}

	/**
	 * Each field is read by stepping once past its start tag and taking the text. An empty element
	 * yields END_TAG there, getText is null, and the field keeps its previous value. A field tag
	 * that appears before any inventory_item throws NullPointerException, which doInBackground
	 * catches. Items go into page, which onPostExecute adds to invList on the UI thread.
	 */
	private void parseInventoryXml(String urlstring, ArrayList<Inventory> page) throws XmlPullParserException, IOException, NullPointerException {
		int eventType;
		String name;

		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final XmlPullParser xpp = factory.newPullParser();

		URL invData = new URL(urlstring);
		InputStream in = (InputStream) invData.getContent();

		Reader reader = new InputStreamReader(in);
		xpp.setInput(reader);

		eventType = xpp.getEventType();
		// Each field handler calls next once to reach the text, and the next call at the loop's
		// end then moves onto the field's END_TAG. That tag falls through the END_TAG case,
		// because only inventory_item and inventory_items are matched there.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = xpp.getName();
				// A new object is started at each item. The one before it was already added at its
				// end tag, if the cap allowed.
				if (name.equalsIgnoreCase("inventory_item")) {
					currentInventory = new Inventory();
				}
				// Names are matched without regard to case. Each value is stored as raw text, and
				// unknown tags are skipped while their children are still visited.
				if (name.equalsIgnoreCase("inventory_id")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.inventory_id = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("vin")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.vin = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("stock")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.stock = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("new_used")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.new_used = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("certified")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.certified = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("mileage")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.mileage = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("year")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.year = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("make")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.make = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("model")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.model = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("body")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.body = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("doors")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.doors = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("engine")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.engine = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("transmission")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.transmission = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("exterior_color")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.exterior_color = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("interior_color")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.interior_color = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("trim")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.trim = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("retail_price")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.retail_price = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("sale_price")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.sale_price = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("sale_price_display")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.sale_price_display = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("description")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.description = xpp.getText();
					}
				}
				if (name.equalsIgnoreCase("options")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.options = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("photos_thumb")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.photos_thumb = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("photos_normal")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.photos_normal = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("photos_large")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.photos_large = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("videos")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.videos = xpp.getText();
					}
				}

				if (name.equalsIgnoreCase("url")) {
					xpp.next();
					if (xpp.getText() != null) {
						currentInventory.url = xpp.getText();
					}
				}
				break;

			case XmlPullParser.END_TAG:
				name = xpp.getName();

				if (name.equalsIgnoreCase("inventory_item")) {
					// Caps the total at currentPage times 20. For example, on page 2 with 20 rows
					// already in invList, at most 20 more are kept, so if the server sent 25 the
					// last 5 would be dropped.
					if (currentInventory != null && invList.size() + page.size() < (currentPage * AMTOFVEHICLESINPAGE)) {
						page.add(currentInventory);
						
						
					}
				}
				if (name.equalsIgnoreCase("inventory_items")) {
					System.out.println("Inventory DB populated");
					
				}
				break;
			}
			// Advances past the current event. This is the only advance on events other than field
			// start tags.
			eventType = xpp.next();
		}
		
	}
	
	/**
	 * Starts from the appcenter, api_key and bundle_id string resources and resets the query field
	 * on every call.
	 */
	private String buildQuery() {
		query = "";
		String fQuery = getString(R.string.appcenter) + "/api/inventory_items.xml?api_key=" + getString(R.string.api_key)
				+ "&bundle_id=" + getString(R.string.bundle_id);
		// Holds inventory ids indexed by the location indices stored in locationChosen.
		ArrayList<String> invIds = InventoryUtils.buildInvIdArray();
		if (searchParams != null) {
			query += searchParams;
			query += "&sort=year_DESC";
			query += "&page=" + currentPage;
		} else {
			String inventoryId = "";
			// "0" means no inventory_id filter is sent. Search and favorites ask across all
			// locations, as does the favorites fallback before Browse has chosen a location, and
			// Browse when no location has an inventory id to choose.
			if (isSearch || newOrUsed.equals("favorites") || InventoryBrowseActivity.locationChosen == null
					|| InventoryBrowseActivity.locationChosen.isEmpty()) {
				inventoryId = "0";
			} else if (InventoryBrowseActivity.locationChosen.size() > 1) {
				// Joins the ids with commas. For example, with locationChosen holding 0 and 2 and
				// invIds holding 11, 22 and 33, the filter becomes inventory_id=11,33.
				for (int i = 0; i < InventoryBrowseActivity.locationChosen.size(); i++) {
					if (i > 0) {
						inventoryId += ",";
					}
					Log.d("TEST", "Location chosen is " + String.valueOf(InventoryBrowseActivity.locationChosen.get(i)));
					inventoryId += invIds.get(InventoryBrowseActivity.locationChosen.get(i));
				}
			} else {
				inventoryId = invIds.get(InventoryBrowseActivity.locationChosen.get(0));
			}
			// A single location whose id is the string "0" also sends no filter.
			if (!inventoryId.equals("0")) {
				query += "&inventory_id=" + inventoryId;
			}
			if (!newOrUsed.equals("all")) {
				query += "&new_used=" + newOrUsed;
			}
			query += "&sort=year_DESC";
			query += "&page=" + currentPage;
		}

		// For example, a used-only request for page 2 gives the base URL followed by
		// &new_used=used&sort=year_DESC&page=2.
		query = fQuery + query;
		
		if ( appendString != null ) {
			query += appendString;
		}
		Log.d("TEST", "This is the query : " + query);
		return query;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// Paging starts once the last visible row reaches the end of the loaded pages. For
		// example, on page 1 with firstVisible 12 and visibleCount 8, the sum is 20, so page 2 is
		// requested. withinTotal stays true while that sum is no more than totalVehicles. With
		// the default of 0, no further pages load.
		boolean loadMore = firstVisible + visibleCount == (currentPage * AMTOFVEHICLESINPAGE) ? true : false;
		// Because currentPage rises on each trigger, repeated scroll callbacks at the same
		// position do not request the same page twice.
		boolean withinTotal = firstVisible + visibleCount > totalVehicles ? false : true;
		
	    
		if (loadMore && withinTotal) {
			currentPage++;
			new DownloadInventoryData().execute(new String[] { buildQuery() });

		}
		
	}

	/**
	 * Required by the scroll listener interface and left empty.
	 */
	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		
		
	}
	
	/**
	 * On the favorites path the stored items are read again on every resume. Because invList
	 * becomes a new list object, a new adapter is built and set so the view shows it.
	 */
	@Override
	protected void onResume() {
		ActionBar bar = getSupportActionBar();
		if ( newOrUsed.equals("favorites")) {
			dataSource.open();
			invList = dataSource.getItems();
			dataSource.close();
			
			if ( invList.size() > 0 ) {
				
				listView.setVisibility(View.VISIBLE);
				invProgress.setVisibility(View.GONE);
				adapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, invList);
				bar.setTitle("Favorites ("+invList.size() + ")");
			} else {
				// When nothing is stored, the screen switches to browsing new vehicles. Later
				// resumes take the non-favorites path, and titles read "Browse New".
				newOrUsed = "new";
				adapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, invList);
				new DownloadInventoryData().execute(new String[] { buildQuery() });
				bar.setTitle("No Favorites Selected");
				bar.setSubtitle("Browse our inventory to find a favorite!");
			} 
			
			
			
			listView.setAdapter(adapter);
		}
		// Set on every resume so that leaving this screen for good clears the cache.
		okToRemoveCache = true;
		super.onResume();
	}



	/**
	 * One instance is made per page. Its private page list keeps background parsing away from the
	 * adapter's list until onPostExecute runs.
	 */
	private class DownloadInventoryData extends AsyncTask<String, Void, Boolean> {
		private final ArrayList<Inventory> page = new ArrayList<Inventory>();

		@Override
		protected void onPreExecute() {
			invProgress.setVisibility(View.VISIBLE);
			Animation	fadeInAnimation = AnimationUtils.loadAnimation(InventoryListViewActivity.this, 
					R.anim.fade_in_anim);
			invProgress.startAnimation(fadeInAnimation);
			// Row clicks are refused while a page loads. The bitmap manager's hold flag stays set
			// until onPostExecute clears it.
			listView.setEnabled(false);
			InventoryBitmapManager.putOnHold = true;
			
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {

			// Each failure is only logged. Items parsed before the failure stay in page and are
			// still appended.
			try {

				parseInventoryXml(params[0], page);

			} catch (MalformedURLException me) {
				Log.d("TEST", params[0]);
				me.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} catch (XmlPullParserException pe) {
				pe.printStackTrace();
			}

			// The result is always true, so onPostExecute always restores the list and hides the
			// progress layout, even after a failed download.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
							Animation	fadeInAnimation = AnimationUtils.loadAnimation(InventoryListViewActivity.this, 
							R.anim.fade_in_anim);
					listView.startAnimation(fadeInAnimation);
					
				
				}
				Animation	fadeOutAnimation = AnimationUtils.loadAnimation(InventoryListViewActivity.this, 
						R.anim.fade_out_anim);
				invProgress.startAnimation(fadeOutAnimation);
				invProgress.setVisibility(View.GONE);
				// The page parsed on the background thread joins the adapter's list here on the UI
				// thread.
				invList.addAll(page);
				adapter.notifyDataSetChanged();

				InventoryBitmapManager.putOnHold = false;
				listView.setEnabled(true);
				
				ActionBar bar = getSupportActionBar();
				// A search with "all" is titled as search results. Otherwise the title follows
				// newOrUsed, for example "Browse Used (40 of 57)" with 40 rows loaded out of 57.
				if (newOrUsed.equals("all") && isSearch ) {
					bar.setTitle("Search Results ("+invList.size() + " of " + totalVehicles+")");
				} else if ( newOrUsed.equals("new")) {
					bar.setTitle("Browse New ("+invList.size() + " of " + totalVehicles+")");
				} else if ( newOrUsed.equals("used")) {
					bar.setTitle("Browse Used ("+invList.size() + " of " + totalVehicles+")");
				} else {
					bar.setTitle("Browse All ("+invList.size() + " of " + totalVehicles+")");
				}
				

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Deletes the files directly inside the cache directory. Subdirectories that still hold files
	 * remain, because File.delete removes only empty directories.
	 */
	private class cleanCache extends AsyncTask <Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			String FILEPATH = null;
			
			// The external cache is used only when storage is mounted and the SDK level is above
			// Froyo. Otherwise the internal cache is used.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FILEPATH = getExternalCacheDir().toString();
			} else {
				FILEPATH = getCacheDir().toString();
			}
			
			File file = new File(FILEPATH);
			// listFiles returns null when the path is not a readable directory, and then nothing
			// is deleted.
			File[] list = file.listFiles();
			
			if ( list != null ) {
				for ( File f : list ) {
					f.delete();
				}
			}
			
			return null;
		}
		
	}

	@Override
	public void onDestroy() {
		// Cleanup runs only if no row click has cleared the flag since the last resume.
		if ( okToRemoveCache ) {
			new cleanCache().execute();
		}
		super.onDestroy();
	}



}
