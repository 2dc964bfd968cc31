/*
 * Robolectric tests drive the pro My Garage screens the way a user would, and most tests start
 * from the splash screen with a stored location and then select the garage tab. Each step takes
 * the activity the previous one started through AppRun.next, then moves on to the add/edit form,
 * detail screen, notes screen, camera result or service history list. Assertions check on-screen
 * text and also the SQLite rows read back through VehiclesDataSource and ServiceHistoryDataSource.
 * The helpers open and close those sources around a single call. The main looper is idled after
 * menu clicks and dialog buttons so that posted work has run before the next assertion.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.mygarage.MyGarageDetailView;
import com.ralbedor.dealerapp.pro.mygarage.MySQLiteHelper;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryActivity;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryDataSource;
import com.ralbedor.dealerapp.pro.mygarage.VehicleAddEditView;
import com.ralbedor.dealerapp.pro.mygarage.VehicleNotesActivity;
import com.ralbedor.dealerapp.pro.mygarage.VehiclesDataSource;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.shared.Department;
import com.ralbedor.dealerapp.shared.ServiceHistory;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pro My Garage (job 16): vehicles, their detail screen, notes, photo and service history. */
@RunWith(RobolectricTestRunner.class)
public class MyGarageTest {

	/**
	 * Application context from Robolectric that the data sources and shared preferences in these
	 * tests are built on.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the tasks already due on the main looper, so work posted by a click or save has
	 * happened before views, toasts or rows are checked.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** SplashScreen with location 0 stored, then the My Garage tab tapped. */
	private static Activity garage() throws Exception {
		// Location index 0 is stored before the splash screen runs; the service tests later read
		// locations[0] from SplashScreen.msMain, which matches this choice.
		StartupTest.storeLocation(0);
		// The splash screen gets an empty intent, and the activity it starts is cast to the
		// action-bar host, so a different next screen fails here at once.
		SherlockFragmentActivity tabs = (SherlockFragmentActivity) AppRun.next(AppRun.splash(new Intent()));
		// Tab index 3 is the garage tab; the first test checks that the same index is selected
		// again after a save.
		tabs.getSupportActionBar().getTabAt(3).select();
		// Idling applies the tab switch before list() looks up the garage views.
		idle();
		return tabs;
	}

	/**
	 * findViewById returns null here if the garage tab's layout is not attached to the host.
	 */
	private static ListView list(Activity tabs) {
		return (ListView) tabs.findViewById(R.id.myGarageListView);
	}

	/**
	 * Replaces the whole text, so an empty string clears a field, as the required-field test does
	 * for the model.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the options item through the activity shadow, then idles so any dialog, toast or
	 * started activity from the handler exists before the caller looks for it.
	 */
	private static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/**
	 * Reads the most recently shown alert dialog, so a call right after a save reports that save's
	 * validation message, not an earlier one.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * which is one of the AlertDialog BUTTON_ constants; idling afterwards lets the button's
	 * handler finish before rows or toasts are read.
	 */
	private static void dialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Types the four required fields of the vehicle form: name, year 2012, make Honda, model. */
	private static void required(Activity form, String name, String model) {
		// Year and make are fixed, so every vehicle added by the tests lists as "2012 <model>
		// (<name>)" under the same make line.
		type(form, R.id.proVehicleVehicleName, name);
		type(form, R.id.proVehicleYear, "2012");
		type(form, R.id.proVehicleMake, "Honda");
		type(form, R.id.proVehicleModel, model);
	}

	/** Adds a vehicle with the Add Vehicle button and the form; returns the tabs its save opens. */
	private static Activity add(Activity tabs, String name, String model, boolean isDefault) throws Exception {
		// The header Add button is used rather than the empty-state one, so this helper works on
		// both an empty and a filled garage.
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		Activity form = AppRun.next(tabs);
		required(form, name, model);
		// The VIN comes from the name: "Daily" gives "VIN-Daily", which the detail, report and
		// edit assertions expect.
		type(form, R.id.proVehicleVin, "VIN-" + name);
		if (isDefault) {
			// One click turns the toggle on; the edit test shows it starts unchecked.
			form.findViewById(R.id.proVehicleDefaultToggleButton).performClick();
		}
		menu(form, R.id.menu_save);
		// Returns whatever the form starts after the save; callers chain further adds and edits on
		// it as the garage host.
		return AppRun.next(form);
	}

	/** The listed vehicle's detail screen. */
	private static Activity detail(Activity tabs, int position) throws Exception {
		// The position is an adapter position; the default vehicle is listed first, so position 0
		// is not always the first vehicle added.
		shadowOf(list(tabs)).performItemClick(position);
		return AppRun.next(tabs);
	}

	/** The listed vehicle's edit screen, through its detail screen's Edit item. */
	private static Activity edit(Activity tabs, int position) throws Exception {
		// Editing goes through the detail screen's Edit item, so every edit opened here also
		// checks that the detail screen starts.
		Activity detail = detail(tabs, position);
		menu(detail, R.id.menu_edit);
		return AppRun.next(detail);
	}

	/**
	 * A fresh source is opened and closed on each call, so each read sees what the activities have
	 * committed; rows come back in getAllVehicles order.
	 */
	private static List<Vehicle> rows() {
		VehiclesDataSource ds = new VehiclesDataSource(app());
		ds.open();
		List<Vehicle> all = ds.getAllVehicles();
		ds.close();
		return all;
	}

	/** name:isDefault of every row, in table order. */
	private static String summary() {
		// For rows Daily (not default) then Weekend (default) this gives "[Daily:, Weekend:true]";
		// a non-default row prints nothing after the colon.
		List<String> s = new ArrayList<>();
		for (Vehicle v : rows()) {
			s.add(v.getName() + ":" + v.getIsDefault());
		}
		return s.toString();
	}

	private static String listed(Activity tabs) {
		return AppRun.text(list(tabs));
	}

	/**
	 * completed is the string "true" or "false"; the comments are always "Synthetic oil", which
	 * the item screen and the email text later show.
	 */
	private static void history(String vehicle, String service, String date, String completed) {
		ServiceHistory h = new ServiceHistory();
		h.setName(vehicle);
		h.setService(service);
		h.setServiceDate(date);
		h.setCompleted(completed);
		h.setComments("Synthetic oil");
		// The row is written straight to the table, with no vehicle check, so history can exist
		// for a name such as "Weekend" that has no vehicle.
		ServiceHistoryDataSource ds = new ServiceHistoryDataSource(app());
		ds.open();
		ds.createServiceHistory(h);
		ds.close();
	}

	/**
	 * Rows stored for that vehicle name only; the service tests use it to show that changes to one
	 * vehicle leave another's rows alone.
	 */
	private static List<ServiceHistory> history(String vehicle) {
		ServiceHistoryDataSource ds = new ServiceHistoryDataSource(app());
		ds.open();
		List<ServiceHistory> all = ds.getServiceHistoryByName(vehicle);
		ds.close();
		return all;
	}

	/**
	 * The status headers and the item rows are children of the same layout, so child indexes count
	 * the headers as well.
	 */
	private static LinearLayout items(Activity serviceHistory) {
		return (LinearLayout) serviceHistory.findViewById(R.id.ServiceHistoryLayout);
	}

	/** A finger held on the list row until the long press fires, then lifted. */
	private static void longPress(ListView list, int position) {
		// getChildAt counts visible children, so position matches the adapter position only while
		// the list is scrolled to the top.
		View row = list.getChildAt(position);
		// Touches the row's centre; for example, a row at left 0 and width 480 gives x = 240.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the looper clock one second while the finger is down passes the platform
		// long-press timeout, so the long-click handler runs before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The same down time ties the ACTION_UP to the press started above, as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * The empty garage shows a placeholder message with the list hidden, and its own add button
	 * passes "empty" as the chosen vehicle name.
	 */
	@Test
	public void theFirstVehicleIsAddedFromTheEmptyGarageAndListed() throws Exception {
		Activity tabs = garage();
		assertTrue(AppRun.text(tabs).contains("No vehicles yet\n"));
		assertEquals(View.GONE, list(tabs).getVisibility());

		tabs.findViewById(R.id.proMyGarageTabEmptyAddVehicle).performClick();
		// peek leaves the intent queued, so AppRun.next below still finds the form.
		assertEquals("empty", shadowOf(tabs).peekNextStartedActivity().getStringExtra("chosenVehicleName"));
		Activity form = AppRun.next(tabs);
		// The form opens with a notice dialog about which fields reach the dealer.
		assertTrue(dialogMessage().startsWith("Only the year, make, model & vin will be sent to the dealer"));
		required(form, "Daily", "Civic");
		type(form, R.id.proVehicleVin, "1HGCM82633A004352");
		menu(form, R.id.menu_save);

		SherlockFragmentActivity again = (SherlockFragmentActivity) AppRun.next(form);
		// Saving returns to the host with the garage tab selected again, not the first tab.
		assertEquals(3, again.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Honda\n2012 Civic (Daily)\n1HGCM82633A004352\n", listed(again));
		ImageView photo = (ImageView) list(again).getChildAt(0).findViewById(R.id.myGarageIcon);
		// A vehicle with no photo shows the placeholder drawable resource in its row.
		assertEquals(R.drawable.inventory_list_no_image_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theDetailScreenShowsTheVehicleAndLeadsToHistoryServiceCarfaxAndEdit() throws Exception {
		Activity tabs = add(garage(), "Daily", "Civic", false);
		app().getSharedPreferences("UserData", 0).edit().putString("firstName", "Ann").commit();
		Activity detail = detail(tabs, 0);
		assertTrue(detail instanceof MyGarageDetailView);
		String shown = AppRun.text(detail);
		assertTrue(shown, shown.contains("2012 Civic (Daily)\nVIN-Daily\nService History\n"));
		LinearLayout buttons = (LinearLayout) detail.findViewById(R.id.myGarageDetailButtonLayout);

		// Detail buttons by child index: 0 service history, 1 schedule service, 2 vehicle report.
		buttons.getChildAt(0).performClick();
		// getNextStartedActivity removes the intent from the queue, so each later click is read
		// fresh.
		Intent history = shadowOf(detail).getNextStartedActivity();
		assertEquals(ServiceHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("Daily", history.getStringExtra("vehicle_name"));

		// With no form_url on the chosen service department, the schedule button opens the mail
		// form with typeOfMessage "schedule_service".
		buttons.getChildAt(1).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("schedule_service", mail.getStringExtra("typeOfMessage"));
		Department service = SplashScreen.msMain.locations[0].departments[SplashScreen.nChosenDepartment];
		assertEquals("service", service.type);
		// Setting form_url changes the shared SplashScreen.msMain data; the same button then loads
		// that address in a web view instead of the mail form.
		service.form_url = "http://service.example/book";
		buttons.getChildAt(1).performClick();
		Activity web = AppRun.next(detail);
		assertEquals("http://service.example/book", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// The report address ends with the vehicle's VIN, here VIN-Daily, as a query parameter.
		buttons.getChildAt(2).performClick();
		web = AppRun.next(detail);
		assertEquals("http://www.carfax.com/VehicleHistory/p/Report.cfx?vin=VIN-Daily",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		menu(detail, R.id.menu_edit);
		Activity form = AppRun.next(detail);
		// All five fields, joined with "|", show the edit form prefilled from the stored row.
		assertEquals("Daily|2012|Honda|Civic|VIN-Daily", field(form, R.id.proVehicleVehicleName) + "|" + field(form, R.id.proVehicleYear)
				+ "|" + field(form, R.id.proVehicleMake) + "|" + field(form, R.id.proVehicleModel) + "|" + field(form, R.id.proVehicleVin));
	}

	/**
	 * Long-pressing row 1 starts only the edit screen for "Weekend", with no detail screen.
	 */
	@Test
	public void aLongPressOpensOnlyTheEditScreenWhichDeletesAfterAsking() throws Exception {
		Activity tabs = add(add(garage(), "Daily", "Civic", false), "Weekend", "S2000", false);
		longPress(list(tabs), 1);
		Intent edit = shadowOf(tabs).getNextStartedActivity();
		assertEquals(VehicleAddEditView.class.getName(), edit.getComponent().getClassName());
		assertEquals("Weekend", edit.getStringExtra("chosenVehicleName"));
		// The earlier getNextStartedActivity used up the edit intent, so null here means nothing
		// else was started.
		assertNull("no detail screen over the edit screen", shadowOf(tabs).getNextStartedActivity());

		// The form is built from the captured intent because AppRun.next can no longer find it in
		// the queue.
		Activity form = Robolectric.buildActivity(VehicleAddEditView.class, edit).setup().get();
		assertEquals("S2000", field(form, R.id.proVehicleModel));
		menu(form, R.id.menu_delete);
		assertEquals("Are you sure you want to delete this vehicle?", dialogMessage());
		// Cancelling the confirmation keeps both rows, so nothing is deleted before the positive
		// button.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, rows().size());
		menu(form, R.id.menu_delete);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Your vehicle has been deleted.", ShadowToast.getTextOfLatestToast());
		// Only "Daily" remains, and the screen the form starts lists that vehicle alone.
		assertEquals("[Daily:]", summary());
		assertEquals("Honda\n2012 Civic (Daily)\nVIN-Daily\n", listed(AppRun.next(form)));
	}

	/**
	 * Notes can be added on a new, unsaved vehicle, and later saves, including a rename, do not
	 * clear them.
	 */
	@Test
	public void notesGoThroughTheNotesScreenAndAreKeptByLaterSaves() throws Exception {
		Activity tabs = garage();
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		Activity form = AppRun.next(tabs);
		required(form, "Daily", "Civic");
		form.findViewById(R.id.proVehicleNotesButton).performClick();
		Activity notes = AppRun.next(form);
		assertTrue(notes instanceof VehicleNotesActivity);
		type(notes, R.id.proMyGarageDetailNotes, "Spare key in the drawer");
		notes.findViewById(R.id.proMyGarageDetailNotesSaveButton).performClick();

		// Saving the notes returns to the vehicle form with the typed fields still filled.
		Activity back = AppRun.next(notes);
		assertEquals("Daily", field(back, R.id.proVehicleVehicleName));
		type(back, R.id.proVehicleYear, "2013");
		menu(back, R.id.menu_save);
		assertEquals(1, rows().size());
		// The year typed after the notes visit, 2013, and the notes both reach the single row.
		assertEquals("2013 Spare key in the drawer", rows().get(0).getYear() + " " + rows().get(0).getNotes());

		// A rename keeps them too, and the notes screen shows them again.
		Activity again = edit(AppRun.next(back), 0);
		type(again, R.id.proVehicleVehicleName, "Commuter");
		menu(again, R.id.menu_save);
		assertEquals("Commuter Spare key in the drawer", rows().get(0).getName() + " " + rows().get(0).getNotes());
		again = edit(AppRun.next(again), 0);
		again.findViewById(R.id.proVehicleNotesButton).performClick();
		assertEquals("Spare key in the drawer", field(AppRun.next(again), R.id.proMyGarageDetailNotes));
	}

	/**
	 * A controller is used so the form itself can be paused and resumed around the notes screen.
	 */
	@Test
	public void saveAfterNotesAndBackUpdatesTheNewVehicleInsteadOfAddingASecond() throws Exception {
		Activity tabs = garage();
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		ActivityController<VehicleAddEditView> shown =
				Robolectric.buildActivity(VehicleAddEditView.class, shadowOf(tabs).getNextStartedActivity()).setup();
		Activity form = shown.get();
		required(form, "Daily", "Civic");
		form.findViewById(R.id.proVehicleNotesButton).performClick();
		shown.pause();
		// Finishing the notes screen without saving stands in for the user pressing Back.
		AppRun.next(form).finish();   // Back from the notes screen
		shown.resume();
		type(form, R.id.proVehicleYear, "2013");
		menu(form, R.id.menu_save);
		// One row means the save after returning updated the vehicle instead of inserting a second
		// one.
		assertEquals(1, rows().size());
		assertEquals("Daily 2013", rows().get(0).getName() + " " + rows().get(0).getYear());
	}

	/**
	 * The notes screen opened after a rename gets the typed new name, and saving notes leaves a
	 * single row under that name.
	 */
	@Test
	public void notesAfterARenameOpenTheVehicleUnderItsNewName() throws Exception {
		Activity form = edit(add(garage(), "Daily", "Civic", false), 0);
		type(form, R.id.proVehicleVehicleName, "Commuter");
		form.findViewById(R.id.proVehicleNotesButton).performClick();
		Activity notes = AppRun.next(form);
		assertEquals("Commuter", notes.getIntent().getStringExtra("vehicleName"));
		type(notes, R.id.proMyGarageDetailNotes, "Spare key");
		notes.findViewById(R.id.proMyGarageDetailNotesSaveButton).performClick();
		assertEquals(1, rows().size());
		assertEquals("Commuter Spare key", rows().get(0).getName() + " " + rows().get(0).getNotes());
	}

	@Test
	public void thePhotoButtonAsksTheCameraForAPictureNamedAfterTheVehicleAndShowsIt() throws Exception {
		// Mounted storage and a declared camera feature are set so that the form launches the
		// camera intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The name "My  Car" has two spaces, and the check below expects them to turn into one
		// underscore in "My_Car.jpg".
		Activity form = edit(add(garage(), "My  Car", "Civic", false), 0);
		form.findViewById(R.id.proVehicleAddImage).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("Dealer_App/My_Car.jpg", photo.getParentFile().getName() + "/" + photo.getName());

		// A real 40x30 JPEG is written to the path the form chose, in place of the camera's
		// output.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the form has to read the picture from the file it
		// named.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		Button button = (Button) form.findViewById(R.id.proVehicleAddImage);
		assertTrue(button.getBackground() instanceof BitmapDrawable);
		// Once the photo is shown, the button's caption is cleared and the picture becomes its
		// background.
		assertEquals("", button.getText().toString());

		menu(form, R.id.menu_save);
		ImageView listed = (ImageView) list(AppRun.next(form)).getChildAt(0).findViewById(R.id.myGarageIcon);
		assertTrue(listed.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * The camera flow also works on a new vehicle that has no stored row yet.
	 */
	@Test
	public void aPhotoTakenWhileAddingAVehicleShowsOnTheForm() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity tabs = garage();
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		Activity form = AppRun.next(tabs);
		required(form, "Daily", "Civic");
		form.findViewById(R.id.proVehicleAddImage).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(form.findViewById(R.id.proVehicleAddImage).getBackground() instanceof BitmapDrawable);
	}

	/**
	 * The service history list groups a vehicle's items under Pending and Completed; items can be
	 * marked complete, emailed and deleted.
	 */
	@Test
	public void serviceHistorySplitsItemsByStatusAndCompletesDeletesAndEmailsThem() throws Exception {
		Activity tabs = add(garage(), "Daily", "Civic", false);
		history("Daily", "Oil Change", "10/20/2025 9:00 AM", "false");
		history("Daily", "Tire Rotation", "9/1/2025 8:30 AM", "true");
		// "Weekend" has no vehicle row; this item shares the date of the "Daily" pending item so
		// the test can check that completing one leaves the other alone.
		history("Weekend", "Brake Inspection", "10/20/2025 9:00 AM", "false");
		Activity detail = detail(tabs, 0);
		((LinearLayout) detail.findViewById(R.id.myGarageDetailButtonLayout)).getChildAt(0).performClick();
		Activity list = AppRun.next(detail);
		// Pending items come first, then completed ones, and each line shows only the date part of
		// the stored date-time.
		assertEquals("Pending Items:\n10/20/2025 - Oil Change\nCompleted Service Items:\n9/1/2025 - Tire Rotation\n", AppRun.text(items(list)));

		// Child 0 is the "Pending Items:" header, so child 1 is the first pending item.
		items(list).getChildAt(1).performClick();
		Activity item = AppRun.next(list);
		assertTrue(AppRun.text(item).contains("Oil Change\n10/20/2025 9:00 AM\nSynthetic oil\nMark Complete\n"));
		item.findViewById(R.id.myGarageServiceHistoryDetailBtn).performClick();
		Activity after = AppRun.next(item);
		// Marking complete moves Oil Change below the existing completed item and leaves Pending
		// empty.
		assertEquals("Pending Items:\nCompleted Service Items:\n9/1/2025 - Tire Rotation\n10/20/2025 - Oil Change\n", AppRun.text(items(after)));
		assertEquals("another vehicle's item on the same date stays", 1, history("Weekend").size());

		// Index 3 counts both headers and Tire Rotation, so it picks Oil Change.
		items(after).getChildAt(3).performClick();
		item = AppRun.next(after);
		assertTrue(AppRun.text(item).contains("Mark Pending\n"));
		// The Edit item opens a dialog; its positive button starts a chooser whose EXTRA_INTENT is
		// the send intent read below.
		menu(item, R.id.menu_edit);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent send = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Oil Change", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body joins the stored date-time, the comments and the location name with single
		// spaces.
		assertEquals("10/20/2025 9:00 AM Synthetic oil " + SplashScreen.msMain.locations[0].name, send.getStringExtra(Intent.EXTRA_TEXT));

		// Delete acts without a confirmation dialog and returns to the list, leaving Tire Rotation
		// as the only "Daily" row.
		menu(item, R.id.menu_delete);
		assertEquals("Pending Items:\nCompleted Service Items:\n9/1/2025 - Tire Rotation\n", AppRun.text(items(AppRun.next(item))));
		assertEquals(1, history("Daily").size());
	}

	/**
	 * Saving a scheduled service from the mail form adds one pending item.
	 */
	@Test
	public void aScheduledServiceSavedFromTheMailFormAddsOnePendingItem() throws Exception {
		Activity tabs = add(garage(), "Daily", "Civic", false);
		app().getSharedPreferences("UserData", 0).edit().putString("firstName", "Ann").putString("lastName", "Lee").commit();
		Activity detail = detail(tabs, 0);
		((LinearLayout) detail.findViewById(R.id.myGarageDetailButtonLayout)).getChildAt(1).performClick();
		Activity mail = AppRun.next(detail);
		mail.findViewById(R.id.messageDateTimeButton).performClick();
		Intent time = shadowOf(mail).getNextStartedActivityForResult().intent;
		// The time picker's result is faked with separate year, month, day, hour and minute
		// extras.
		shadowOf(mail).receiveResult(time, Activity.RESULT_OK, new Intent().putExtra("year", 2025).putExtra("month", 10)
				.putExtra("day", 20).putExtra("hour", 9).putExtra("minute", 0));
		mail.findViewById(R.id.messageServiceSelector).performClick();
		ListView services = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The first entry of the service chooser is Oil Change, as the list text below shows.
		shadowOf(services).performItemClick(0);
		menu(mail, R.id.menu_send);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);

		// After the negative button, the mail form starts the history list for a result; that
		// intent is used to build the list directly.
		Intent saved = shadowOf(mail).getNextStartedActivityForResult().intent;
		ActivityController<ServiceHistoryActivity> list = Robolectric.buildActivity(ServiceHistoryActivity.class, saved).setup();
		String expected = "Pending Items:\n10/20/2025 - Oil Change\nCompleted Service Items:\n";
		assertEquals(expected, AppRun.text(items(list.get())));
		// Pause, resume and recreate must each show the same single pending item without adding
		// another row.
		list.pause().resume();
		assertEquals("the list comes back the same", expected, AppRun.text(items(list.get())));
		list.recreate();   // rotation
		assertEquals(expected, AppRun.text(items(list.get())));
		assertEquals(1, history("Daily").size());
		assertEquals("false", history("Daily").get(0).getCompleted());
	}

	/**
	 * Each save names the first missing field, checked in this order: name, year, make, model.
	 */
	@Test
	public void requiredFieldsAreAskedForInTheOrderNameYearMakeModel() throws Exception {
		Activity tabs = garage();
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		Activity form = AppRun.next(tabs);
		menu(form, R.id.menu_save);
		assertEquals("Please provide your vehicle's Name", dialogMessage());
		type(form, R.id.proVehicleVehicleName, "Daily");
		menu(form, R.id.menu_save);
		assertEquals("Please provide your vehicle's Year", dialogMessage());
		type(form, R.id.proVehicleYear, "2012");
		// The model is filled before the make, so the next message shows that make is checked
		// ahead of model.
		type(form, R.id.proVehicleModel, "Civic");
		menu(form, R.id.menu_save);
		assertEquals("Please provide your vehicle's Make", dialogMessage());
		type(form, R.id.proVehicleMake, "Honda");
		// The model is cleared again so that the only remaining check to fail is the model check.
		type(form, R.id.proVehicleModel, "");
		menu(form, R.id.menu_save);
		assertEquals("Please provide your vehicle's Model", dialogMessage());
		// While any field is missing, no row is written and no activity is started.
		assertTrue(rows().isEmpty());
		assertNull(shadowOf(form).getNextStartedActivity());
		type(form, R.id.proVehicleModel, "Civic");
		menu(form, R.id.menu_save);
		assertEquals("[Daily:]", summary());
	}

	/**
	 * A second vehicle named "Daily" is refused with a toast, and turning on the default toggle
	 * does not get around that.
	 */
	@Test
	public void aSecondVehicleWithTheSameNameIsRefusedEvenAsTheDefault() throws Exception {
		Activity tabs = add(add(garage(), "Daily", "Civic", false), "Daily", "Accord", false);
		assertEquals("A vehicle by this name already exists.Please choose another name.", ShadowToast.getTextOfLatestToast());
		add(tabs, "Daily", "Accord", true);
		assertEquals(1, rows().size());
		assertEquals("Civic", rows().get(0).getModel());
		tabs.findViewById(R.id.proMyGarageAddBtn).performClick();
		Activity form = AppRun.next(tabs);
		required(form, "Daily", "Accord");
		form.findViewById(R.id.proVehicleNotesButton).performClick();
		// The notes button on a form whose name duplicates a stored vehicle starts nothing.
		assertNull(shadowOf(form).getNextStartedActivity());   // no notes screen of the stored Daily
	}

	@Test
	public void aRenameToAnotherVehiclesNameIsRefusedAndBothStay() throws Exception {
		// Renaming Daily to "Weekend" is refused with the duplicate-name toast, and both rows keep
		// their names.
		Activity form = edit(add(add(garage(), "Daily", "Civic", false), "Weekend", "S2000", false), 0);
		type(form, R.id.proVehicleVehicleName, "Weekend");
		menu(form, R.id.menu_save);
		assertEquals("A vehicle by this name already exists.Please choose another name.", ShadowToast.getTextOfLatestToast());
		assertEquals("[Daily:, Weekend:]", summary());
	}

	@Test
	public void aDatabaseUpgradeRecreatesBothTablesEmpty() throws Exception {
		history("Daily", "Oil Change", "10/20/2025 9:00 AM", "false");
		MySQLiteHelper helper = new MySQLiteHelper(app());
		// onUpgrade is called directly with versions 1 and 2; afterwards both the history and
		// vehicle tables read empty.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertTrue(history("Daily").isEmpty());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void theDefaultVehicleIsListedFirstAndOnlyOneStaysDefault() throws Exception {
		// Making a second vehicle default clears the first, and the default vehicle is listed
		// first.
		Activity tabs = add(add(garage(), "Daily", "Civic", true), "Weekend", "S2000", true);
		assertEquals("[Daily:, Weekend:true]", summary());
		assertTrue(listed(tabs).startsWith("Honda\n2012 S2000 (Weekend)\n"));

		// Position 1 is Daily, because Weekend, the default, is listed first.
		Activity form = edit(tabs, 1);
		assertTrue(!((ToggleButton) form.findViewById(R.id.proVehicleDefaultToggleButton)).isChecked());
		form.findViewById(R.id.proVehicleDefaultToggleButton).performClick();
		menu(form, R.id.menu_save);
		// The table order changes, with Daily now last, so saving the edit put Daily's row after
		// Weekend's.
		assertEquals("[Weekend:, Daily:true]", summary());
		assertTrue(listed(AppRun.next(form)).startsWith("Honda\n2012 Civic (Daily)\n"));
	}

	/**
	 * After a rename, the row appears under the new name after Weekend, with the new license
	 * plate, and no row with the old name remains.
	 */
	@Test
	public void aRenameReplacesTheOldRow() throws Exception {
		Activity form = edit(add(add(garage(), "Daily", "Civic", false), "Weekend", "S2000", false), 0);
		type(form, R.id.proVehicleVehicleName, "Commuter");
		type(form, R.id.proVehicleLicense, "ABC 123");
		menu(form, R.id.menu_save);
		List<String> names = new ArrayList<>();
		for (Vehicle v : rows()) {
			names.add(v.getName() + "/" + v.getModel() + "/" + v.getLicensePlateNumber());
		}
		// Weekend has no license plate, so it prints as empty after the last slash.
		assertEquals("[Weekend/S2000/, Commuter/Civic/ABC 123]", names.toString());
	}
}
