/*
 * Shows the vehicle at the index InventoryListViewActivity left in its static fields, so it
 * depends on that screen having filled its list first. The action bar gets year, make and model
 * beside the current location's logo file, one text view gets labelled detail lines plus the
 * description, and the other gets the options. Up navigation only finishes.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

/**
 * The rest of the chosen vehicle (InventoryListViewActivity.nChosenVehicle): condition, engine,
 * prices, description and options.
 */
public class InventoryMoreDetailsActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_inventory_more_details);

		int chosen = InventoryListViewActivity.nChosenVehicle;
		// An index of -1, or one not below the list's size, ends the screen before any view is
		// filled, instead of throwing from get.
		if (chosen < 0 || chosen >= InventoryListViewActivity.invList.size()) {
			finish();
			return;
		}
		Inventory vehicle = InventoryListViewActivity.invList.get(chosen);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
		// The logo file is named after the chosen location, e.g. icon2.png for location 2.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(vehicle.year + " " + vehicle.make + " " + vehicle.model);

		StringBuilder details = new StringBuilder();
		addLine(details, "Condition", vehicle.new_used);
		addLine(details, "Certified", vehicle.certified);
		addLine(details, "Engine", vehicle.engine);
		addLine(details, "Retail price", vehicle.retail_price);
		addLine(details, "Sale price", vehicle.sale_price_display);
		if (vehicle.description.length() > 0) {
			// The extra newline makes a blank line between the detail lines (each ends in a
			// newline) and the description; when there are no detail lines the leading newline is
			// dropped by trim below.
			details.append("\n").append(vehicle.description);
		}
		((TextView) findViewById(R.id.inventoryMoreDetailsText)).setText(details.toString().trim());

		TextView options = (TextView) findViewById(R.id.inventoryMoreDetailsOptions);
		// With no options the view keeps whatever text its layout gives it.
		if (vehicle.options.length() > 0) {
			options.setText("Options:\n" + vehicle.options);
		}
	}

	/**
	 * Adds "label: value" on its own line, or nothing when the value is empty.
	 */
	private static void addLine(StringBuilder text, String label, String value) {
		// Null and empty values are both skipped, e.g. an empty engine adds no "Engine:" line at
		// all.
		if (value != null && value.length() > 0) {
			text.append(label).append(": ").append(value).append("\n");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button, enabled as up in onCreate, just closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
