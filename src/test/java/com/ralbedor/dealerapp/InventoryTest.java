/*
 * Robolectric tests that drive the inventory screens from the splash screen onward, checking
 * browse, search, the vehicle list, the detail and photo pagers, and favorites. Helpers start the
 * tab screen, optionally after rewriting the stored config XML. Each step clicks a view and takes
 * the activity it started through AppRun. Results are read from view text, action bar titles,
 * intent extras, the static InventoryListViewActivity.invList and the favorites SQLite database.
 * Static state in the app classes outlives each test, so favList is cleared before every test and
 * some tests reset other statics or dialog shadows themselves.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.inventory.FragmentStatePagerSupport;
import com.ralbedor.dealerapp.pro.inventory.InventoryBrowseActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryDetailFragment;
import com.ralbedor.dealerapp.pro.inventory.InventoryFavoritesActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryImageFragmentPagerSupport;
import com.ralbedor.dealerapp.pro.inventory.InventoryListViewActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryMoreDetailsActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryThumbGridActivity;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.shared.Inventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Job 15: the pro Inventory tab, its browse, search, list, detail, photos and favorites. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

	@Before
	public void noFavoritesLeftInMemory() {
		// favList is static, so without this a favorite added in one test would still be held in
		// memory when the next test starts.
		InventoryDetailFragment.favList.clear();
	}

	// ---- helpers -------------------------------------------------------------------------

	static void idle() {
		// Runs the main-looper work that is due, so the effects of a click, such as a tab change
		// or a list update, exist before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** SplashScreen → ActionBarTabs (location 0), then the Inventory tab; pairs of strings edit the stored config first. */
	static Activity inventoryTab(String... configEdits) throws Exception {
		// Storing location 0 first means the splash run ends on the tab screen, which AppRun.next
		// then returns.
		StartupTest.storeLocation(0);
		Activity tabs = AppRun.next(AppRun.splash(new Intent()));
		// Edits come in find and replace pairs, so their count must be even, because i + 1 is read
		// for each pair.
		if (configEdits.length > 0) {
			Path stored = StartupTest.file("apps.xml").toPath();
			String xml = new String(Files.readAllBytes(stored), StandardCharsets.UTF_8);
			for (int i = 0; i < configEdits.length; i += 2) {
				// A search string that no longer occurs fails here with that string as the
				// message, instead of leaving the config silently unchanged.
				assertTrue(configEdits[i], xml.contains(configEdits[i]));
				xml = xml.replace(configEdits[i], configEdits[i + 1]);
			}
			Files.write(stored, xml.getBytes(StandardCharsets.UTF_8));
			// The app is started a second time so that it reads the edited file; the first run's
			// tab screen is discarded.
			tabs = AppRun.next(AppRun.splash(new Intent()));
		}
		((SherlockFragmentActivity) tabs).getSupportActionBar().getTabAt(1).select();
		idle();
		return tabs;
	}

	static ListView list(Activity a) {
		// The search screen uses its own list id, and every other inventory screen uses
		// inventorylistView.
		return (ListView) a.findViewById(a instanceof com.ralbedor.dealerapp.pro.inventory.InventorySearchActivity
				? R.id.proInventorySearchListView : R.id.inventorylistView);
	}

	/** Browse: taps the location row (once counted) and returns the browse screen, its type list shown. */
	static Activity browse(Activity tabs, int locationRow) throws Exception {
		tabs.findViewById(R.id.inventory_button_browse).performClick();
		Activity browse = AppRun.next(tabs);
		// The first list has three location rows: All, then the two configured locations.
		assertEquals("All\nNorth Shore Motors\nSouth Bay Auto\n", AppRun.text(list(browse)));
		shadowOf(list(browse)).performItemClick(locationRow);
		// The type list is shown only after the tapped location's vehicles are counted off the
		// main thread, so visibility is polled.
		AppRun.waitFor(() -> list(browse).getVisibility() == View.VISIBLE);
		assertEquals("All\nNew\nUsed\n", AppRun.text(list(browse)));
		return browse;
	}

	/** Taps a row and starts the screen it asks for. */
	static Activity tapRow(Activity a, int row) throws Exception {
		shadowOf(list(a)).performItemClick(row);
		return AppRun.next(a);
	}

	/** Waits until the inventory list has shown its download. */
	static Activity loaded(Activity list) throws Exception {
		// A list counts as loaded when it is visible and enabled. The paging test relies on the
		// list being disabled while a page downloads.
		AppRun.waitFor(() -> list(list).getVisibility() == View.VISIBLE && list(list).isEnabled());
		idle();
		return list;
	}

	static String title(Activity a) {
		// Screens extend one of two action bar base classes, and each exposes getSupportActionBar
		// on its own type, so the cast is chosen per class.
		CharSequence t = a instanceof SherlockActivity ? ((SherlockActivity) a).getSupportActionBar().getTitle()
				: ((SherlockFragmentActivity) a).getSupportActionBar().getTitle();
		// String.valueOf turns a missing title into "null", so a bad title fails the equality
		// checks rather than throwing.
		return String.valueOf(t);
	}

	/** The page a pager (detail or image) shows now. */
	static View page(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.inventoryPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, each one pager width wide, so the page on screen is the
			// child whose left edge equals current item times width. For example, item 3 in a
			// 480-wide pager starts at 1440. All children are checked because their order need not
			// follow position.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	static void swipeTo(Activity pagerActivity, int item) {
		((ViewPager) pagerActivity.findViewById(R.id.inventoryPager)).setCurrentItem(item, false);
		idle();
	}

	static List<String> favoriteVins() {
		List<String> vins = new ArrayList<String>();
		// The database is opened read-only and read in _id order, so the assertions check both
		// which VINs were stored and the order they were added.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StartupTest.app().getDatabasePath("favorites.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select vin from favorites order by _id", null);
		while (c.moveToNext()) {
			vins.add(c.getString(0));
		}
		c.close();
		db.close();
		return vins;
	}

	static Intent started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls see
		// successive starts. startedClass only peeks and leaves the intent in place.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		return intent;
	}

	static String startedClass(Activity a) {
		return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
	}

	// ---- the job, start to end ------------------------------------------------------------

	@Test
	public void browseAllShowsTheListAndATappedVehicleInTheDetailPager() throws Exception {
		// Browse All shows the first 20 of 50 vehicles, and the tapped row index and loaded count
		// are passed to the detail pager.
		Activity tabs = inventoryTab();
		assertEquals("Browse\nSearch\nFavorites\n", AppRun.text(tabs.findViewById(R.id.inventory_bg_layout)));
		Activity list = loaded(tapRow(browse(tabs, 0), 0));
		assertTrue(list instanceof InventoryListViewActivity);
		assertEquals("Browse All (20 of 50)", title(list));
		assertEquals(20, list(list).getAdapter().getCount());
		assertTrue(AppRun.text(list(list)).startsWith("2025 Ford\n$49,995\nF-150\nPickup\nGrey\n14 miles\n"));

		Activity pager = tapRow(list, 2);
		assertTrue(pager instanceof FragmentStatePagerSupport);
		assertEquals(2, pager.getIntent().getIntExtra("position", -1));
		// numOfVehicles is the 20 rows loaded so far, not the 50 in stock.
		assertEquals(20, pager.getIntent().getIntExtra("numOfVehicles", -1));
		// The page text runs from the buttons through the title, photo count and vehicle fields to
		// the five action rows with their subtitles.
		assertEquals("Favorite\nPhotos\nShare\n2025 Mustang\n2 images available\n$42,500\n33 miles\nSilver\nTan Leather\n"
				+ "Coupe\nGT\n2\n6-Speed Manual\nN1003\n93FYZ38YPKRS71HRL\nMore Details\nDescription and options\n"
				+ "Call Us\nTalk to our sales team\nGet a Quote\nRequest a price on this vehicle\nAsk a Question\n"
				+ "Ask us about this vehicle\nCARFAX Report\nSee this vehicle's history\n", AppRun.text(page(pager)));
	}

	/**
	 * When the override URL in the config is filled, the tab keeps only Browse, and that button
	 * opens the web view on the override URL instead of the browse screen.
	 */
	@Test
	public void anOverrideUrlLeavesOneButtonThatOpensIt() throws Exception {
		Activity tabs = inventoryTab("<inventory_override_url></inventory_override_url>",
				"<inventory_override_url>http://www.northshoremotors.example/cars</inventory_override_url>");
		assertEquals("Browse\n", AppRun.text(tabs.findViewById(R.id.inventory_bg_layout)));
		tabs.findViewById(R.id.inventory_button_browse).performClick();
		Intent web = started(tabs);
		assertEquals(dealerappWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.northshoremotors.example/cars", web.getStringExtra("url"));
	}

	/**
	 * Each Next click loads the following step's options (type, make, model, year) in the
	 * background and disables Next until they arrive. A pick of 0 leaves the step on All. Here the
	 * picks are Used and the first make, and the last Next moves to the price bar, hiding Next.
	 */
	@Test
	public void searchStepsNarrowTheChoicesAndSearchWithThePickedFilters() throws Exception {
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_search).performClick();
		Activity search = AppRun.next(tabs);
		Button next = (Button) search.findViewById(R.id.proInventorySearchNextBtn);
		assertEquals("All\nNorth Shore Motors\nSouth Bay Auto\n", AppRun.text(list(search)));
		String[] shown = {"All\nnew\nused\n", "All\nChevrolet\nFord\nHonda\nJeep\nNissan\n",
				"All\nMalibu\nSilverado 1500\nTahoe\n", "All\n2022\n2021\n2018\n2017\n2016\n"};
		int[] pick = {2, 1, 0, 0};
		for (int step = 0; step < shown.length; step++) {
			next.performClick();
			AppRun.waitFor(next::isEnabled);
			idle();
			assertEquals(shown[step], AppRun.text(list(search)));
			if (pick[step] > 0) {
				shadowOf(list(search)).performItemClick(pick[step]);
			}
		}
		next.performClick();
		AppRun.waitFor(next::isEnabled);
		SeekBar price = (SeekBar) search.findViewById(R.id.proInventorySeekBar);
		assertEquals(View.GONE, next.getVisibility());
		// With the bar at its maximum the label shows 42995, and moving it to half the maximum
		// changes the label to 26247. That figure is then sent as max_price.
		assertTrue(AppRun.text(search).contains("Search for cars under $42995\n"));
		price.setProgress(price.getMax() / 2);
		assertTrue(AppRun.text(search).contains("Search for cars under $26247\n"));

		search.findViewById(R.id.proInventorySearchSearchBtn).performClick();
		Activity results = loaded(AppRun.next(search));
		// Steps left on All are left out of the query: both locations appear as a list, and no
		// model or year is added.
		assertEquals("&inventory_id=1001,1002&new_used=used&make=Chevrolet&max_price=26247",
				results.getIntent().getStringExtra("appendString"));
		assertEquals(2, results.getIntent().getIntExtra("numOfVehicles", -1));
		assertEquals("Search Results (2 of 2)", title(results));
		for (Inventory car : InventoryListViewActivity.invList) {
			assertEquals("Chevrolet used", car.make + " " + car.new_used);
		}
	}

	/**
	 * Two vehicles are favorited from the detail pager, the Favorites list then shows both, and
	 * removing them from a reopened pager empties the database.
	 */
	@Test
	public void favoritesAreStoredShownAgainOnReturnAndRemoved() throws Exception {
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_favorites).performClick();
		Activity none = AppRun.next(tabs);
		assertTrue(none instanceof InventoryFavoritesActivity);
		// With no favorites stored, the Favorites button opens InventoryFavoritesActivity rather
		// than the vehicle list.
		assertEquals("Favorites (0)", title(none));

		Activity pager = tapRow(loaded(tapRow(browse(tabs, 0), 0)), 1);
		// Toggling rows 1 and then 2 stores their VINs in that order, which favoriteVins returns
		// by _id.
		page(pager).findViewById(R.id.inventoryDetailFavoritesToggleButton).performClick();
		swipeTo(pager, 2);
		page(pager).findViewById(R.id.inventoryDetailFavoritesToggleButton).performClick();
		assertEquals(List.of("WMGN0GEDP84X660WS", "93FYZ38YPKRS71HRL"), favoriteVins());

		// Up goes back to the Inventory tab, whose Favorites now lists both.
		shadowOf(pager).clickMenuItem(android.R.id.home);
		Activity again = AppRun.next(pager);
		assertTrue(again instanceof ActionBarTabs);
		again.findViewById(R.id.inventory_button_favorites).performClick();
		Activity favorites = loaded(AppRun.next(again));
		// With favorites stored, the button opens the vehicle list with newOrUsed set to
		// "favorites".
		assertEquals("favorites", favorites.getIntent().getStringExtra("newOrUsed"));
		assertEquals("Favorites (2)", title(favorites));
		assertEquals(2, list(favorites).getAdapter().getCount());

		Activity shownAgain = tapRow(favorites, 0);
		CompoundButton toggle = (CompoundButton) page(shownAgain).findViewById(R.id.inventoryDetailFavoritesToggleButton);
		// The reopened page marks its vehicle as a favorite, so a click here removes it.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals(List.of("93FYZ38YPKRS71HRL"), favoriteVins());
		// After the first favorite is removed, the second is at pager position 1.
		swipeTo(shownAgain, 1);
		page(shownAgain).findViewById(R.id.inventoryDetailFavoritesToggleButton).performClick();
		assertTrue(favoriteVins().isEmpty());

		shadowOf(shownAgain).clickMenuItem(android.R.id.home);
		Activity empty = AppRun.next(shownAgain);
		empty.findViewById(R.id.inventory_button_favorites).performClick();
		// Once both are removed, the button again starts the empty favorites screen.
		assertEquals(InventoryFavoritesActivity.class.getName(), startedClass(empty));
	}

	@Test
	public void removingTheLastFavoriteBeforeBrowseFallsBackToNewInventoryOfAllLocations() throws Exception {
		// locationChosen is static and could be left set by an earlier test's browse, so it is
		// cleared to match a run where Browse was never opened.
		InventoryBrowseActivity.locationChosen = null;   // Browse not opened in this run
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_search).performClick();
		Activity search = AppRun.next(tabs);
		search.findViewById(R.id.proInventorySearchSearchBtn).performClick();
		Activity pager = tapRow(loaded(AppRun.next(search)), 0);
		page(pager).findViewById(R.id.inventoryDetailFavoritesToggleButton).performClick();
		shadowOf(pager).clickMenuItem(android.R.id.home);
		Activity again = AppRun.next(pager);
		again.findViewById(R.id.inventory_button_favorites).performClick();
		// The favorites list is built through a controller so that it can later be paused and
		// resumed as if the user came back to it.
		ActivityController<InventoryListViewActivity> favorites =
				Robolectric.buildActivity(InventoryListViewActivity.class, started(again)).setup();
		assertEquals("Favorites (1)", title(loaded(favorites.get())));

		Activity shown = tapRow(favorites.get(), 0);
		page(shown).findViewById(R.id.inventoryDetailFavoritesToggleButton).performClick();
		assertTrue(favoriteVins().isEmpty());
		shown.finish();
		// Pausing and resuming the list after its last favorite was removed reloads it. The new
		// list is the first 20 new vehicles from both locations, as the title and the ids show.
		favorites.pause().resume();   // Back
		loaded(favorites.get());
		assertTrue(title(favorites.get()).startsWith("Browse New (20 of"));
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (Inventory car : InventoryListViewActivity.invList) {
			assertEquals("new", car.new_used);
			ids.add(car.inventory_id);
		}
		assertEquals(2, ids.size());
	}

	/**
	 * The detail page's five action rows have view ids 0 to 4 in order, and each opens its screen
	 * for the vehicle at pager position 3.
	 */
	@Test
	public void detailRowsOpenTheirScreensForTheVehicleShown() throws Exception {
		// Telephony is turned on so that the Call row offers to dial. Confirming the dialog starts
		// an ACTION_CALL intent to the dealer's number.
		shadowOf(StartupTest.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Activity pager = tapRow(loaded(tapRow(browse(inventoryTab(), 0), 0)), 2);
		swipeTo(pager, 3);
		View page = page(pager);
		assertTrue(AppRun.text(page).contains("2025 Explorer\n3 images available\n"));

		page.findViewById(0).performClick();
		Activity details = AppRun.next(pager);
		assertTrue(details instanceof InventoryMoreDetailsActivity);
		assertEquals("2025 Ford Explorer", title(details));

		page.findViewById(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to call \n847-555-0100", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = started(pager);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:847-555-0100", call.getDataString());

		page.findViewById(2).performClick();
		Intent quote = started(pager);
		// With no first name saved, the quote row first asks for the user's identity.
		assertEquals(IdentityActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("quote", quote.getStringExtra("typeOfMessage"));
		// Once a first name is saved, the question row goes straight to the mail screen.
		StartupTest.app().getSharedPreferences("UserData", 0).edit().putString("firstName", "Ann").commit();
		page.findViewById(3).performClick();
		Intent question = started(pager);
		assertEquals(MailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("vehicle_question", question.getStringExtra("typeOfMessage"));
		// The static nChosenVehicle follows the swiped-to position 3, not the tapped row 2.
		assertEquals(3, InventoryListViewActivity.nChosenVehicle);

		page.findViewById(4).performClick();
		assertEquals("http://www.carfax.com/VehicleHistory/p/Report.cfx?vin=H8DPVJS228FL52UJ4",
				started(pager).getStringExtra("url"));

		page.findViewById(R.id.inventoryDetailShareBtn).performClick();
		Intent share = started(pager);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text starts with the vehicle's first photo URL on the local server. The port
		// varies from run to run, so it is matched with a pattern.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches(
				"(?s)http://localhost:\\d+/inventory_photos/red.png\n\n2025 Ford Explorer\n\n\nShared by .*"));
	}

	/**
	 * Tapping gallery photo 2 opens the photo pager at that photo, and the thumbnail grid passes
	 * the vehicle and photo index to the same pager.
	 */
	@Test
	public void aTappedPhotoOpensTheImagePagerAtThatPhotoOfTheVehicleShown() throws Exception {
		Activity pager = tapRow(loaded(tapRow(browse(inventoryTab(), 0), 0)), 2);
		swipeTo(pager, 3);
		AdapterView<?> gallery = (AdapterView<?>) page(pager).findViewById(R.id.inventoryDetailGallery);
		// performItemClick needs the row's child view, so the gallery position is offset by the
		// first visible position.
		gallery.performItemClick(gallery.getChildAt(2 - gallery.getFirstVisiblePosition()), 2, 2);
		Activity photos = AppRun.next(pager);
		assertTrue(photos instanceof InventoryImageFragmentPagerSupport);
		assertEquals("Ford Explorer", title(photos));
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.inventoryPager)).getCurrentItem());
		page(photos).findViewById(R.id.inventoryImageShareBtn).performClick();
		// Share on the photo page uses the URL of the photo shown, not the vehicle's first photo.
		assertTrue(started(photos).getStringExtra(Intent.EXTRA_TEXT).contains("/inventory_photos/white.png\n\n2025 Ford Explorer"));

		// The thumbnail grid of the same vehicle opens the same pager.
		page(pager).findViewById(R.id.inventoryDetailThumbnailBtn).performClick();
		Activity grid = AppRun.next(pager);
		assertTrue(grid instanceof InventoryThumbGridActivity);
		assertEquals("Ford Explorer", title(grid));
		((AdapterView<?>) grid.findViewById(R.id.inventoryThumbGridView)).performItemClick(null, 1, 1);
		Intent open = started(grid);
		assertEquals(3, open.getIntExtra("nChosenVehicle", -1));
		assertEquals(1, open.getIntExtra("nChosenImage", -1));
		assertEquals(3, open.getIntExtra("numOfVehicles", -1));
	}

	// ---- the rules ------------------------------------------------------------------------

	@Test
	public void browseQueriesTheChosenLocationAndKind() throws Exception {
		// Location row 2 with the Used row yields 13 vehicles, all from id 1002 and used. Tapping
		// New on the same browse screen yields 11.
		Activity browse = browse(inventoryTab(), 2);
		Activity used = loaded(tapRow(browse, 2));
		assertEquals(13, used.getIntent().getIntExtra("numOfVehicles", -1));
		assertEquals("Browse Used (13 of 13)", title(used));
		for (Inventory car : InventoryListViewActivity.invList) {
			assertEquals("1002 used", car.inventory_id + " " + car.new_used);
		}
		Activity fresh = loaded(tapRow(browse, 1));
		assertEquals("Browse New (11 of 11)", title(fresh));
		assertEquals(11, InventoryListViewActivity.invList.size());
	}

	/**
	 * With all locations, New counts 23 and Used counts 27, which together make the 50 of Browse
	 * All.
	 */
	@Test
	public void browseCountsAllLocationsAndFallsBackToTheWebUnderThree() throws Exception {
		Activity all = browse(inventoryTab(), 0);
		shadowOf(list(all)).performItemClick(1);
		assertEquals(23, started(all).getIntExtra("numOfVehicles", -1));
		shadowOf(list(all)).performItemClick(2);
		assertEquals(27, started(all).getIntExtra("numOfVehicles", -1));

		// South Bay's inventory id made one with no vehicles: 0 new and 0 used.
		Activity empty = browse(inventoryTab("<inventory_id>1002</inventory_id>", "<inventory_id>1003</inventory_id>",
				"<used_sales_inventory_fallback>http://www.southbayauto.example/used</used_sales_inventory_fallback>",
				"<used_sales_inventory_fallback></used_sales_inventory_fallback>"), 2);
		// With the second location's id switched to one holding no vehicles and its used fallback
		// emptied, every type row opens the web view. All and New open the location's
		// new-inventory page, and Used opens its main site.
		String[] urls = {"http://www.southbayauto.example/new", "http://www.southbayauto.example/new",
				"http://www.southbayauto.example"};
		for (int row = 0; row < 3; row++) {
			shadowOf(list(empty)).performItemClick(row);
			Intent web = started(empty);
			assertEquals(dealerappWebView.class.getName(), web.getComponent().getClassName());
			assertEquals(urls[row], web.getStringExtra("url"));
		}
	}

	/**
	 * Selecting the last row starts the next page download. The first scroll takes 20 rows to 40,
	 * and the second adds the remaining 10.
	 */
	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAllAreShown() throws Exception {
		Activity list = loaded(tapRow(browse(inventoryTab(), 0), 0));
		ListView rows = list(list);
		for (int shown = 40; shown <= 50; shown += 10) {
			rows.setSelection(rows.getAdapter().getCount() - 1);
			idle();
			loaded(list);
			assertEquals("Browse All (" + shown + " of 50)", title(list));
		}
		rows.setSelection(49);
		idle();
		// Past the 50th row no download starts, so the list stays enabled and invList stays at 50.
		assertTrue("no page after the last", rows.isEnabled());
		assertEquals(50, InventoryListViewActivity.invList.size());
	}

	/**
	 * Searching right after picking a location sends only that location's id. Of its 24 vehicles,
	 * the first 20 are shown.
	 */
	@Test
	public void searchNowSearchesWithTheFiltersChosenSoFar() throws Exception {
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_search).performClick();
		Activity search = AppRun.next(tabs);
		shadowOf(list(search)).performItemClick(2);
		search.findViewById(R.id.proInventorySearchSearchBtn).performClick();
		Activity results = loaded(AppRun.next(search));
		assertEquals("&inventory_id=1002", results.getIntent().getStringExtra("appendString"));
		assertEquals("Search Results (20 of 24)", title(results));
		for (Inventory car : InventoryListViewActivity.invList) {
			assertEquals("1002", car.inventory_id);
		}
	}

	@Test
	public void aSinglePriceSkipsTheSeekBarAndSearchesAtOnce() throws Exception {
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_search).performClick();
		Activity search = AppRun.next(tabs);
		Button next = (Button) search.findViewById(R.id.proInventorySearchNextBtn);
		// The picks are applied before each Next click. After the model step the year list is
		// showing and nothing has started yet.
		int[] pick = {0, 2, 3, 2};   // all locations, used, Honda, CR-V: one vehicle
		for (int row : pick) {
			if (row > 0) {
				shadowOf(list(search)).performItemClick(row);
			}
			next.performClick();
			AppRun.waitFor(next::isEnabled);
			idle();
		}
		assertEquals(null, shadowOf(search).peekNextStartedActivity());
		// With a single price left, the price step skips the bar and starts the results, whose
		// query has no max_price.
		next.performClick();
		AppRun.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent results = started(search);
		assertEquals("&inventory_id=1001,1002&new_used=used&make=Honda&model=CR-V", results.getStringExtra("appendString"));
		assertEquals(1, results.getIntExtra("numOfVehicles", -1));
	}

	/** Browse with no location row to pick: the type list shows once counted. */
	static Activity browseTypes(Activity tabs) throws Exception {
		// Unlike browse, this helper expects the type list without any location row to tap.
		tabs.findViewById(R.id.inventory_button_browse).performClick();
		Activity browse = AppRun.next(tabs);
		AppRun.waitFor(() -> list(browse).getVisibility() == View.VISIBLE);
		assertEquals("All\nNew\nUsed\n", AppRun.text(list(browse)));
		return browse;
	}

	@Test
	public void browseFindsTheLocationBehindAFilteredListAndWorksWithNoneListed() throws Exception {
		// North Shore's short id is not listed, and South Bay's has no vehicles: South Bay's own page opens.
		Activity one = browseTypes(inventoryTab("<inventory_id>1001</inventory_id>", "<inventory_id></inventory_id>",
				"<inventory_id>1002</inventory_id>", "<inventory_id>1003</inventory_id>"));
		// The New row opens the second location's own new-inventory page, because its id counts no
		// vehicles.
		shadowOf(list(one)).performItemClick(1);
		assertEquals("http://www.southbayauto.example/new", started(one).getStringExtra("url"));
		// With no location listed, every vehicle is counted and listed.
		Activity none = browseTypes(inventoryTab("<inventory_id>1003</inventory_id>", "<inventory_id></inventory_id>"));
		assertEquals("Browse All (20 of 50)", title(loaded(tapRow(none, 0))));
	}

	@Test
	public void theNetworkDroppingWhileASearchStepLoadsShowsTheNoNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) StartupTest.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The task counter in started counts down as each background task is handed to the
		// executor. Task 0 or task 1, by loop turn, takes the network offline before it runs. Each
		// turn first restores the saved network info so the tab screen can load.
		for (int task = 0; task < 2; task++) {   // drops while the count task runs, then the options task
			shadowOf(cm).setActiveNetworkInfo(online);
			ShadowDialog.reset();   // AppRun.splash waits for a screen or a dialog
			ShadowAlertDialog.reset();
			Activity tabs = inventoryTab();
			tabs.findViewById(R.id.inventory_button_search).performClick();
			Activity search = AppRun.next(tabs);
			int[] started = {task};
			ShadowPausedAsyncTask.overrideExecutor(run -> {
				if (started[0]-- == 0) {
					StartupTest.goOffline();
				}
				// Each task runs on a new thread, so the dialog is awaited by polling rather than
				// by idling the main looper.
				new Thread(run).start();
			});
			search.findViewById(R.id.proInventorySearchNextBtn).performClick();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Clearing the override restores the default AsyncTask executor for later code.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	@Test
	public void aSearchStepWhoseRequestsFailShowsTheDialogAndNoList() throws Exception {
		Activity tabs = inventoryTab();
		tabs.findViewById(R.id.inventory_button_search).performClick();
		Activity search = AppRun.next(tabs);
		// Stopping the server makes the next step's requests fail. The dialog then appears and the
		// list is left empty.
		AppRun.stopServer();
		try {
			search.findViewById(R.id.proInventorySearchNextBtn).performClick();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals("", AppRun.text(list(search)));
		} finally {
			// The stand-in is shared by every test: start it again.
			AppRun.server();
		}
	}

	@Test
	public void emptyVehicleFieldsShowNotAvailableAndNoPriceShowsCallForPrice() throws Exception {
		Activity list = loaded(tapRow(browse(inventoryTab(), 0), 0));
		// Emptying these fields on the loaded vehicle makes the detail page show their
		// placeholders. Price shows Call for Price, mileage shows NA, and color, body and trim
		// show N/A, while interior and doors are unchanged.
		Inventory car = InventoryListViewActivity.invList.get(2);   // as if served with these fields empty
		car.mileage = car.exterior_color = car.body = car.trim = car.sale_price_display = "";
		assertTrue(AppRun.text(page(tapRow(list, 2))).contains("\nCall for Price\nNA\nN/A\nTan Leather\nN/A\nN/A\n2\n"));
	}

	@Test
	public void thePhotoPagerRecreatedOnItsLastPageKeepsToEachPagesPhoto() throws Exception {
		loaded(tapRow(browse(inventoryTab(), 0), 0));
		Inventory car = InventoryListViewActivity.invList.get(3);   // three thumbnails, two full-size photos
		// Dropping the last full-size photo entry leaves vehicle 3 with three thumbnails but two
		// full-size photos.
		car.photos_normal = car.photos_normal.substring(0, car.photos_normal.lastIndexOf(','));
		Intent open = new Intent(StartupTest.app(), InventoryImageFragmentPagerSupport.class)
				.putExtra("nChosenVehicle", 3).putExtra("nChosenImage", 2).putExtra("numOfVehicles", 3);
		ActivityController<InventoryImageFragmentPagerSupport> photos =
				Robolectric.buildActivity(InventoryImageFragmentPagerSupport.class, open).setup();
		photos.recreate();   // e.g. rotation: pages 2 and 1 are created before either makes its view
		idle();
		// After recreation on photo 2, the pager is still on item 2.
		assertEquals(2, ((ViewPager) photos.get().findViewById(R.id.inventoryPager)).getCurrentItem());
	}
}
