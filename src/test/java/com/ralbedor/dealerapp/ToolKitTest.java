/*
 * Drives the Tool Kit tab, tab index 4, after a SplashScreen start with a stored location. It
 * checks the six dashboard slots, the header panels, and what each tap starts. BUTTONS, LABELS and
 * ICONS list the slots in one order, top row then bottom row, each left to right, so index i names
 * the same slot in all three. tap() clicks, idles the main looper and returns the next started
 * intent, which assertOpens and assertOpensPage check by class name and "url" extra.
 * toolKitWithStoredConfig starts once to store apps.xml, rewrites it with the given edit and
 * starts again, so the second screen is built from the edited copy; its regex edits assume the
 * stored XML's layout.
 */
package com.ralbedor.dealerapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.ui.FlashlightActivity;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.pro.ui.ParkingAssistantActivity;
import com.ralbedor.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.ralbedor.dealerapp.shared.LocationSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

/** The pro Tool Kit tab: header, tool buttons, About and Links panels, and the flashlight. */
@RunWith(RobolectricTestRunner.class)
public class ToolKitTest {

	/**
	 * Slot order: 0 to 2 are the top row, 3 to 5 the bottom row, each left to right.
	 */
	static final int[] BUTTONS = {R.id.dashBoardButtonTopLeft, R.id.dashBoardButtonTopMiddle, R.id.dashBoardButtonTopRight,
			R.id.dashBoardButtonBottomLeft, R.id.dashBoardButtonBottomMiddle, R.id.dashBoardButtonBottomRight};
	static final int[] LABELS = {R.id.dashBoardTextTopLeft, R.id.dashBoardTextTopMiddle, R.id.dashBoardTextTopRight,
			R.id.dashBoardTextBottomLeft, R.id.dashBoardTextBottomMiddle, R.id.dashBoardTextBottomRight};
	static final int[] ICONS = {R.id.dashBoardIconTopLeft, R.id.dashBoardIconTopMiddle, R.id.dashBoardIconTopRight,
			R.id.dashBoardIconBottomLeft, R.id.dashBoardIconBottomMiddle, R.id.dashBoardIconBottomRight};

	/** SplashScreen with the stored location, then a tap on the Tool Kit tab. */
	static Activity toolKit(int location) throws Exception {
		StartupTest.storeLocation(location);
		Activity tabs = AppRun.next(AppRun.splash(new Intent()));
		((SherlockFragmentActivity) tabs).getSupportActionBar().getTabAt(4).select();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** As toolKit(0), on a second start that reuses the stored config after the edit. */
	static Activity toolKitWithStoredConfig(UnaryOperator<String> edit) throws Exception {
		// The first start downloads and stores apps.xml; its screen is not used.
		toolKit(0);
		Path stored = StartupTest.file("apps.xml").toPath();
		Files.write(stored, edit.apply(new String(Files.readAllBytes(stored), UTF_8)).getBytes(UTF_8));
		// The second start reuses the stored config, as StartupTest shows, so the edit takes
		// effect.
		return toolKit(0);
	}

	/** Taps the view and returns the activity it started, or null. */
	static Intent tap(Activity a, View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each tap sees only what it
		// started, or null when nothing started.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent tap(Activity a, int id) {
		return tap(a, a.findViewById(id));
	}

	static String labels(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : LABELS) {
			// Each label is followed by ';', so six labels always yield six separators, even when
			// one is empty.
			sb.append(((TextView) a.findViewById(id)).getText()).append(';');
		}
		return sb.toString();
	}

	static Drawable icon(Activity a, int slot) {
		return ((ImageView) a.findViewById(ICONS[slot])).getDrawable();
	}

	static void assertOpens(Class<?> activity, Intent intent) {
		// Only the target class name is compared; extras are checked by the callers.
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}

	static void assertOpensPage(String url, Intent intent) {
		assertOpens(dealerappWebView.class, intent);
		assertEquals(url, intent.getStringExtra("url"));
	}

	static Button linkButton(Activity a, String name) {
		RelativeLayout links = (RelativeLayout) a.findViewById(R.id.linkButtonsLayout);
		for (int i = 0; i < links.getChildCount(); i++) {
			// The first button whose text matches is returned.
			if (((Button) links.getChildAt(i)).getText().toString().equals(name)) {
				return (Button) links.getChildAt(i);
			}
		}
		throw new AssertionError("no link button " + name);
	}

	@Test
	public void theToolKitShowsTheLocationItsToolsAboutAndLinks() throws Exception {
		Activity a = toolKit(0);
		assertEquals("North Shore Motors", ((TextView) a.findViewById(R.id.dashBoardTitleHeaderLocName)).getText().toString());
		assertEquals("Family owned on the North Shore since 1978",
				((TextView) a.findViewById(R.id.dashBoardTitleHeaderLocSlogan)).getText().toString());
		assertNotNull(((ImageView) a.findViewById(R.id.dashBoardTitleHeaderIcon)).getDrawable());
		assertEquals("Roadside Assistance;Schedule Service;Make a Payment;Parking Assistant;Flashlight;My Info;", labels(a));
		// Slot 1 at this location opens the mail form with the "schedule_service" message type.
		Intent mail = tap(a, BUTTONS[1]);
		assertOpens(MailActivity.class, mail);
		assertEquals("schedule_service", mail.getStringExtra("typeOfMessage"));
		// Tapping the header lets the user choose another location.
		assertOpens(LocationSelectorActivity.class, tap(a, R.id.dashBoardTitleHeader));

		// The centre header control shows the About panel in place of the tools.
		tap(a, R.id.dashBoardHeaderCenter);
		assertFalse(a.findViewById(R.id.toolKitMainLayout).isShown());
		assertTrue(a.findViewById(R.id.aboutUsMainLayout).isShown());
		assertNotNull(((ImageView) a.findViewById(R.id.dashBoardAboutUsImage)).getDrawable());
		assertTrue(((TextView) a.findViewById(R.id.dashBoardAboutUsText)).getText().toString().startsWith("North Shore Motors has sold"));

		// The right header control shows the Links panel, which also hides the About panel.
		tap(a, R.id.dashBoardHeaderRight);
		assertFalse(a.findViewById(R.id.aboutUsMainLayout).isShown());
		assertEquals("Dealer Blog\nWeekly Specials\nRate This App\n", AppRun.text(a.findViewById(R.id.linksLayout)));
		Button specials = linkButton(a, "Weekly Specials");
		// The link's icon is its left compound drawable.
		assertNotNull("uploaded icon", specials.getCompoundDrawables()[0]);
		assertOpensPage("http://www.northshoremotors.example/specials", tap(a, specials));

		// The left header control goes back to the tools and hides the links.
		tap(a, R.id.dashBoardHeaderLeft);
		assertTrue(a.findViewById(R.id.toolKitMainLayout).isShown());
		assertFalse(a.findViewById(R.id.linksLayout).isShown());
	}

	@Test
	public void eachToolButtonShowsItsItemAndDoesItsTypesAction() throws Exception {
		Activity a = toolKit(1);
		assertEquals("Tow Service;Express Pickup;Local Gas Prices;Parking Assistant;Service Specials;My Info;", labels(a));
		// The 64-pixel width shows the icon was decoded from an image, not taken from a built-in
		// drawable.
		assertEquals("custom icon", 64, ((BitmapDrawable) icon(a, 0)).getBitmap().getWidth());
		// The shadow reports which built-in drawable an icon was made from.
		assertEquals(R.drawable.dashboard_toolkit_icon_express_pickup, shadowOf(icon(a, 1)).getCreatedFromResId());
		assertEquals(R.drawable.dashboard_toolkit_icon_url, shadowOf(icon(a, 4)).getCreatedFromResId());

		assertOpens(RoadsideAssistanceActivity.class, tap(a, BUTTONS[0]));
		Intent pickup = tap(a, BUTTONS[1]);
		assertOpens(MailActivity.class, pickup);
		assertEquals("express_pickup", pickup.getStringExtra("typeOfMessage"));
		// The express pickup form goes to the main department.
		assertTrue(pickup.getBooleanExtra("isMainDept", false));
		assertOpensPage("http://m.mobilegasprices.com", tap(a, BUTTONS[2]));
		assertOpens(ParkingAssistantActivity.class, tap(a, BUTTONS[3]));
		assertOpensPage("http://www.southbayauto.example/service-specials", tap(a, BUTTONS[4]));
		Intent settings = tap(a, BUTTONS[5]);
		assertOpens(IdentityActivity.class, settings);
		assertEquals("settings", settings.getStringExtra("typeOfMessage"));
	}

	@Test
	public void aBanksItemWithoutUrlListsTheBankLinksWithTheirIcons() throws Exception {
		Activity a = toolKit(0);
		// A banks item with no URL starts nothing and shows a dialog of bank links.
		assertNull(tap(a, BUTTONS[2]));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Lakeview Community Bank\nFord Credit\n", AppRun.text(dialog));
		ListView list = (ListView) dialog.findViewById(R.id.bankDialogListView);
		// Row 1's icon is taken from the manufacturer.
		assertNotNull("manufacturer icon", ((ImageView) list.getChildAt(1).findViewById(R.id.bankDialogIcon)).getDrawable());
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensPage("http://www.fordcredit.example/pay", shadowOf(a).getNextStartedActivity());
		// Choosing a bank opens its page and closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutToolKitItemsTheSixDefaultsShowAndScheduleServiceUsesTheFormUrl() throws Exception {
		// Empties the toolkit items and fills in the form URL the service entry is matched by.
		Activity a = toolKitWithStoredConfig(xml -> xml
				.replaceFirst("(?s)<toolkit_items>.*?</toolkit_items>", "<toolkit_items>\n        </toolkit_items>")
				.replaceFirst("<form_url></form_url>(\\s*<website_url>http://www.northshoremotors.example/service<)",
						"<form_url>http://www.northshoremotors.example/service-form</form_url>$1"));
		// With no items, the six default tools fill the slots.
		assertEquals("Roadside Assistance;Schedule Service;Local Gas Prices;Parking Assistant;Flashlight;Settings;", labels(a));
		int[] icons = {R.drawable.dashboard_toolkit_icon_roadside, R.drawable.dashboard_toolkit_icon_schedule_service,
				R.drawable.dashboard_toolkit_icon_local_gas_prices, R.drawable.dashboard_toolkit_icon_parking_assistant,
				R.drawable.dashboard_toolkit_icon_flashlight, R.drawable.dashboard_toolkit_icon_settings};
		for (int i = 0; i < 6; i++) {
			assertEquals(icons[i], shadowOf(icon(a, i)).getCreatedFromResId());
		}
		// With a form URL set, Schedule Service opens that page instead of the mail form.
		assertOpensPage("http://www.northshoremotors.example/service-form", tap(a, BUTTONS[1]));
		assertOpensPage("http://m.mobilegasprices.com", tap(a, BUTTONS[2]));
		assertOpens(IdentityActivity.class, tap(a, BUTTONS[5]));
	}

	@Test
	public void linkKeywordsAndABanksItemWithItsOwnUrl() throws Exception {
		// Three edits: the blog link gets the FACEBOOK_LIKE keyword before its URL, the store link
		// becomes RATE_THIS_APP, and the banks item gets its own URL.
		Activity a = toolKitWithStoredConfig(xml -> xml
				.replace("<url>http://blog.northshoremotors.example</url>",
						"<url>FACEBOOK_LIKE,http://www.facebook.com/northshoremotors.example</url>")
				.replaceFirst("<url>https://play.google.com/store/apps/details\\?id=com.ralbedor.dealerapp</url>", "<url>RATE_THIS_APP</url>")
				.replaceFirst("(<type>banks</type>\\s*<icon>[^<]*</icon>\\s*)<url></url>", "$1<url>http://www.northshoremotors.example/pay</url>"));
		// A banks item with a URL opens it directly, with no dialog.
		assertOpensPage("http://www.northshoremotors.example/pay", tap(a, BUTTONS[2]));
		tap(a, R.id.dashBoardHeaderRight);
		// With FACEBOOK_LIKE, the link opens the URL that follows the comma.
		assertOpensPage("http://www.facebook.com/northshoremotors.example", tap(a, linkButton(a, "Dealer Blog")));
		// RATE_THIS_APP opens the store page for the app's own bundle_id.
		assertOpensPage("https://play.google.com/store/apps/details?id=" + a.getString(R.string.bundle_id),
				tap(a, linkButton(a, "Rate This App")));
	}

	@Test
	public void linkButtonsSkipBankLinksAndStackBelowTheLastShown() throws Exception {
		Activity a = toolKit(0);
		tap(a, R.id.dashBoardHeaderRight);
		Button blog = linkButton(a, "Dealer Blog"), specials = linkButton(a, "Weekly Specials"), rate = linkButton(a, "Rate This App");
		// Only three buttons are added, so the bank links are left out of this panel.
		assertEquals(3, ((RelativeLayout) a.findViewById(R.id.linkButtonsLayout)).getChildCount());
		// Buttons stack two pixels apart, the first two pixels from the top.
		assertEquals(2, blog.getTop());
		assertEquals(blog.getBottom() + 2, specials.getTop());
		assertEquals(specials.getBottom() + 2, rate.getTop());
		// The rate link shows the built-in store icon.
		assertEquals(R.drawable.google_play, shadowOf(rate.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void theFlashlightTurnsTheTorchOnAtFullBrightnessAndReleasesTheCamera() throws Exception {
		Activity a = toolKit(0);
		Intent intent = tap(a, BUTTONS[4]);
		assertOpens(FlashlightActivity.class, intent);
		ActivityController<FlashlightActivity> flash = Robolectric.buildActivity(FlashlightActivity.class, intent).setup();
		// The camera is read through reflection, since the activity keeps it in a private field.
		Camera camera = (Camera) field(flash.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		// The flashlight screen forces the window to full brightness.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, flash.get().getWindow().getAttributes().screenBrightness, 0f);
		flash.pause();
		// Pausing releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		// Back on the screen, the torch is on again.
		flash.resume();
		// The field is read again, since resuming may store a different Camera.
		camera = (Camera) field(flash.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		// Needed to read a private field.
		f.setAccessible(true);
		return f.get(o);
	}
}
