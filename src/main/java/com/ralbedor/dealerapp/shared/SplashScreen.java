/*
 * Shows a splash screen while it loads the app's settings and images, then opens the next screen.
 * With a network, a chain of AsyncTasks runs strictly one after another, each starting the next
 * from its onPostExecute: a date check sets devDateSame, then the XML load, dealer logos,
 * manufacturer icons, push messages and link images run, and in the pro build tool-kit icons and
 * about-us images follow, after which startupIntent picks the activity to open. When devDateSame
 * is true, every image step skips its downloads and the files saved earlier are reused. Without a
 * network it parses the document stored on the device, waits three seconds, and then either starts
 * the app or shows a warning. The static fields are read by other screens after this one is done.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.TabWidget;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class SplashScreen extends Activity {

	// used for storing the date from the XML
	public static final String PREFS_NAME = "XMLDate";

	/**
	 * Maps style, background and icon names to drawable resource ids. It is filled by
	 * populateHashMap on every onCreate, and repeated puts overwrite a key with the same id. A
	 * name that was never put returns null from get().
	 */
	public static HashMap<String, Integer> bgMap = new HashMap<String, Integer>();

	// application context, exposed through getAppContext()
	private static Context context;

	public static int nChosenDepartment = 0;
	/**
	 * Index into msMain.locations of the location in use, or 9999 when no choice is saved. It is
	 * set in startupIntent.
	 */
	public static int nChosenLocation;

	/**
	 * Set from a string resource in onCreate and compared case-insensitively with "pro" to choose
	 * between the pro and lite screens.
	 */
	public static String liteOrPro;

	private static final String USER_PREFS = "UserData";

	/**
	 * Settings shared across the app. The steps after the XML load read its locations,
	 * manufacturers, push_messages and bugSenseKey.
	 */
	public static MainSettings msMain = new MainSettings();

	private TextView progressText;

	private String dateFromDev = "0";

	/**
	 * Result of the date check, read by every later task. True means the stored document is parsed
	 * and no images are downloaded.
	 */
	public static Boolean devDateSame;

	public static String typeOfMessage;

	/**
	 * Push extra from the launching intent or the newest intent. Only the exact value "true"
	 * changes which extra startupIntent passes on.
	 */
	String existsPushMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a static field so getAppContext and the crash-reporter setup in DownloadXML can
		// reach it. It is null until the first onCreate has run.
		context = getApplicationContext();
		liteOrPro = getString(R.string.liteOrPro);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shared_splash);
		populateHashMap();

		progressText = (TextView) findViewById(R.id.splashProgressText);
		// This URL is handed to the date check, which ignores its argument. DownloadXML gets the
		// same URL, rebuilt in CheckDevCenterDate.onPostExecute.
		String strMainURL = getString(R.string.appcenter)
				+ getString(R.string.api_path) + "api_key="
				+ getString(R.string.api_key) + "&app_type="
				+ getString(R.string.liteOrPro) + "&bundle_id="
				+ getString(R.string.bundle_id) + "&testing="
				+ getString(R.string.testing) + "&version="
				+ getString(R.string.version);
		Log.d("TEST", strMainURL);

		existsPushMessage = getIntent().getStringExtra("pushMessage");

		// When online, this starts the task chain. When offline, it parses the copy kept on the
		// device and goes to the delayed start in sleep.
		if (isNetworkAvailable()) {
			new CheckDevCenterDate().execute(strMainURL);
		} else {
			Utils.parseDocument(Utils.getDocFromDevice());
			sleep();
		}
	}

	/**
	 * Keeps the splash up for three seconds, then starts the app if a network has appeared.
	 * Otherwise the warning dialog's OK button starts the app with the stored data anyway.
	 */
	private void sleep() {
		// after 3 seconds starts the app, or warns if there is still no network
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isNetworkAvailable()) {
					startupIntent();
				} else {
					alertConnectivityDialog();
				}
			}
		}, 3000);
	}

	/**
	 * Replacing existsPushMessage here means a startupIntent that runs later uses the newer extra
	 * instead of the one from launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// this is called if the activity is already running with
		// FLAG_ACTIVITY_SINGLE_TOP
		existsPushMessage = intent.getStringExtra("pushMessage");
		Log.d("TEST", "From new intent: " + existsPushMessage);
		super.onNewIntent(intent);
	}

	/**
	 * First link of the chain. It only sets devDateSame and always returns true, so the chain
	 * continues whatever the comparison found.
	 */
	private class CheckDevCenterDate extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressText.setText("Loading Location Data...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// sets "devDateSame" from the comparison of the stored and the
			// server date
			devDateSame = Utils.compareDevDate();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the stored-data case gets a different label. Either way, the next task's
			// onPreExecute then sets its own text.
			if (devDateSame) {
				progressText.setText("Loading");
			}
			String strMainURL = getString(R.string.appcenter)
					+ getString(R.string.api_path) + "api_key="
					+ getString(R.string.api_key) + "&app_type="
					+ getString(R.string.liteOrPro) + "&bundle_id="
					+ getString(R.string.bundle_id) + "&testing="
					+ getString(R.string.testing) + "&version="
					+ getString(R.string.version);
			// onPostExecute runs on the UI thread after doInBackground has finished, so starting
			// the next task here means the XML step never overlaps the date check.
			new DownloadXML().execute(strMainURL);
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses either the stored document or the one at params[0], depending on devDateSame, before
	 * any of the image steps run.
	 */
	private class DownloadXML extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressText.setText("Loading Location Data...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (devDateSame) {
				// if the date is the same use stored files
				Utils.parseDocument(Utils.getDocFromDevice());
			} else {
				// if the dates are different then use the downloaded
				Utils.loadXML(params[0]);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The crash reporter is set up only when the key has more than one character, so an
			// empty or one-letter key skips it.
			if (msMain.bugSenseKey.length() > 1) {
				BugSenseHandler.setup(context, msMain.bugSenseKey);
			}
			new DownloadIcons().execute();
			super.onPostExecute(result);
		}
	}

	private class DownloadIcons extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressText.setText("Downloading Icons");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// With no locations there is nothing to fetch, and with an unchanged date the logos
			// saved earlier are kept.
			if (msMain.locations != null) {
				if (!devDateSame) {
					getDealerLogos();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			new DownloadManuIcons().execute();
			super.onPostExecute(result);
		}
	}

	private class DownloadManuIcons extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressText.setText("Downloading Manufacturer Data");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Same rule as the logos: the icons download only when manufacturers exist and the
			// server date has changed.
			if (msMain.manufacturers != null && !devDateSame) {
				getManufacturerIcons();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Push messages come from their own endpoint, which takes only the API key and bundle
			// id as query parameters.
			String strPushURL = getString(R.string.appcenter)
					+ getString(R.string.api_push) + "api_key="
					+ getString(R.string.api_key) + "&bundle_id="
					+ getString(R.string.bundle_id);
			Log.d("TEST", "Push Url is: " + strPushURL);
			new DownloadPushXml().execute(strPushURL);
			super.onPostExecute(result);
		}

	}

	private class DownloadPushXml extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressText.setText("Loading PushXml Data...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Cleared first, so messages from an earlier run don't remain next to the new
				// ones. On any of the three caught exceptions the trace is printed, true is still
				// returned, and the chain goes on.
				msMain.push_messages.clear();
				Utils.DownloadPushXML(params[0]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			new DownloadLinkImages().execute();
			super.onPostExecute(result);
		}
	}

	private class DownloadLinkImages extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressText.setText("Configuring Links...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (msMain.locations != null && !devDateSame) {
				getLinkImages();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the pro build goes on to the tool-kit and about-us images. Any other value ends
			// the chain here and starts the app.
			if (getResources().getString(R.string.liteOrPro)
					.equalsIgnoreCase("pro")) {
				new DownloadToolKitIcons().execute();
			} else {
				startupIntent();
			}
			super.onPostExecute(result);
		}
	}

	private class DownloadToolKitIcons extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressText.setText("Configuring Tool Kit");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (msMain.locations != null && !devDateSame) {
				getCustomToolkitIcons();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			new DownloadAboutUsImages().execute();
			super.onPostExecute(result);
		}
	}

	private class DownloadAboutUsImages extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressText.setText("Downloading Dealer Images...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (msMain.locations != null && !devDateSame) {
				getAboutUsImages();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Last step of the pro chain. The lite chain reaches startupIntent from
			// DownloadLinkImages instead.
			startupIntent();
			super.onPostExecute(result);
		}
	}

	/**
	 * Chooses the next screen. With exactly one location it uses index 0, and with no locations it
	 * shows the failure dialog. With several, it uses the saved "location_selected" index, and
	 * when that preference is missing the 9999 default sends the user to LocationSelectorActivity.
	 * Example: with three locations and a saved value of 1, the tabs open for location 1.
	 */
	private void startupIntent() {
		SharedPreferences settings = getSharedPreferences(USER_PREFS,
				Context.MODE_PRIVATE);
		nChosenLocation = settings.getInt("location_selected", 9999);
		// A single location overrides any saved choice, so the selector is never shown in that
		// case.
		if (msMain.locations != null && msMain.locations.length == 1) {
			nChosenLocation = 0;
			if (liteOrPro.equalsIgnoreCase("pro")) {
				Intent myIntent = new Intent(SplashScreen.this,
						ActionBarTabs.class);
				// The pro screen receives the push flag as tab index 2, while the lite screen
				// receives it as a "pushMessage" extra.
				if (existsPushMessage != null
						&& existsPushMessage.equals("true")) {
					myIntent.putExtra("tab", 2);
				}
				startActivity(myIntent);
			} else {
				Intent myIntent = new Intent(SplashScreen.this,
						TabWidget.class);
				if (existsPushMessage != null
						&& existsPushMessage.equals("true")) {
					myIntent.putExtra("pushMessage", "true");
				}
				startActivity(myIntent);
			}
		} else if (msMain.locations == null) {
			// With no locations there is nothing to show, so the dialog's OK button closes this
			// activity.
			failedDownloadDialog();
		} else if (nChosenLocation != 9999) {
			Log.d("TEST", "locations is not 9999 its " + nChosenLocation);
			if (liteOrPro.equalsIgnoreCase("pro")) {
				Intent myIntent = new Intent(SplashScreen.this,
						ActionBarTabs.class);
				if (existsPushMessage != null
						&& existsPushMessage.equals("true")) {
					myIntent.putExtra("tab", 2);
				}
				startActivity(myIntent);
			} else {
				Intent myIntent = new Intent(SplashScreen.this,
						TabWidget.class);
				if (existsPushMessage != null
						&& existsPushMessage.equals("true")) {
					myIntent.putExtra("pushMessage", "true");
				}
				startActivity(myIntent);
			}
		} else {
			// No saved choice and more than one location, so the user has to pick one first.
			Intent myIntent = new Intent(SplashScreen.this,
					LocationSelectorActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Returns the application context saved in onCreate. It returns null if no SplashScreen has
	 * been created yet.
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * Saves each location's logo as icon<i>.png, named by array position, so locations[2] becomes
	 * icon2.png. openFileOutput with MODE_PRIVATE replaces any older file of the same name.
	 */
	private void getDealerLogos() {
		// downloads and saves to internal storage the dealer logos for the
		// custom icon
		{
			for (int i = 0; i < msMain.locations.length; i++) {
				Bitmap d = Utils.BitmapImageOperations(getString(R.string.appcenter) + msMain.locations[i].dealer_logo);
				String FILENAME = "icon" + i + ".png";
				FileOutputStream fos;
				try {
					fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
					try {
						// The finally block closes the stream even when compress throws. An
						// exception for one image is printed, and the loop moves on to the next.
						d.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Files are named by manufacturer id, not by position. For example, id 7 gives manuIcon7.png,
	 * so the name stays the same if the array order changes.
	 */
	private void getManufacturerIcons() {
		// downloads and saves to internal storage the Manufacturer icons for
		// the vehicle detail screen and inventory listview
		for (int i = 0; i < msMain.manufacturers.length; i++) {
			Bitmap d = Utils.BitmapImageOperations(getString(R.string.appcenter)
					+ msMain.manufacturers[i].icon);
			String FILENAME = "manuIcon" + msMain.manufacturers[i].id + ".png";
			FileOutputStream fos;
			try {
				fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				try {
					d.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Saves each tool-kit icon as toolKitIconLoc<i>Item<j>.png; the second item of the first
	 * location, for example, becomes toolKitIconLoc0Item1.png. Items whose icon is the placeholder
	 * path are skipped and get no file.
	 */
	private void getCustomToolkitIcons() {
		for (int i = 0; i < msMain.locations.length; i++) {
			for (int j = 0; j < msMain.locations[i].tool_kit_items.length; j++) {
				if (!msMain.locations[i].tool_kit_items[j].icon
						.equalsIgnoreCase("/toolkit_item_icons/original/missing.png")) {
					Bitmap d = Utils.BitmapImageOperations(getString(R.string.appcenter)
							+ msMain.locations[i].tool_kit_items[j].icon);
					String FILENAME = "toolKitIconLoc" + i + "Item" + j
							+ ".png";
					FileOutputStream fos;
					try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						try {
							d.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Saves one image per location as AboutUsImg<i>.png, by array position, with the same
	 * per-image error handling as the logos.
	 */
	private void getAboutUsImages() {
		for (int i = 0; i < msMain.locations.length; i++) {
			Bitmap d = Utils.BitmapImageOperations(getString(R.string.appcenter)
					+ msMain.locations[i].about_us_image);
			String filename = "AboutUsImg" + i + ".png";
			FileOutputStream fos;
			try {
				fos = openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					d.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Here the full URL, not just the path, is compared with the placeholder. A link at
	 * locations[1].links[2] is saved as Loc1Link2.png.
	 */
	private void getLinkImages() {
		for (int j = 0; j < msMain.locations.length; j++) {
			for (int i = 0; i < msMain.locations[j].links.length; i++) {
				String url = getString(R.string.appcenter)
						+ msMain.locations[j].links[i].icon;
				if (!url.equals(getString(R.string.appcenter)
						+ "/icons/thumb_pro/missing.png")) {
					Bitmap d = Utils.BitmapImageOperations(url);
					String FILENAME = "Loc" + j + "Link" + i + ".png";
					FileOutputStream fos;
					try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						try {
							d.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// checks with the device for an active internet connection
	private boolean isNetworkAvailable() {
		// Returns true whenever the system reports an active network entry.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	// method to create and spawn a no network detected dialog
	public void alertConnectivityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Some functionality will be unavailable.")
				.setCancelable(true)
				.setTitle("No Network Detected")
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Dismissing the warning still continues into the app with whatever was
						// parsed from storage.
						startupIntent();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// method to create and spawn a failed download dialog that closes the app
	public void failedDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Please restart the application and make sure you're"
						+ " connected to the internet.").setCancelable(true)
				.setTitle("Yikes! Something went wrong.")
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// finish closes only this activity, so the user has to relaunch to try the
						// download again.
						finish();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Keys are the style and icon names as strings and values are drawable ids. Header and footer
	 * keys carry their own suffix, so "black_leather" and "black_leather_about_header_bg" are
	 * separate entries.
	 */
	private void populateHashMap() {
		// Background
		bgMap.put("black_leather", R.drawable.black_leather_bg);
		bgMap.put("plastic_holes", R.drawable.plastic_holes_bg);
		bgMap.put("brushed_metal", R.drawable.brushed_metal_bg);
		bgMap.put("diamond_plate", R.drawable.diamond_plate_bg);
		bgMap.put("carbon_fiber_light", R.drawable.carbon_fiber_light_bg);
		bgMap.put("carbon_fiber_dark", R.drawable.carbon_fiber_dark_bg);
		bgMap.put("wood_grain_light", R.drawable.wood_grain_light_bg);
		bgMap.put("wood_grain_dark", R.drawable.wood_grain_dark_bg);
		bgMap.put("speaker_grille", R.drawable.speaker_grille_bg);
		bgMap.put("custom_style", R.drawable.custom_style_bg);

		// Push-Message List View
		bgMap.put("custom_cell_bg_blue_1", R.drawable.custom_cell_bg_blue_1);
		bgMap.put("custom_cell_bg_green_1", R.drawable.custom_cell_bg_green_1);
		bgMap.put("custom_cell_bg_grey_1", R.drawable.custom_cell_bg_grey_1);
		bgMap.put("custom_cell_bg_red_1", R.drawable.custom_cell_bg_red_1);
		bgMap.put("custom_cell_bg_roadside_1",
				R.drawable.custom_cell_bg_roadside_1);
		bgMap.put("custom_cell_bg_blue_2", R.drawable.custom_cell_bg_blue_2);
		bgMap.put("custom_cell_bg_green_2", R.drawable.custom_cell_bg_green_2);
		bgMap.put("custom_cell_bg_grey_2", R.drawable.custom_cell_bg_grey_2);
		bgMap.put("custom_cell_bg_red_2", R.drawable.custom_cell_bg_red_2);
		bgMap.put("custom_cell_bg_roadside_2",
				R.drawable.custom_cell_bg_roadside_2);
		bgMap.put("custom_cell_bg_blue_3", R.drawable.custom_cell_bg_blue_3);
		bgMap.put("custom_cell_bg_green_3", R.drawable.custom_cell_bg_green_3);
		bgMap.put("custom_cell_bg_grey_3", R.drawable.custom_cell_bg_grey_3);
		bgMap.put("custom_cell_bg_red_3", R.drawable.custom_cell_bg_red_3);
		bgMap.put("custom_cell_bg_roadside_3",
				R.drawable.custom_cell_bg_roadside_3);
		bgMap.put("custom_cell_bg_blue_4", R.drawable.custom_cell_bg_blue_4);
		bgMap.put("custom_cell_bg_green_4", R.drawable.custom_cell_bg_green_4);
		bgMap.put("custom_cell_bg_grey_4", R.drawable.custom_cell_bg_grey_4);
		bgMap.put("custom_cell_bg_red_4", R.drawable.custom_cell_bg_red_4);
		bgMap.put("custom_cell_bg_roadside_4",
				R.drawable.custom_cell_bg_roadside_4);
		bgMap.put("custom_cell_bg_blue_5", R.drawable.custom_cell_bg_blue_5);
		bgMap.put("custom_cell_bg_green_5", R.drawable.custom_cell_bg_green_5);
		bgMap.put("custom_cell_bg_grey_5", R.drawable.custom_cell_bg_grey_5);
		bgMap.put("custom_cell_bg_red_5", R.drawable.custom_cell_bg_red_5);
		bgMap.put("custom_cell_bg_roadside_5",
				R.drawable.custom_cell_bg_roadside_5);
		bgMap.put("piece_of_paper", R.drawable.push_message_cell_bg_paper);
		bgMap.put("red_tag", R.drawable.push_message_cell_bg_redtag);
		bgMap.put("coupon", R.drawable.push_message_cell_bg_coupon);
		bgMap.put("postit_note", R.drawable.push_message_cell_bg_postit);

		// Social Media Icons
		bgMap.put("bank", R.drawable.bankofamerica_payment_icon);
		bgMap.put("gas_prices", R.drawable.gas_prices_socialmedia_icon);
		bgMap.put("wordpress", R.drawable.wordpress_socialmedia_icon);
		bgMap.put("youtube", R.drawable.youtube_socialmedia_icon);
		bgMap.put("facebook", R.drawable.facebook_socialmedia_icon);
		bgMap.put("twitter", R.drawable.twitter_socialmedia_icon);
		bgMap.put("flickr", R.drawable.flickr_socialmedia_icon);
		bgMap.put("blog", R.drawable.blogger_socialmedia_icon);
		bgMap.put("linkedin", R.drawable.linkedin_socialmedia_icon);
		bgMap.put("myspace", R.drawable.myspace_socialmedia_icon);

		// About Us header/footer
		bgMap.put("black_leather_about_header_bg",
				R.drawable.black_leather_about_header_bg);
		bgMap.put("plastic_holes_about_header_bg",
				R.drawable.plastic_holes_about_header_bg);
		bgMap.put("brushed_metal_about_header_bg",
				R.drawable.brushed_metal_about_header_bg);
		bgMap.put("diamond_plate_about_header_bg",
				R.drawable.diamond_plate_about_header_bg);
		bgMap.put("carbon_fiber_light_about_header_bg",
				R.drawable.carbon_fiber_light_about_header_bg);
		bgMap.put("carbon_fiber_dark_about_header_bg",
				R.drawable.carbon_fiber_dark_about_header_bg);
		bgMap.put("wood_grain_light_about_header_bg",
				R.drawable.wood_grain_light_about_header_bg);
		bgMap.put("wood_grain_dark_about_header_bg",
				R.drawable.wood_grain_dark_about_header_bg);
		bgMap.put("speaker_grille_about_header_bg",
				R.drawable.speaker_grille_about_header_bg);

		bgMap.put("black_leather_about_footer_bg",
				R.drawable.black_leather_about_footer_bg);
		bgMap.put("plastic_holes_about_footer_bg",
				R.drawable.plastic_holes_about_footer_bg);
		bgMap.put("brushed_metal_about_footer_bg",
				R.drawable.brushed_metal_about_footer_bg);
		bgMap.put("diamond_plate_about_footer_bg",
				R.drawable.diamond_plate_about_footer_bg);
		bgMap.put("carbon_fiber_light_about_footer_bg",
				R.drawable.carbon_fiber_light_about_footer_bg);
		bgMap.put("carbon_fiber_dark_about_footer_bg",
				R.drawable.carbon_fiber_dark_about_footer_bg);
		bgMap.put("wood_grain_light_about_footer_bg",
				R.drawable.wood_grain_light_about_footer_bg);
		bgMap.put("wood_grain_dark_about_footer_bg",
				R.drawable.wood_grain_dark_about_footer_bg);
		bgMap.put("speaker_grille_about_footer_bg",
				R.drawable.speaker_grille_about_footer_bg);

		// Inventory Detail button bar
		bgMap.put("inventory_detail_button_carfax",
				R.drawable.state_change_carfax);
		bgMap.put("inventory_detail_button_details",
				R.drawable.state_change_details);
		bgMap.put("inventory_detail_button_phone",
				R.drawable.state_change_phone);
		bgMap.put("inventory_detail_button_quote",
				R.drawable.state_change_quote);
		bgMap.put("inventory_detail_button_vehicle_question",
				R.drawable.state_change_vehicle_question);
		bgMap.put("inventory_detail_button_bg",
				R.drawable.inventory_detail_button_bg);
		bgMap.put("inventory_detail_button_down",
				R.drawable.inventory_detail_button_down);

	}
}
