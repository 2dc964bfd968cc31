/*
 * Checks the rules of the lite tabs against the config that the server serves once
 * LiteTabsTest.tabs() has stored a location and run startup. The form helper opens MailingForm for
 * a department straight from static SplashScreen state and reads which sections show. It then
 * answers each blank-field dialog from the FIELDS table until a send reaches the server, and
 * compares the order of the checks and the fields of the request. The other tests read visibility,
 * dialog items, drawables and started intents from one tab at a time.
 */
package com.ralbedor.dealerapp;

import static com.ralbedor.dealerapp.LiteTabsTest.click;
import static com.ralbedor.dealerapp.LiteTabsTest.dialog;
import static com.ralbedor.dealerapp.LiteTabsTest.shown;
import static com.ralbedor.dealerapp.LiteTabsTest.tabs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the lite tabs rest on: forms per department type, cells, roadside numbers, board and link icons. */
@RunWith(RobolectricTestRunner.class)
public class LiteTabRulesTest {

	/**
	 * Indexed like the shown array that form takes: vehicle table, date picker row, part row.
	 */
	private static final int[] SECTIONS = {R.id.TableLayoutServiceVehicle, R.id.RelativeLayoutDateTimePicker, R.id.LinearLayoutServicePart};

	/** What each blank-field message asks for: the field and the value typed into it. */
	private static final Map<String, Object[]> FIELDS = new HashMap<>();
	static {
		FIELDS.put("name", new Object[] {R.id.EditTextServiceName, "Ann Lee"});
		FIELDS.put("email address", new Object[] {R.id.EditTextServiceEmail, "ann@example.com"});
		FIELDS.put("phone number", new Object[] {R.id.EditTextServicePhone, "555-0101"});
		FIELDS.put("question or comment", new Object[] {R.id.EditTextServiceMessage, "Hello"});
		FIELDS.put("vehicle's year", new Object[] {R.id.EditTextServiceYear, "2019"});
		FIELDS.put("vehicle's make", new Object[] {R.id.EditTextServiceMake, "Toyota"});
		FIELDS.put("vehicle's model", new Object[] {R.id.EditTextServiceModel, "Prius"});
	}

	/**
	 * Opens MailingForm for the department (9999: the standard form), presses Send and fills the field each
	 * blank-field dialog names until the form sends; checks the shown sections, the order of the checks and
	 * the request the stand-in received.
	 */
	private static void form(int dept, String header, boolean[] shown, String checks, String request) throws Exception {
		// Empties UserData before each form, since a successful send saves contact and vehicle
		// fields there and each call of this method sends one.
		StartupTest.app().getSharedPreferences("UserData", 0).edit().clear().commit();
		SplashScreen.nChosenDepartment = dept;
		// MailingForm.month is static and outlives each form, so it is reset before every build.
		MailingForm.month = 0;
		Activity form = Robolectric.buildActivity(MailingForm.class).setup().get();
		String where = "dept " + dept;
		assertEquals(where, header, ((TextView) form.findViewById(R.id.TextViewMailingFormHeader)).getText().toString());
		for (int i = 0; i < SECTIONS.length; i++) {
			assertEquals(where + " section " + i, shown[i], form.findViewById(SECTIONS[i]).isShown());
		}
		((EditText) form.findViewById(R.id.EditTextPartsMessage)).setText("PN-1");
		int before = LiteTabsTest.server.received().size();
		List<String> asked = new ArrayList<>();
		// The latest dialog before the first click, possibly one left from an earlier form; a
		// click that leaves this same dialog as the latest raised no new one.
		AlertDialog last = dialog();
		// Up to seven fields can be asked for, plus one click that sends, so eight rounds cover
		// every form here.
		for (int i = 0; i < 8; i++) {
			click(form, R.id.dialog_btn);
			if (dialog() == last) {
				break;
			} else {
				last = dialog();
				// Strips the prompt down to its FIELDS key: "Please enter your email address."
				// becomes "email address", and the optional group also removes a leading "the ".
				String field = shadowOf(last).getMessage().toString().replaceAll("Please enter (your |the )?(.*)\\.", "$2");
				asked.add(field);
				((EditText) form.findViewById((Integer) FIELDS.get(field)[0])).setText((String) FIELDS.get(field)[1]);
			}
		}
		assertEquals(where, checks, String.join(",", asked));
		Map<String, String> mail = LiteTabsTest.sent(form, before);
		// Pairs are split on "|", and each pair only at its first "=", so "type=text" gives key
		// type and value text; keys that are not listed go unchecked.
		for (String pair : request.split("\\|")) {
			String[] kv = pair.split("=", 2);
			assertEquals(where + " " + kv[0], kv[1], mail.get(kv[0]));
		}
	}

	@Test
	public void eachDepartmentTypeGetsItsFormChecksAndRequest() throws Exception {
		// Stores location 1 and runs startup so the forms read its departments; this also sets the
		// server that form waits on.
		tabs(1);
		String contact = "name,email address,phone number,question or comment";
		String vehicle = contact + ",vehicle's year,vehicle's make,vehicle's model";
		// Starts with "|" so it appends to whatever fields come before it.
		String who = "|name=Ann Lee|email=ann@example.com|phone=555-0101";
		// No sections show for 9999, and its request, of type text, adds a vendor field that the
		// department checks do not include.
		form(9999, "Send a Message", new boolean[] {false, false, false}, contact,
				"type=text|subtype=main_email|to=hello@southbayauto.example|subject=Android App Customer Comment (South Bay Auto)"
						+ who + "|message=Hello|vendor=South Bay Auto");
		form(0, "Send a Message", new boolean[] {true, false, false}, contact,
				"type=text|subtype=main_email|to=sales@southbayauto.example|subject=Android App Sales Request (South Bay Auto)"
						+ who + "|message=Hello");
		form(1, "Schedule Appt", new boolean[] {true, true, false}, vehicle,
				"type=html|subtype=service_email|to=service@southbayauto.example|subject=Android App Service Request (South Bay Auto)"
						+ who + "|servicetype=Hello|datetime=Not Entered|vyear=2019|vmake=Toyota|vmodel=Prius");
		form(2, "Send a Message", new boolean[] {false, false, true}, contact,
				"type=html|subtype=parts_email|to=parts@southbayauto.example|subject=Android App Part Request (South Bay Auto)"
						+ who + "|message=Hello|partnumber=PN-1");
		// Only type, subtype, to, subject and vyear are compared for department 3.
		form(3, "Schedule Appt", new boolean[] {true, true, false}, vehicle,
				"type=html|subtype=collision_email|to=collision@southbayauto.example"
						+ "|subject=Android App Collision Center Request (South Bay Auto)|vyear=2019");
	}

	@Test
	public void onlyTheCellsNamedInMainButtonOrderShow() throws Exception {
		Activity dealer = AppRun.tab(tabs(1), "Dealer");
		int[] cells = {R.id.RelativeLayout100, R.id.RelativeLayout101, R.id.RelativeLayout102, R.id.RelativeLayout103,
				R.id.RelativeLayout104, R.id.RelativeLayout105};
		boolean[] shown = new boolean[cells.length];
		for (int i = 0; i < cells.length; i++) {
			shown[i] = dealer.findViewById(cells[i]).getVisibility() == View.VISIBLE;
		}
		// Location 1 leaves the third cell, RelativeLayout102, out of its button order, so that
		// cell alone is not visible.
		assertEquals("[true, true, false, true, true, true]", Arrays.toString(shown));
	}

	@Test
	public void roadsideOffersTheLocationsOwnNumberWithTheOverrideElseItsManufacturers() throws Exception {
		Activity dealer = AppRun.tab(tabs(1), "Dealer");
		click(dealer, R.id.RelativeLayout104);
		// With the override on, the location's own roadside entry is the only item.
		assertArrayEquals(new CharSequence[] {"South Bay Roadside"}, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(0);
		// Idling after the item is chosen lets the confirm dialog open before its positive button
		// is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:650-555-0299", shadowOf(dealer).getNextStartedActivity().getDataString());

		// Without the override the location's own manufacturer (id 3, Toyota) is offered, found by its id.
		SplashScreen.msMain.locations[1].override_manufacturer_roadside_numbers = false;
		click(dealer, R.id.RelativeLayout104);
		assertArrayEquals(new CharSequence[] {"Toyota"}, shadowOf(dialog()).getItems());
	}

	@Test
	public void theBoardShowsMessagesNamingTheLocationInTheirStylesElseTheEmptyNote() throws Exception {
		Activity tabs = tabs(1);
		Activity board = AppRun.tab(tabs, "Postboard");
		// Three messages naming the location, in board order.
		assertEquals("Spring Sales Event: 0% APR for 60 months\n$20 off your next oil change\nNew Saturday service hours\n",
				shown(board));
		LinearLayout rows = (LinearLayout) board.findViewById(R.id.ProPostBoardlinearLayout);
		int[] styles = {R.drawable.push_message_cell_bg_redtag, R.drawable.push_message_cell_bg_coupon, R.drawable.push_message_cell_bg_postit};
		for (int i = 0; i < styles.length; i++) {
			// Row backgrounds follow the message style: red tag, coupon, then post-it.
			assertEquals(styles[i], shadowOf(rows.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		rows.getChildAt(1).performClick();
		// Row 1 opens pmindex 2, so the index sent is not the row position.
		assertEquals(2, shadowOf(board).getNextStartedActivity().getIntExtra("pmindex", -1));

		// "2" is part of "12" but names no location of any message.
		SplashScreen.msMain.locations[1].location_id = "2";
		// Fetched again after the change, the Postboard shows only the empty note.
		assertEquals("No Messages\nThere are no messages for this location yet.\n", shown(AppRun.tab(tabs, "Postboard")));
	}

	@Test
	public void linkIconsComeFromTheUploadedFileTheManufacturerOrTheLinkType() throws Exception {
		Activity links = AppRun.tab(tabs(0), "Links");
		ListView list = (ListView) links.findViewById(R.id.listViewLinks);
		ImageView[] icons = new ImageView[5];
		for (int i = 0; i < icons.length; i++) {
			// A null convertView makes the adapter build each row anew rather than reuse one.
			icons[i] = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon_location);
		}
		assertEquals(R.drawable.wordpress_socialmedia_icon, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
		// Rows 1 and 3 take their icons from the named files, so only a non-null drawable is
		// checked.
		assertNotNull("Loc0Link1.png", icons[1].getDrawable());
		assertEquals(R.drawable.bankofamerica_payment_icon, shadowOf(icons[2].getDrawable()).getCreatedFromResId());
		assertNotNull("manuIcon1.png", icons[3].getDrawable());
		assertNull("rate_this_app has no icon", icons[4].getDrawable());
		// With those files gone, the two rows show no icon at all rather than a bundled drawable.
		StartupTest.file("Loc0Link1.png").delete();
		StartupTest.file("manuIcon1.png").delete();
		assertNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.icon_location)).getDrawable());
		assertNull(((ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.icon_location)).getDrawable());
	}
}
