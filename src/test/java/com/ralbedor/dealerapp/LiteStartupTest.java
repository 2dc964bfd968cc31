/*
 * Drives lite startup through SplashScreen. With nothing stored, the next activity is the location
 * picker; the row index tapped there is saved as location_selected in UserData, and the app then
 * opens the tab host on its Dealer tab. With a location already stored and a pushMessage extra of
 * "true", the splash goes straight to the tab host with Postboard selected.
 */
package com.ralbedor.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Startup in the lite flavour: the picker's choice and push messages open the TabWidget. */
@RunWith(RobolectricTestRunner.class)
public class LiteStartupTest {

	@Test
	public void theChosenLocationIsStoredAndOpensTheLiteTabs() throws Exception {
		Activity picker = AppRun.next(AppRun.splash(new Intent()));
		shadowOf((ListView) picker.findViewById(R.id.listViewLoc)).performItemClick(1);
		assertEquals(1, StartupTest.app().getSharedPreferences("UserData", 0).getInt("location_selected", -1));
		Activity tabs = AppRun.next(picker);
		assertEquals("Dealer", AppRun.tabHost(tabs).getCurrentTabTag());
	}

	@Test
	public void aPushMessageOpensThePostboardTab() throws Exception {
		StartupTest.storeLocation(0);
		Activity tabs = AppRun.next(AppRun.splash(new Intent().putExtra("pushMessage", "true")));
		assertEquals("Postboard", AppRun.tabHost(tabs).getCurrentTabTag());
		assertTrue(AppRun.tab(tabs, "Postboard") instanceof BoardActivity);
	}
}
