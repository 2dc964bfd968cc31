/*
 * Robolectric tests that start the app from SplashScreen with a stored location, reach
 * ActionBarTabs, and drive Contact Us through real view calls: switching tabs, reading hour rows,
 * tapping wheel icons and answering the alert dialogs they open. The static helpers chain the
 * steps: tabs follows the splash screen, department clicks a bottom button and builds the activity
 * it asked for, and tapIcon and answer idle the main looper so posted work runs before anything is
 * asserted. Expected names, numbers and hours are those AppRun's server holds for locations 0 and
 * 1.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryFragment;
import com.ralbedor.dealerapp.pro.mygarage.MyGarageFragment;
import com.ralbedor.dealerapp.pro.ui.AboutUsDeptActivity;
import com.ralbedor.dealerapp.pro.ui.BoardFragment;
import com.ralbedor.dealerapp.pro.ui.ContactUsFragment;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.ralbedor.dealerapp.pro.ui.ToolKitFragment;
import com.ralbedor.dealerapp.shared.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Pro Contact Us: the tabs, the icon wheels, the departments' hours and roadside assistance. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	/** ActionBarTabs for the given location, as a user with that stored choice starts the app. */
	static SherlockFragmentActivity tabs(int location) throws Exception {
		// The location is stored before the splash screen is launched, and the activity that
		// splash screen then starts is the tab screen being cast.
		StartupTest.storeLocation(location);
		return (SherlockFragmentActivity) AppRun.next(AppRun.splash(new Intent()));
	}

	/** Taps the icon at the given position of the screen's wheel. */
	static void tapIcon(Activity screen, int position) {
		Gallery wheel = (Gallery) screen.findViewById(R.id.icon_view);
		// A null view is enough for performItemClick to call the wheel's item click listener with
		// that position; idling then runs what the listener posted.
		wheel.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answer(int button) {
		// Clicks a button of the most recent alert dialog, e.g. AlertDialog.BUTTON_POSITIVE, then
		// idles so its result, such as a started activity, is recorded before the caller checks
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Button> departmentButtons(Activity tabs) {
		ViewGroup bottom = (ViewGroup) tabs.findViewById(R.id.bottom_view);
		List<Button> buttons = new ArrayList<Button>();
		for (int i = 0; i < bottom.getChildCount(); i++) {
			// Only Button children count, so other views in the bottom row don't shift the indexes
			// that department uses.
			if (bottom.getChildAt(i) instanceof Button) {
				buttons.add((Button) bottom.getChildAt(i));
			}
		}
		return buttons;
	}

	/** Opens the department's screen from its Contact Us button. */
	static Activity department(Activity tabs, int index) throws Exception {
		departmentButtons(tabs).get(index).performClick();
		// The click only records a start request; AppRun.next builds that activity as the system
		// would.
		return AppRun.next(tabs);
	}

	static void telephony() {
		// Tests that expect a call dialog and a dial intent set this first; the directions test,
		// which dials nothing, does not.
		shadowOf(StartupTest.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	@Test
	public void theTabsSwitchBetweenTheFiveParts() throws Exception {
		SherlockFragmentActivity tabs = tabs(0);
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		Class<?>[] fragments = {ContactUsFragment.class, InventoryFragment.class, BoardFragment.class,
				MyGarageFragment.class, ToolKitFragment.class};
		// The order 3, 1, 2, 4, 0 jumps both ways and ends back on the first tab, so each replace
		// must leave exactly the matching fragment in android.R.id.content and on screen.
		for (int t : new int[] {3, 1, 2, 4, 0}) {
			tabs.getSupportActionBar().setSelectedNavigationItem(t);
			shadowOf(Looper.getMainLooper()).idle();
			android.support.v4.app.Fragment shown = tabs.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertEquals(fragments[t], shown.getClass());
			assertTrue(shown.getView().isShown());
		}
	}

	@Test
	public void contactUsShowsTheLocationAndOpensADepartmentWithItsHours() throws Exception {
		SherlockFragmentActivity tabs = tabs(0);
		String text = AppRun.text(tabs);
		// AppRun.text lists shown TextViews in view order, so this fixes the order: location name,
		// feedback entry, then the four department buttons.
		assertTrue(text, text.contains("North Shore Motors\nSend Us Feedback\nSales\nService\nParts\nCollision Center\n"));
		assertTrue(((ImageView) tabs.findViewById(R.id.top_view)).getDrawable() != null);

		Activity dept = department(tabs, 1);
		assertTrue(dept instanceof AboutUsDeptActivity);
		assertEquals("Service", ((SherlockActivity) dept).getSupportActionBar().getTitle());
		assertEquals("Get Directions", ((TextView) dept.findViewById(R.id.scroller_description)).getText().toString());
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the
		// array; e.g. Wednesday is 4 and gives index 3.
		String today = new String[] {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}[
				Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		ViewGroup hours = (ViewGroup) dept.findViewById(R.id.bottom_view);
		int rows = 0;
		for (int i = 0; i < hours.getChildCount(); i++) {
			// Only LinearLayout children are day rows; each holds the day at child 0 and its hours
			// at child 1.
			if (hours.getChildAt(i) instanceof LinearLayout) {
				LinearLayout row = (LinearLayout) hours.getChildAt(i);
				CharSequence day = ((TextView) row.getChildAt(0)).getText();
				CharSequence time = ((TextView) row.getChildAt(1)).getText();
				assertEquals(day.toString().equals("Sunday") ? "Closed" : day.toString().equals("Saturday") ? "8:00 AM - 2:00 PM" : "7:00 AM - 6:00 PM", time.toString());
				// Today's row, and only that row, has both its texts bold.
				assertEquals(day.toString(), day.toString().equals(today), bold(day) && bold(time));
				rows++;
			}
		}
		assertEquals(7, rows);
	}

	@Test
	public void hoursWithMoreThanSevenPairsOrAnUnpairedNoteShowEveryEntry() throws Exception {
		SherlockFragmentActivity tabs = tabs(0);
		// The change is made after the tabs open but before department builds the screen, which
		// reads the new text. Lines are day,hours; Tuesday repeats, there are nine pairs, and the
		// last line has no comma.
		SplashScreen.msMain.locations[0].departments[1].hours = "Monday,7:00 AM - 6:00 PM\nTuesday,7:00 AM - 1:00 PM\n"
				+ "Tuesday,2:00 PM - 6:00 PM\nWednesday,Closed\nThursday,Closed\nFriday,Closed\nSaturday,Closed\n"
				+ "Sunday,Closed\nHolidays,Closed\nCall ahead";
		String hours = AppRun.text(department(tabs, 1).findViewById(R.id.bottom_view));
		// Every pair is shown in input order, duplicates included, instead of being cut at seven
		// days.
		assertTrue(hours, hours.startsWith("Monday\n7:00 AM - 6:00 PM\nTuesday\n7:00 AM - 1:00 PM\nTuesday\n2:00 PM - 6:00 PM\n"));
		// The unpaired last line still shows, as a single text after the pairs.
		assertTrue(hours, hours.endsWith("Sunday\nClosed\nHolidays\nClosed\nCall ahead\n"));
	}

	static boolean bold(CharSequence s) {
		// Plain Strings carry no spans, so they never count as bold.
		if (!(s instanceof Spanned)) {
			return false;
		}
		for (StyleSpan span : ((Spanned) s).getSpans(0, s.length(), StyleSpan.class)) {
			if (span.getStyle() == Typeface.BOLD) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachContactUsIconDoesItsAction() throws Exception {
		telephony();
		SherlockFragmentActivity tabs = tabs(0);
		// roadside, phone, directions, email, website, postboard
		tapIcon(tabs, 0);
		// Only the start request is checked here; the roadside screen itself is built in the
		// roadside tests.
		assertEquals(RoadsideAssistanceActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		tapIcon(tabs, 1);
		assertEquals("Do you want to call?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:847-555-0100", call.getDataString());

		tapIcon(tabs, 2);
		// Declining starts nothing; getNextStartedActivity also removes the intent it returns, so
		// the second tap's result is read fresh.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
		tapIcon(tabs, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("google.navigation:q=1200 Harbor Road, Lakeview, IL 60601", shadowOf(tabs).getNextStartedActivity().getDataString());

		tapIcon(tabs, 3);
		Intent mail = shadowOf(tabs).getNextStartedActivity();
		// The email icon goes to IdentityActivity rather than MailActivity, with the feedback type
		// and the main-department flag set.
		assertEquals(IdentityActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("feedback", mail.getStringExtra("typeOfMessage"));
		assertEquals("Send Us Feedback", mail.getStringExtra("actionBarTitle"));
		assertTrue(mail.getBooleanExtra("isMainDept", false));

		tapIcon(tabs, 4);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(dealerappWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.northshoremotors.example", web.getStringExtra("url"));

		tapIcon(tabs, 5);
		// Postboard starts the tab screen again, and AppRun.next builds it so the selected index 2
		// can be checked.
		SherlockFragmentActivity board = (SherlockFragmentActivity) AppRun.next(tabs);
		assertEquals(2, board.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void eachDepartmentTypeGetsItsWheel() throws Exception {
		telephony();
		// The first name is stored before the tabs open; each department's first icon is then
		// expected to start MailActivity, not IdentityActivity as the Contact Us email icon does.
		StartupTest.app().getSharedPreferences("UserData", 0).edit().putString("firstName", "Ann").commit();
		SherlockFragmentActivity tabs = tabs(1);
		String[] firstIcon = {"simple_quote", "schedule_service", "order_part", "schedule_estimate"};
		String[] titles = {"Request a Quote", "Schedule Service", "Order Parts", "Schedule an Estimate"};
		// Department d uses index d of both arrays, and its dialled number ends in d + 1, e.g. 3
		// for d = 2.
		for (int d = 0; d < 4; d++) {
			Activity dept = department(tabs, d);
			tapIcon(dept, 0);
			Intent mail = shadowOf(dept).getNextStartedActivity();
			assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
			assertEquals(firstIcon[d], mail.getStringExtra("typeOfMessage"));
			assertEquals(titles[d], mail.getStringExtra("actionBarTitle"));
			assertFalse(mail.getBooleanExtra("isMainDept", true));
			// phone and website are the department's own
			tapIcon(dept, 1);
			answer(AlertDialog.BUTTON_POSITIVE);
			assertEquals("tel:650-555-020" + (d + 1), shadowOf(dept).getNextStartedActivity().getDataString());
			tapIcon(dept, 4);
			// The expected URL is read from the same settings the screen uses, so only which
			// department it belongs to is checked.
			assertEquals(SplashScreen.msMain.locations[1].departments[d].website_url,
					shadowOf(dept).getNextStartedActivity().getStringExtra("url"));
			// the department's email icon sends feedback to that department
			tapIcon(dept, 3);
			assertEquals("feedback", shadowOf(dept).getNextStartedActivity().getStringExtra("typeOfMessage"));
		}

		// A department of another type gets the short wheel: phone, directions, email, website.
		SplashScreen.msMain.locations[1].departments[3].type = "finance";
		// The type is changed before the screen is built, so it gets the four-icon wheel and icon
		// 0 is now the phone, dialling that department's own number.
		Activity other = department(tabs, 3);
		assertEquals(4, ((Gallery) other.findViewById(R.id.icon_view)).getAdapter().getCount());
		tapIcon(other, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:650-555-0204", shadowOf(other).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDepartmentsDirectionsNavigateToItsOwnAddress() throws Exception {
		// Location 1's fourth department navigates to its own address, not the location's.
		Activity collision = department(tabs(1), 3);
		tapIcon(collision, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("google.navigation:q=310 Dock Lane, Harbor City, CA 94006",
				shadowOf(collision).getNextStartedActivity().getDataString());
	}

	@Test
	public void roadsideListsTheManufacturersNumbersAndDialsAfterAsking() throws Exception {
		telephony();
		SherlockFragmentActivity tabs = tabs(0);
		// Deleting the second manufacturer's icon file before the list opens gives exactly one row
		// that must show no icon.
		StartupTest.file("manuIcon2.png").delete();
		tapIcon(tabs, 0);
		Activity roadside = AppRun.next(tabs);
		assertEquals("Ford\n800-555-0111\nChevrolet\n800-555-0122\nToyota\n800-555-0133\n", AppRun.text(roadside));
		ListView list = (ListView) roadside.findViewById(R.id.roadsideAssistanceListView);
		// Each row shows its manufacturer's icon file; Chevrolet's was removed before the list opened.
		assertTrue(iconShown(list, 0));
		assertFalse(iconShown(list, 1));
		assertTrue(iconShown(list, 2));

		// Tapping a row asks first, naming that row's number; declining starts nothing, and the
		// second tap on the same row dials it.
		shadowOf(list).performItemClick(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to call \n800-555-0122", shadowOf(ask).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(null, shadowOf(roadside).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(roadside).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:800-555-0122", call.getDataString());
	}

	@Test
	public void aLocationThatOverridesShowsOnlyItsOwnNumberWithItsLogo() throws Exception {
		telephony();
		// Location 1 overrides the manufacturers' list, so a single row with its own name and
		// number is expected.
		SherlockFragmentActivity tabs = tabs(1);
		// Only this location's logo (icon1.png) is left to show.
		StartupTest.file("icon0.png").delete();
		tapIcon(tabs, 0);
		Activity roadside = AppRun.next(tabs);
		assertEquals("South Bay Roadside\n650-555-0299\n", AppRun.text(roadside));
		assertTrue(iconShown((ListView) roadside.findViewById(R.id.roadsideAssistanceListView), 0));
	}

	static boolean iconShown(ListView list, int row) {
		// getChildAt counts laid-out rows from the top, so row is the on-screen child index; a
		// null drawable means the row's icon file was missing.
		return ((ImageView) list.getChildAt(row).findViewById(R.id.roadsideAssistanceIcon)).getDrawable() != null;
	}
}
