/*
 * Checks the Postboard tab of the tabbed activity: which push messages it lists for the chosen
 * location, the message screen, its reply and forward intents, and how attachments open. Rows are
 * clicked in the board's linear layout, and the screen each click starts is obtained through
 * AppRun.next. The messages live in the static SplashScreen.msMain.push_messages list; one test
 * edits their location ids in place and switches tabs away and back so the board is rebuilt from
 * the changed list.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.ui.ImageActivity;
import com.ralbedor.dealerapp.shared.PushMessage;
import com.ralbedor.dealerapp.shared.PushMessageActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The pro Postboard: the location's messages, a message with its attachment, reply and forward. */
@RunWith(RobolectricTestRunner.class)
public class PostboardTest {

	static View board(SherlockFragmentActivity tabs) {
		// The board fragment sits in android.R.id.content, so its root view holds the whole list's
		// text.
		return tabs.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	/** Opens the message in the given row of the board. */
	static Activity open(SherlockFragmentActivity tabs, int row) throws Exception {
		((ViewGroup) tabs.findViewById(R.id.ProPostBoardlinearLayout)).getChildAt(row).performClick();
		// The row's click starts the message screen, which AppRun.next returns.
		return AppRun.next(tabs);
	}

	/** Shows the Postboard tab again, as a user coming back to it does. */
	static void reselect(SherlockFragmentActivity tabs) {
		// Switching to tab 0 first makes selecting tab 2 a real change of tab, so the board is
		// shown again.
		tabs.getSupportActionBar().setSelectedNavigationItem(0);
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		// Runs the tab change's queued work before the board is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePostboardListsTheLocationsMessagesAndOpensOneWithItsImage() throws Exception {
		// With a stored location, the start goes straight to the tabs instead of the picker.
		StartupTest.storeLocation(1);
		// A "pushMessage" extra of "true" makes the tabs open on the Postboard, index 2.
		SherlockFragmentActivity tabs = (SherlockFragmentActivity) AppRun.next(AppRun.splash(new Intent().putExtra("pushMessage", "true")));
		// The board lists one subject per line, in the order the rows appear.
		assertEquals("Spring Sales Event: 0% APR for 60 months\n$20 off your next oil change\nNew Saturday service hours\n",
				AppRun.text(board(tabs)));

		Activity message = open(tabs, 0);
		assertTrue(message instanceof PushMessageActivity);
		// The "pmindex" extra indexes the shared message list; this entry supplies the expected
		// reply and forward texts.
		PushMessage pm = SplashScreen.msMain.push_messages.get(message.getIntent().getIntExtra("pmindex", -1));
		assertEquals("Spring Sales Event: 0% APR for 60 months\nView Attachment\nspring_sale.png\n",
				AppRun.text(message.findViewById(android.R.id.content)));
		WebView body = (WebView) message.findViewById(R.id.pushMessageDetailWebView);
		// The body is loaded as HTML through loadDataWithBaseURL, so the check reads the data
		// given to it.
		assertEquals("0% APR for 60 months on select new models, this month only.<br/>See the flyer for details and stop by for a test drive.",
				shadowOf(body).getLastLoadDataWithBaseURL().data);

		// RoboMenuItem carries only the id, which is enough for the activity's menu handling.
		message.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_board_reply));
		Intent reply = shadowOf(message).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, reply.getAction());
		assertArrayEquals(new String[] {"hello@southbayauto.example"}, reply.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Re: " + pm.subject, reply.getStringExtra(Intent.EXTRA_SUBJECT));
		// The reply's text starts with a newline, a space and a newline before the original body.
		assertEquals("\n \n" + pm.body, reply.getStringExtra(Intent.EXTRA_TEXT));
		message.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_board_forward));
		Intent forward = shadowOf(message).getNextStartedActivity();
		assertEquals("Fwd: " + pm.subject, forward.getStringExtra(Intent.EXTRA_SUBJECT));
		// A forward carries no recipient, so the user picks one.
		assertNull(forward.getStringArrayExtra(Intent.EXTRA_EMAIL));

		message.findViewById(R.id.pushMessageDetailAttachmentBtn).performClick();
		final Activity image = AppRun.next(message);
		assertTrue(image instanceof ImageActivity);
		// The image URL is the appcenter string plus the attachment path.
		assertEquals(message.getString(R.string.appcenter) + "/attachments/original/spring_sale.png", image.getIntent().getStringExtra("imageUrl"));
		// The image loads in the background, so the test polls until the progress bar is hidden.
		AppRun.waitFor(() -> !image.findViewById(R.id.ImageActivityProgressBar).isShown());
		ImageView shown = (ImageView) image.findViewById(R.id.ImageActivityImage);
		// A width above zero shows a real image was decoded.
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void anAttachmentThatIsNoImageOpensInTheWebViewAndNoneHidesTheButton() throws Exception {
		SherlockFragmentActivity tabs = ContactUsTest.tabs(1);
		// Tab 2 is the Postboard.
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1's attachment is not an image, so it opens the app's web view with a "url" extra
		// instead of ImageActivity.
		Activity coupon = open(tabs, 1);
		coupon.findViewById(R.id.pushMessageDetailAttachmentBtn).performClick();
		Intent web = shadowOf(coupon).getNextStartedActivity();
		assertEquals(dealerappWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(coupon.getString(R.string.appcenter) + "/attachments/original/service_specials.html", web.getStringExtra("url"));

		Activity plain = open(tabs, 2);
		// Row 2 has no attachment, so its button is hidden.
		assertFalse(plain.findViewById(R.id.pushMessageDetailAttachmentBtn).isShown());
	}

	@Test
	public void messagesMatchTheLocationIdAsAWholeEntry() throws Exception {
		SherlockFragmentActivity tabs = ContactUsTest.tabs(0);
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Location 0's id is 11, as the comment below states.
		assertEquals("Welcome to the North Shore Motors app\nSpring Sales Event: 0% APR for 60 months\nReminder: time to swap your winter tires\n",
				AppRun.text(board(tabs)));

		// Ids that only contain this location's id (11) are other locations.
		for (PushMessage pm : SplashScreen.msMain.push_messages) {
			// Both ids contain "11" as text but neither equals it, so no message belongs to this
			// location.
			pm.location_ids = "111,211";
		}
		reselect(tabs);
		assertEquals("No Messages\nThere are no messages for this location yet.\n", AppRun.text(board(tabs)));
		// Only the message at index 3 now has "11" as a whole entry, so it alone is listed.
		SplashScreen.msMain.push_messages.get(3).location_ids = "111,11";
		reselect(tabs);
		assertEquals("Reminder: time to swap your winter tires\n", AppRun.text(board(tabs)));

		StartupTest.goOffline();
		reselect(tabs);
		// Offline, the empty board shows a different message than when there are no messages.
		assertEquals("No Messages\nYou must be connected to the internet to see messages.\n", AppRun.text(board(tabs)));
	}
}
