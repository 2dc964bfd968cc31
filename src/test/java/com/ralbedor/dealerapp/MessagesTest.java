/*
 * Exercises the pro MailActivity for each message type against the server AppRun.server() provides
 * before every test. Helpers store an identity and vehicles in UserData and the vehicles database,
 * open MailActivity with typeOfMessage and isMainDept extras, and run DateTimeSelectorActivity by
 * hand, handing its result back to the form. send() and sent() count the requests received before
 * a send and wait for the next one. The tests compare posted fields, visible field layouts, toasts
 * and alerts for missing data, saved service history and the identity flow. The last test stops
 * the server, or answers sends with errors, to reach the failure toast.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralbedor.appcenter.AppCenterServer;
import com.sun.net.httpserver.HttpServer;
import com.ralbedor.dealerapp.pro.inventory.InventoryListViewActivity;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryActivity;
import com.ralbedor.dealerapp.pro.mygarage.ServiceHistoryDataSource;
import com.ralbedor.dealerapp.pro.mygarage.VehicleAddEditView;
import com.ralbedor.dealerapp.pro.mygarage.VehiclesDataSource;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.shared.DateTimeSelectorActivity;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.ServiceHistory;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Pro messages: MailActivity for each type, IdentityActivity and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** Taken before each test: AppRun.server() also resets the app's loaded config. */
	static AppCenterServer standIn;

	@Before
	public void standIn() throws Exception {
		// Reassigned before each test, so standIn is always the server of the current test.
		standIn = AppRun.server();
	}

	static SharedPreferences prefs() {
		return StartupTest.app().getSharedPreferences("UserData", 0);
	}

	static void storeIdentity() {
		// contactPreference 1 is what choosing the email radio button stores, and requests from
		// this identity carry preferred_contact_method Email.
		prefs().edit().putString("firstName", "Ann").putString("lastName", "Lee").putString("phone", "555-0101")
				.putString("email", "ann@example.com").putInt("contactPreference", 1).commit();
	}

	static void addVehicle(String name) {
		Vehicle v = new Vehicle();
		v.setName(name);
		v.setYear("2019");
		v.setMake("Ford");
		v.setModel("Escape");
		v.setVin("1FMCU9GD5KUA00001");
		v.setIsDefault("true");
		// The database is opened and closed on every call; forms built afterwards read the vehicle
		// from it.
		VehiclesDataSource db = new VehiclesDataSource(StartupTest.app());
		db.open();
		db.createVehicle(v);
		db.close();
	}

	static MailActivity mail(String type, boolean mainDept) {
		Intent intent = new Intent(StartupTest.app(), MailActivity.class).putExtra("typeOfMessage", type)
				.putExtra("actionBarTitle", type).putExtra("isMainDept", mainDept);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(MailActivity.class, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps Send and waits until the stand-in has one more message; returns it. */
	static Map<String, String> send(MailActivity mail) throws Exception {
		// Counted before the tap, so a request that arrives quickly is still found at index
		// before.
		final int before = standIn.received().size();
		shadowOf(mail).clickMenuItem(R.id.menu_send);
		return sent(before);
	}

	static Map<String, String> sent(final int before) throws Exception {
		// Polls until the list grows; the request at index before is the first one after the
		// count.
		AppRun.waitFor(() -> received().size() > before);
		return received().get(before);
	}

	static List<Map<String, String>> received() {
		return standIn.received();
	}

	/** The date picker as MailActivity opens it, set to the given day and time and confirmed. */
	static void pickDate(MailActivity mail, int year, int month, int day, int hour, int minute) {
		mail.findViewById(R.id.messageDateTimeButton).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(mail).getNextStartedActivityForResult();
		// Built from the intent the form asked with. Callers pass months counted from 1 while
		// DatePicker counts from 0, so a month argument of 5 sets index 4, and the form later
		// shows 5.
		Activity picker = Robolectric.buildActivity(DateTimeSelectorActivity.class, asked.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.DatePicker01)).updateDate(year, month - 1, day);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setCurrentMinute(minute);
		picker.findViewById(R.id.ButtonDateSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms the alert that ButtonDateSend raises; the picker is expected to finish once
		// this is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		// The picker was built on its own, so its result code and intent are handed to the form by
		// hand.
		shadowOf(mail).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null when there is none;
	 * it is used to reach the list inside the service type dialog.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void feedbackAsksWhoYouAreFirstThenSendsTheForm() throws Exception {
		// With no identity stored, tapping icon 3 opens IdentityActivity rather than the form.
		Activity tabs = ContactUsTest.tabs(0);
		ContactUsTest.tapIcon(tabs, 3);
		Activity identity = AppRun.next(tabs);
		assertTrue(identity instanceof IdentityActivity);
		type(identity, R.id.proMailFirstName, "Ann");
		type(identity, R.id.proMailLastName, "Lee");
		type(identity, R.id.proMailPhone, "555-0101");
		type(identity, R.id.proMailEmail, "ann@example.com");
		// The Text radio choice is what makes the request carry preferred_contact_method Text.
		identity.findViewById(R.id.proIdentityRadioText).performClick();
		identity.findViewById(R.id.proIdentityNextBtn).performClick();
		assertTrue(identity.isFinishing());

		// Tapping again, now that the identity is saved, opens MailActivity.
		ContactUsTest.tapIcon(tabs, 3);
		MailActivity mail = (MailActivity) AppRun.next(tabs);
		assertEquals("Ann Lee\n", AppRun.text(mail.findViewById(R.id.messageIdentityLayout)));
		type(mail, R.id.messageCommentsEditText, "Great service, thanks!");
		// Map equality compares every entry, so the request must have exactly these keys and
		// values and nothing extra; insertion order plays no part.
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("_path", "/api/received_messages/create_new_message");
		expected.put("bundle_identifier", mail.getString(R.string.bundle_id));
		// Location 0's location_id; this feedback sends no department_id at all.
		expected.put("location_id", "11");
		expected.put("message_type", "feedback");
		expected.put("first_name", "Ann");
		expected.put("last_name", "Lee");
		expected.put("email_address", "ann@example.com");
		expected.put("phone_number", "555-0101");
		expected.put("preferred_contact_method", "Text");
		expected.put("comment", "Great service, thanks!");
		expected.put("platform_type", "Android");
		assertEquals(expected, send(mail));
		// After a successful send the form finishes.
		AppRun.waitFor(mail::isFinishing);
	}

	@Test
	public void scheduleServiceTakesTheVehicleDateAndServiceAndSavesItAsHistory() throws Exception {
		storeIdentity();
		addVehicle("Daily");
		Activity tabs = ContactUsTest.tabs(0);
		Activity dept = ContactUsTest.department(tabs, 1);
		ContactUsTest.tapIcon(dept, 0);
		MailActivity mail = (MailActivity) AppRun.next(dept);
		// The single stored vehicle is preselected in the spinner.
		assertEquals("Daily", ((Spinner) mail.findViewById(R.id.messageVehicleSpinner)).getSelectedItem());

		// The selector dialog is reopened for each pick; choices 0 and 2 end up joined with ", ".
		for (int pick : new int[] {0, 2}) {
			mail.findViewById(R.id.messageServiceSelector).performClick();
			Dialog types = ShadowDialog.getLatestDialog();
			shadowOf(listIn(types.getWindow().getDecorView())).performItemClick(pick);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Oil Change, Brake Inspection", text(mail, R.id.messageServiceEditText));
		pickDate(mail, 2030, 5, 17, 14, 5);
		// Hour 14 with minute 5 is shown as 2:05 PM.
		assertEquals("5/17/2030 2:05 PM", text(mail, R.id.messageDateTimeButton));
		type(mail, R.id.messageCommentsEditText, "Noise when braking");

		int before = standIn.received().size();
		// Sending schedule_service asks first: the positive button sends, while the negative one,
		// in a later test, opens service history instead.
		shadowOf(mail).clickMenuItem(R.id.menu_send);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Map<String, String> m = sent(before);
		assertEquals("schedule_service", m.get("message_type"));
		// Department index 1 of location 0 is sent as 112; the next test shows 111, 113 and 114
		// for indices 0, 2 and 3.
		assertEquals("112", m.get("department_id"));
		assertEquals("1FMCU9GD5KUA00001 2019 Ford Escape", m.get("vehicle_vin") + " " + m.get("vehicle_year") + " " + m.get("vehicle_make") + " " + m.get("vehicle_model"));
		assertEquals("Oil Change, Brake Inspection", m.get("service_type"));
		assertEquals("5/17/2030 2:05 PM", m.get("requested_datetime"));
		assertEquals("Email", m.get("preferred_contact_method"));

		ServiceHistoryDataSource history = new ServiceHistoryDataSource(StartupTest.app());
		history.open();
		// The sent request is also stored as history under the vehicle's name, marked not
		// completed.
		ServiceHistory saved = history.getServiceHistoryByName("Daily").get(0);
		history.close();
		assertEquals("Oil Change, Brake Inspection|5/17/2030 2:05 PM|false|Noise when braking",
				saved.getService() + "|" + saved.getServiceDate() + "|" + saved.getCompleted() + "|" + saved.getComments());
	}

	@Test
	public void eachMessageTypeShowsItsFields() throws Exception {
		storeIdentity();
		ContactUsTest.tabs(0);
		SplashScreen.nChosenDepartment = 1;
		// invList and nChosenVehicle are static, so the list is cleared before use and again at
		// the end, for the sake of other tests.
		InventoryListViewActivity.invList.clear();
		Inventory car = new Inventory();
		car.year = "2021";
		car.make = "Toyota";
		car.model = "Camry";
		InventoryListViewActivity.invList.add(car);
		InventoryListViewActivity.nChosenVehicle = 0;
		// Each case gives the message type, isMainDept, and the field layouts expected to be
		// visible, in fields() order.
		String[][] cases = {
				{"feedback", "true", "comments"},
				{"quote", "true", "vehicle comments"},
				{"vehicle_question", "true", "vehicle comments"},
				{"schedule_service", "false", "vehicle date service comments"},
				{"simple_quote", "false", "year make model comments"},
				{"order_part", "false", "part comments"},
				{"schedule_estimate", "false", "vehicle date damage comments"},
				{"express_pickup", "true", "date comments"}};
		for (String[] c : cases) {
			MailActivity mail = mail(c[0], Boolean.parseBoolean(c[1]));
			assertEquals(c[0], c[2], fields(mail));
			// The identity row shows for every type, since an identity is stored.
			assertTrue(mail.findViewById(R.id.messageIdentityLayout).isShown());
		}
		MailActivity question = mail("vehicle_question", true);
		assertEquals("2021 Toyota Camry", text(question, R.id.messageVehicleText));
		// With an inventory vehicle chosen, vehicle_question shows its year, make and model as
		// text instead of the spinner and prefills the comment.
		assertFalse(question.findViewById(R.id.messageVehicleSpinner).isShown());
		assertEquals("I have a question about this vehicle:\n", text(question, R.id.messageCommentsEditText));

		// With one service type there is nothing to choose.
		SplashScreen.msMain.locations[0].departments[1].service_types = "Oil Change";
		assertEquals("vehicle date comments", fields(mail("schedule_service", false)));
		InventoryListViewActivity.invList.clear();
	}

	/**
	 * Names the visible layouts in a fixed order, separated by single spaces; when none is visible
	 * it returns an empty string.
	 */
	static String fields(MailActivity mail) {
		int[] ids = {R.id.messageVehicleLayout, R.id.messageDateTimeLayout, R.id.messageServiceLayout,
				R.id.messageYearLayout, R.id.messageMakeLayout, R.id.messageModelLayout, R.id.messagePartLayout,
				R.id.messageDamageLayout, R.id.messageCommentsLayout};
		String[] names = {"vehicle", "date", "service", "year", "make", "model", "part", "damage", "comments"};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (mail.findViewById(ids[i]).isShown()) {
				sb.append(sb.length() == 0 ? "" : " ").append(names[i]);
			}
		}
		return sb.toString();
	}

	@Test
	public void eachMessageTypePostsItsFormFields() throws Exception {
		storeIdentity();
		addVehicle("Daily");
		ContactUsTest.tabs(0);
		// nChosenDepartment selects which department's id is sent; index 0 gives 111.
		SplashScreen.nChosenDepartment = 0;
		MailActivity quote = mail("simple_quote", false);
		type(quote, R.id.messageYearEditText, "2024");
		type(quote, R.id.messageMakeEditText, "Ford");
		type(quote, R.id.messageModelEditText, "Bronco");
		Map<String, String> m = send(quote);
		assertEquals("simple_quote 111 2024 Ford Bronco", m.get("message_type") + " " + m.get("department_id") + " "
				+ m.get("vehicle_year") + " " + m.get("vehicle_make") + " " + m.get("vehicle_model"));

		SplashScreen.nChosenDepartment = 2;
		MailActivity part = mail("order_part", false);
		type(part, R.id.messagePartEditText, "Wiper blades 22in");
		m = send(part);
		// The part text is posted under partNumber, unlike the snake_case keys of the other
		// fields.
		assertEquals("order_part 113 Wiper blades 22in", m.get("message_type") + " " + m.get("department_id") + " " + m.get("partNumber"));

		SplashScreen.nChosenDepartment = 3;
		MailActivity estimate = mail("schedule_estimate", false);
		type(estimate, R.id.messageDamageEditText, "Dented rear door");
		// Hour 23 is sent as 11:05 PM.
		pickDate(estimate, 2031, 1, 2, 23, 5);
		m = send(estimate);
		// The estimate carries the stored vehicle's year, make, model and VIN together with the
		// damage text.
		assertEquals("114 Dented rear door 1/2/2031 11:05 PM 2019 Ford Escape 1FMCU9GD5KUA00001",
				m.get("department_id") + " " + m.get("damage_description") + " " + m.get("requested_datetime") + " "
						+ m.get("vehicle_year") + " " + m.get("vehicle_make") + " " + m.get("vehicle_model") + " " + m.get("vehicle_vin"));

		MailActivity pickup = mail("express_pickup", true);
		// Hour 0 is shown as 12:07 AM.
		pickDate(pickup, 2031, 12, 24, 0, 7);
		m = send(pickup);
		// From the main department no department_id is sent, so Map.get gives null and the
		// concatenation prints "null".
		assertEquals("express_pickup 12/24/2031 12:07 AM null", m.get("message_type") + " " + m.get("requested_datetime") + " " + m.get("department_id"));

		// An inventory vehicle is sent with the location that stocks it, after the chosen one (the
		// stand-in joins repeated fields with commas).
		InventoryListViewActivity.invList.clear();
		Inventory car = new Inventory();
		car.inventory_id = "1002";
		car.stock = "SB123";
		car.vin = "4T1B11HK5MU000001";
		car.year = "2021";
		car.make = "Toyota";
		car.model = "Camry";
		car.mileage = "12000";
		car.sale_price_display = "$23,995";
		InventoryListViewActivity.invList.add(car);
		InventoryListViewActivity.nChosenVehicle = 0;
		// A quote from the main department with a chosen inventory car sends the car's stock, VIN,
		// mileage and display price.
		m = send(mail("quote", true));
		InventoryListViewActivity.invList.clear();
		assertEquals("quote 11,12 SB123 4T1B11HK5MU000001 2021 Toyota Camry 12000 $23,995 null",
				m.get("message_type") + " " + m.get("location_id") + " " + m.get("vehicle_stock") + " " + m.get("vehicle_vin") + " "
						+ m.get("vehicle_year") + " " + m.get("vehicle_make") + " " + m.get("vehicle_model") + " "
						+ m.get("vehicle_mileage") + " " + m.get("vehicle_price") + " " + m.get("department_id"));
	}

	@Test
	public void scheduleServiceNeedsADateAndAVehicleAndCanBeSavedOnlyAsHistory() throws Exception {
		storeIdentity();
		ContactUsTest.tabs(0);
		SplashScreen.nChosenDepartment = 1;
		MailActivity mail = mail("schedule_service", false);
		// Without a date, sending stops at a toast; with a date but no vehicle, it stops at an
		// alert.
		shadowOf(mail).clickMenuItem(R.id.menu_send);
		assertEquals("Please choose a date/time for the service.", ShadowToast.getTextOfLatestToast());

		pickDate(mail, 2030, 6, 1, 9, 30);
		shadowOf(mail).clickMenuItem(R.id.menu_send);
		assertEquals("Please create a vehicle.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A vehicle made from the form comes back into the spinner.
		mail.findViewById(R.id.messageCreateVehicleButton).performClick();
		ShadowActivity.IntentForResult create = shadowOf(mail).getNextStartedActivityForResult();
		assertEquals(VehicleAddEditView.class.getName(), create.intent.getComponent().getClassName());
		// The create button asks VehicleAddEditView for a result, with chosenVehicleName "new".
		assertEquals("new", create.intent.getStringExtra("chosenVehicleName"));
		// The vehicle is inserted directly before RESULT_OK is returned; the form then lists it in
		// the spinner and hides the create button.
		addVehicle("Weekend");
		shadowOf(mail).receiveResult(create.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Weekend", ((Spinner) mail.findViewById(R.id.messageVehicleSpinner)).getSelectedItem());
		assertFalse(mail.findViewById(R.id.messageCreateVehicleButton).isShown());

		int before = standIn.received().size();
		shadowOf(mail).clickMenuItem(R.id.menu_send);
		// The negative button opens ServiceHistoryActivity with the vehicle, the date and
		// fromMailActivity set, and no request is sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent history = shadowOf(mail).getNextStartedActivity();
		assertEquals(ServiceHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("Weekend 6/1/2030 9:30 AM", history.getStringExtra("vehicle_name") + " " + history.getStringExtra("requested_datetime"));
		assertTrue(history.getBooleanExtra("fromMailActivity", false));
		assertEquals(before, standIn.received().size());
	}

	@Test
	public void identityNamesTheFirstBlankFieldAndKeepsTheContactPreference() throws Exception {
		ContactUsTest.tabs(0);
		ActivityController<MailActivity> form = Robolectric.buildActivity(MailActivity.class,
				new Intent().putExtra("typeOfMessage", "feedback").putExtra("isMainDept", true)).setup();
		Intent asked = shadowOf(form.get()).getNextStartedActivity();
		assertEquals(IdentityActivity.class.getName(), asked.getComponent().getClassName());
		Activity identity = Robolectric.buildActivity(IdentityActivity.class, asked).setup().get();

		// First and last name share one message, so the first two prompts read the same.
		String[] messages = {"Please enter your name.", "Please enter your name.", "Please enter your phone number.",
				"Please enter your email address."};
		int[] ids = {R.id.proMailFirstName, R.id.proMailLastName, R.id.proMailPhone, R.id.proMailEmail};
		String[] values = {"Bo", "Diaz", "555-0199", "bo@example.com"};
		for (int i = 0; i < 4; i++) {
			// Calls the save item directly; each attempt with a blank field shows the dialog and
			// stores nothing.
			identity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
			AlertDialog blank = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Required field is blank", shadowOf(blank).getTitle().toString());
			assertEquals(messages[i], shadowOf(blank).getMessage().toString());
			// firstName stays unset until the last field is filled, so nothing is saved field by
			// field.
			assertNull(prefs().getString("firstName", null));
			type(identity, ids[i], values[i]);
		}
		identity.findViewById(R.id.proIdentityRadioEmail).performClick();
		identity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
		assertTrue(identity.isFinishing());
		assertEquals("Bo Diaz 555-0199 bo@example.com 1", prefs().getString("firstName", "") + " " + prefs().getString("lastName", "") + " "
				+ prefs().getString("phone", "") + " " + prefs().getString("email", "") + " " + prefs().getInt("contactPreference", -1));

		// Pausing and resuming the form makes it show the saved name on its identity button.
		form.pause().resume();
		assertEquals("Bo Diaz", ((Button) form.get().findViewById(R.id.messageCreateIdentityButton)).getText().toString());
		// A new IdentityActivity fills its fields and radio choice from UserData.
		Activity again = Robolectric.buildActivity(IdentityActivity.class).setup().get();
		assertEquals("Diaz", text(again, R.id.proMailLastName));
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.proIdentityRadioEmail)).isChecked());
	}

	@Test
	public void aMessageThatCannotBeSentShowsTheFailureToast() throws Exception {
		storeIdentity();
		ContactUsTest.tabs(0);
		MailActivity mail = mail("feedback", true);
		type(mail, R.id.messageCommentsEditText, "Hello");
		// The port is kept so that a second server can take the address the app sends to.
		int port = standIn.port();
		// With the server stopped the send fails, the failure toast shows, and the form stays open
		// with its text.
		AppRun.stopServer();
		HttpServer online = null;
		try {
			shadowOf(mail).clickMenuItem(R.id.menu_send);
			AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Sorry! Sending of message failed. Try again later.", ShadowToast.getTextOfLatestToast());
			assertFalse(mail.isFinishing());
			assertEquals("Hello", text(mail, R.id.messageCommentsEditText));

			// A server that is online but answers the message with an error has not taken it either.
			online = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			online.createContext("/", ex -> {
				// Only /is_server_online gets 200 with "yes"; every other path gets 500 with
				// "error", so the online check passes while the send itself fails.
				boolean probe = ex.getRequestURI().getPath().equals("/is_server_online");
				byte[] body = (probe ? "yes" : "error").getBytes();
				ex.sendResponseHeaders(probe ? 200 : 500, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			online.start();
			shadowOf(mail).clickMenuItem(R.id.menu_send);
			// shownToastCount counts every toast shown so far, so 2 means the second failure toast
			// has appeared.
			AppRun.waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("Sorry! Sending of message failed. Try again later.", ShadowToast.getTextOfLatestToast());
			assertFalse(mail.isFinishing());
		} finally {
			// online is still null if the code before it threw.
			if (online != null) {
				online.stop(0);
			}
			// The stand-in is shared by every test: start it again.
			AppRun.server();
		}
	}
}
