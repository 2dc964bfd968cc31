/*
 * Walks through each lite tab the way a user reaches it. tabs() takes the server from
 * AppRun.server(), stores a location choice and runs SplashScreen to the tab host, and AppRun.tab
 * picks one tab's activity. The static helpers click views and press dialog buttons, idling the
 * main looper so that posted work finishes. They then read back dialogs, started intents, web view
 * URLs and the requests the server received; LiteTabRulesTest reuses these helpers. The last test
 * instead sends a push broadcast and follows the notification's intent back into startup.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ralbedor.appcenter.AppCenterServer;
import com.ralbedor.dealerapp.shared.DateTimeSelectorActivity;
import com.ralbedor.dealerapp.shared.LocationSelectorActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The lite flavour's tabs, each job started the way a user starts it: SplashScreen, TabWidget, a tab. */
@RunWith(RobolectricTestRunner.class)
public class LiteTabsTest {

	/**
	 * Set by tabs() and read by sent() and by LiteTabRulesTest, so a test that calls neither keeps
	 * whatever an earlier test set.
	 */
	static AppCenterServer server;

	/** SplashScreen with a stored location choice: the TabWidget it opens. */
	static Activity tabs(int location) throws Exception {
		server = AppRun.server();
		StartupTest.storeLocation(location);
		return AppRun.next(AppRun.splash(new Intent()));
	}

	/** The text of the activity's own content, without the title bar a tab activity gets when started alone. */
	static String shown(Activity a) {
		return AppRun.text(a.findViewById(android.R.id.content));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so that dialogs and activity starts posted by the click are in
		// place before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		// Returns the newest alert dialog even when the last step opened none; form() in
		// LiteTabRulesTest relies on this to see that no new dialog came.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the activity started last, checked for its action and data. */
	static void assertStarted(Activity a, String action, String data) {
		// getNextStartedActivity removes the intent it returns, so each call checks a later start
		// than the call before it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
	}

	/** Opens the web view that the activity started and returns the URL it loads. */
	static String webUrl(Activity from) throws Exception {
		Activity web = AppRun.next(from);
		assertTrue(web instanceof dealerappWebView);
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the send_mail request that follows and returns its fields. */
	static Map<String, String> sent(Activity form, int before) throws Exception {
		// Waits both for a new request and for the form to finish, so the form's reaction to the
		// send has happened too; the request at index before is the first one sent after the count
		// was taken.
		AppRun.waitFor(() -> server.received().size() > before && form.isFinishing());
		return server.received().get(before);
	}

	static Intent clickRow(Activity a, int listId, int row) {
		shadowOf((ListView) a.findViewById(listId)).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
		// Peeks rather than takes, which leaves the intent queued for the next step to read.
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void dealerTabShowsTheLocationAndEveryCellDoesItsJob() throws Exception {
		Activity dealer = AppRun.tab(tabs(0), "Dealer");
		assertEquals("Back\nNorth Shore Motors\nInfo\nFamily owned on the North Shore since 1978\nCall\nCall North Shore Motors\n"
				+ "Message\nService\nWebsite\nRoadside Assistance\nDirections\n", shown(dealer));
		assertNotNull(((ImageView) dealer.findViewById(R.id.imageViewDealerTabIcon)).getDrawable());

		click(dealer, R.id.RelativeLayout100);
		// The call cell asks for confirmation first; pressing the positive button starts
		// ACTION_CALL with a tel: URI for the same number.
		assertEquals("Would you like to call \n847-555-0100", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertStarted(dealer, Intent.ACTION_CALL, "tel:847-555-0100");

		click(dealer, R.id.RelativeLayout101);
		// The Message and Service cells both open the mail form; only its header text tells them
		// apart here.
		assertTrue(shown(AppRun.next(dealer)).contains("Send a Message"));
		click(dealer, R.id.RelativeLayout102);
		assertTrue(shown(AppRun.next(dealer)).contains("Schedule Appt"));
		// The service cell leaves nChosenDepartment pointing at the department whose email is the
		// service address.
		assertEquals("service@northshoremotors.example", SplashScreen.msMain.locations[0].departments[SplashScreen.nChosenDepartment].email_address);

		click(dealer, R.id.RelativeLayout103);
		assertEquals("http://www.northshoremotors.example", webUrl(dealer));
		click(dealer, R.id.RelativeLayout105);
		// The directions URL percent-encodes the location's address, with spaces as %20 and commas
		// as %2C.
		assertEquals("http://maps.google.com/maps/?q=1200%20Harbor%20Road%2C%20Lakeview%2C%20IL%2060601", webUrl(dealer));

		click(dealer, R.id.RelativeLayout104);
		// Location 0 has no override, so each of its manufacturers is listed; item 1 calls the
		// second manufacturer's number.
		assertArrayEquals(new CharSequence[] {"Ford", "Chevrolet"}, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Would you like to call \n800-555-0122", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertStarted(dealer, Intent.ACTION_CALL, "tel:800-555-0122");

		// button1 opens AboutUs, which shows name, address and phone before the description.
		click(dealer, R.id.button1);
		Activity about = AppRun.next(dealer);
		assertTrue(about instanceof AboutUs);
		String text = shown(about);
		assertTrue(text, text.contains("North Shore Motors\n1200 Harbor Road, Lakeview, IL 60601\n847-555-0100\nNorth Shore Motors has sold"));
		assertNotNull(((ImageView) about.findViewById(R.id.DealerLogo)).getDrawable());

		// The back cell writes 9999 to location_selected and returns to the location picker.
		click(dealer, R.id.dealer_tab_cancel_btn);
		assertEquals(9999, StartupTest.app().getSharedPreferences("UserData", 0).getInt("location_selected", -1));
		assertTrue(AppRun.next(dealer) instanceof LocationSelectorActivity);
	}

	@Test
	public void deptTabListsDepartmentsAndEachOpensHoursCallMessageAndLinks() throws Exception {
		Activity depts = AppRun.tab(tabs(1), "Dept.");
		// Location 1's departments in list order: row 0 is Sales and row 3 is the collision
		// center.
		assertEquals("Sales\nExpress Service\nParts\nCollision Center\n", shown(depts));

		clickRow(depts, R.id.listViewDept, 0);
		Activity sales = AppRun.next(depts);
		String text = shown(sales);
		assertTrue(text, text.startsWith("Back\nSales\nMonday,9:00 AM - 9:00 PM\n"));
		assertTrue(text, text.endsWith("Call\n650-555-0201\nMessage\nGet a Quote\nToyota Specials\nToyota Specials\n"
				+ "Certified Used\nCertified Used\nFinance Application\nFinance Application\n"));
		click(sales, R.id.RelativeLayoutGenDeptCall);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertStarted(sales, Intent.ACTION_CALL, "tel:650-555-0201");
		click(sales, R.id.RelativeLayoutGenDeptMessage);
		assertEquals(MailingForm.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
		click(sales, R.id.RelativeLayoutGenDeptLink3Button);
		assertEquals("http://www.southbayauto.example/finance", webUrl(sales));

		// Unlike Sales, the collision department's Message cell opens a web page rather than
		// MailingForm.
		clickRow(depts, R.id.listViewDept, 3);
		Activity collision = AppRun.next(depts);
		click(collision, R.id.RelativeLayoutGenDeptMessage);
		assertEquals("http://www.southbayauto.example/collision-estimate", webUrl(collision));
	}

	@Test
	public void serviceFormChecksFieldsTakesTheDateAndSendsTheRequest() throws Exception {
		Activity dealer = AppRun.tab(tabs(0), "Dealer");
		click(dealer, R.id.RelativeLayout102);
		Activity form = AppRun.next(dealer);
		// Sending with every field blank names the first blank field, which is the name.
		click(form, R.id.dialog_btn);
		assertEquals("Required field is blank", shadowOf(dialog()).getTitle().toString());
		assertEquals("Please enter your name.", shadowOf(dialog()).getMessage().toString());

		// The picker warns that the moment is not in the future, yet after OK it finishes, and the
		// request sent later still carries this date and time.
		click(form, R.id.RelativeLayoutDateTimePicker);
		Activity picker = AppRun.next(form);
		assertTrue(picker instanceof DateTimeSelectorActivity);
		((DatePicker) picker.findViewById(R.id.DatePicker01)).updateDate(2027, 2, 7);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setHour(14);
		((TimePicker) picker.findViewById(R.id.TimePicker01)).setMinute(5);
		// Month index 2 appears as 3 in the sent datetime because DatePicker months count from
		// zero, and hour 14 with minute 5 appears as 2:05 PM.
		click(picker, R.id.ButtonDateSend);
		assertEquals("Please choose a date and time in the future.", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(picker.isFinishing());

		type(form, R.id.EditTextServiceName, "Ann Lee");
		type(form, R.id.EditTextServiceEmail, "ann@example.com");
		type(form, R.id.EditTextServicePhone, "555-0101");
		type(form, R.id.EditTextServiceMessage, "Oil Change");
		type(form, R.id.EditTextServiceYear, "2019");
		type(form, R.id.EditTextServiceMake, "Ford");
		type(form, R.id.EditTextServiceModel, "Focus");
		// Counted before the send so that sent() returns the first request after it.
		int before = server.received().size();
		click(form, R.id.dialog_btn);
		Map<String, String> mail = sent(form, before);
		assertEquals("/api/send_mail", mail.get("_path"));
		assertEquals("service@northshoremotors.example", mail.get("to"));
		// Each typed field arrives under its own key; the message text is sent as servicetype.
		assertEquals("Ann Lee|ann@example.com|555-0101|Oil Change|3/7/2027 2:05 PM|2019|Ford|Focus",
				String.join("|", mail.get("name"), mail.get("email"), mail.get("phone"), mail.get("servicetype"),
						mail.get("datetime"), mail.get("vyear"), mail.get("vmake"), mail.get("vmodel")));
		// The saved fields are read only once the success toast shows.
		AppRun.waitFor(() -> "Message sent successfully".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, ?> saved = StartupTest.app().getSharedPreferences("UserData", 0).getAll();
		// Contact and vehicle fields are kept in UserData; the message and the date are not among
		// the values checked.
		assertEquals("Ann Lee|ann@example.com|555-0101|2019|Ford|Focus", String.join("|", (String) saved.get("userName"),
				(String) saved.get("email"), (String) saved.get("phone"), (String) saved.get("year"),
				(String) saved.get("make"), (String) saved.get("model")));
	}

	@Test
	public void postboardShowsTheLocationsMessagesThatOpenWithReplyAndForward() throws Exception {
		Activity board = AppRun.tab(tabs(0), "Postboard");
		// Location 0's three messages; the second one is opened below.
		assertEquals("Welcome to the North Shore Motors app\nSpring Sales Event: 0% APR for 60 months\n"
				+ "Reminder: time to swap your winter tires\n", shown(board));

		LinearLayout rows = (LinearLayout) board.findViewById(R.id.ProPostBoardlinearLayout);
		rows.getChildAt(1).performClick();
		Activity message = AppRun.next(board);
		assertTrue(message instanceof PushMessageView);
		String text = shown(message);
		assertTrue(text, text.startsWith("Spring Sales Event: 0% APR for 60 months\n0% APR for 60 months"));
		assertNotNull(((ImageView) message.findViewById(R.id.ImageView01)).getDrawable());

		click(message, R.id.Button01);
		// Reply asks before leaving the app; pressing OK sends ACTION_SEND to the location's email
		// with "Re: " before the message title.
		assertEquals("Are you sure you want to leave this application?", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent reply = shadowOf(message).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, reply.getAction());
		assertArrayEquals(new String[] {"info@northshoremotors.example"}, reply.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Re: Spring Sales Event: 0% APR for 60 months", reply.getStringExtra(Intent.EXTRA_SUBJECT));

		// Forward starts its ACTION_SEND without a dialog; it has no recipient, puts "Fwd: "
		// before the title and carries the message body.
		click(message, R.id.Button02);
		Intent forward = shadowOf(message).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, forward.getAction());
		assertNull(forward.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Fwd: Spring Sales Event: 0% APR for 60 months", forward.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(forward.getStringExtra(Intent.EXTRA_TEXT).contains("0% APR for 60 months on select new models"));
	}

	@Test
	public void shareAndLinksListTheirEntriesAndOpenTheTappedUrl() throws Exception {
		Activity tabs = tabs(0);
		Activity share = AppRun.tab(tabs, "Share");
		assertEquals("Facebook\nTwitter\nYoutube\n", shown(share));
		ListView shareList = (ListView) share.findViewById(R.id.listView1);
		// Row 1's icon is the bundled twitter drawable, checked by the resource it was created
		// from.
		assertEquals(R.drawable.twitter_socialmedia_icon, shadowOf(((ImageView) shareList.getChildAt(1).findViewById(R.id.icon))
				.getDrawable()).getCreatedFromResId());
		clickRow(share, R.id.listView1, 1);
		assertEquals("http://twitter.com/northshoremotors_example", webUrl(share));

		Activity links = AppRun.tab(tabs, "Links");
		assertEquals("Dealer Blog\nWeekly Specials\nLakeview Community Bank\nFord Credit\nRate This App\n", shown(links));
		// Row 3 of the links opens its URL in the app's web view.
		clickRow(links, R.id.listViewLinks, 3);
		assertEquals("http://www.fordcredit.example/pay", webUrl(links));
	}

	@Test
	public void aReceivedPushNotifiesAndOpensThePostboardTab() throws Exception {
		// Only starts a server; this test reaches startup through the notification, not through
		// tabs().
		AppRun.server();
		StartupTest.storeLocation(1);
		// A C2DM receive broadcast addressed to the app's own package with a message extra; idling
		// lets the receiver post its notification.
		StartupTest.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(StartupTest.app().getPackageName()).putExtra("message", "New coupon"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) StartupTest.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's PendingIntent holds the intent it would start; fed to
		// SplashScreen, that intent must land on Postboard.
		Intent opened = ((ShadowPendingIntent) org.robolectric.shadow.api.Shadow.extract(
				shadowOf(nm).getAllNotifications().get(0).contentIntent)).getSavedIntent();
		Activity tabs = AppRun.next(AppRun.splash(opened));
		assertEquals("Postboard", AppRun.tabHost(tabs).getCurrentTabTag());
		assertTrue(shown(AppRun.tab(tabs, "Postboard")).contains("$20 off your next oil change"));
	}
}
