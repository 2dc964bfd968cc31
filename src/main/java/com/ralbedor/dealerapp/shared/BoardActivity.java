/*
 * Builds the message board for the chosen location in code. With no active network, it shows a
 * placeholder image and an explanation. With a network and no messages, it shows only the image.
 * Otherwise it goes through every push message and adds one clickable row for each match between
 * the message's comma-separated location_ids and the current location_id. Each row has an icon and
 * the message subject, laid out and coloured by message_style. A tap opens PushMessageActivity
 * with the message's index and logs the view. All data comes from the shared SplashScreen state.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;

public class BoardActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shared_postboard_tab);

		DisplayMetrics metrics = new DisplayMetrics();
		final float scale = metrics.density;
		int newWidth = 0;
		int newHeight = 0;

		// Converts 82 dp to pixels for the current display, so a density of 2.0 gives 164 px. This
		// value is the icon's maximum width and height.
		int scaledValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82,
				getResources().getDisplayMetrics());
		newWidth = scaledValue;
		newHeight = scaledValue;

		LinearLayout postBoardLayout = (LinearLayout) findViewById(R.id.linearLayoutPostBoard);

		// One set of layout params is reused for every row: full width, with height wrapped to the
		// content.
		LayoutParams tlp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// no internet, let them know why they're not seeing messages, and why
		if (isNetworkAvailable() == false) {
			ImageView ivNoPM = new ImageView(this);
			ivNoPM.setImageResource(R.drawable.postboard_list_no_items);
			postBoardLayout.addView(ivNoPM, tlp);

			TextView noConnection = new TextView(this);
			noConnection.setText("You must be connected to the internet to see messages.");
			noConnection.setTextColor(Color.BLACK);
			noConnection.setBackgroundColor(Color.LTGRAY);
			// Padding is set in raw pixels, while setTextSize(22) is in scaled pixels.
			int scaleDPs = 20;
			noConnection.setPadding(scaleDPs, 0, scaleDPs, 0);
			noConnection.setTextSize(22);
			postBoardLayout.addView(noConnection, tlp);
		}
		// We have the internet
		else {

			// This counts all messages, not only those for this location. If messages exist but
			// none match, the board stays empty with no placeholder.
			int nPM = SplashScreen.msMain.push_messages.size();
			if (nPM == 0) {
				ImageView ivNoPM = new ImageView(this);
				ivNoPM.setImageResource(R.drawable.postboard_list_no_items);
				postBoardLayout.addView(ivNoPM, tlp);
			} else {

				for (int tmp = 0; tmp < nPM; tmp++) {
					// A final copy for the click listener. It indexes the full push_messages list,
					// not the row's position on screen.
					final int nPMIndex = tmp;
					String currentLocationId = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].location_id;
					String LocationIDPM = SplashScreen.msMain.push_messages.get(tmp).location_ids;
					// The split does no trimming and contentEquals needs an exact match. So "12,
					// 14" yields "12" and " 14", and " 14" never matches "14". An id listed twice
					// adds the same message twice.
					String[] locArray = LocationIDPM.split(",");
					for (int tmpL = 0; tmpL < locArray.length; tmpL++) {
						// we have a match to locations
						if (locArray[tmpL].contentEquals(currentLocationId)) {
							// we add these to the view list
							LinearLayout offer1Layout = new LinearLayout(this);

							// if coupon or red tag, display icon on top of text
							if (SplashScreen.msMain.push_messages.get(tmp).message_style
									.contentEquals("coupon") ||
									SplashScreen.msMain.push_messages.get(tmp).message_style
											.contentEquals("red_tag")) {
								// Coupon and red_tag rows stack the icon above the text. Every
								// other style keeps LinearLayout's default horizontal order.
								offer1Layout.setOrientation(LinearLayout.VERTICAL);

							}
							offer1Layout.setPadding(25, 0, 10, 0);
							ImageView ivPMIcon = new ImageView(this);
							ivPMIcon.setMaxHeight(newHeight);
							ivPMIcon.setMaxWidth(newWidth);
							ivPMIcon.setScaleType(ScaleType.FIT_XY);

							// default icon is the location icon
							String pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
							if (SplashScreen.msMain.push_messages.get(tmp).icon_type
									.contentEquals("manufacturer_logo")) {
								String strManufacturers =
										SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids;
								// A single manufacturer id such as "7" gives "manuIcon7.png". A
								// list such as "7,9" falls back to the location icon.
								if (!strManufacturers.contains(",")) {
									pm_icon = "manuIcon" + strManufacturers + ".png";
								} else {
									pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
								}
							} else if (SplashScreen.msMain.push_messages.get(tmp).icon_type
									.contentEquals("dealer_logo")) {
								pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";
							}
							// The icon is loaded from the app's private files directory by file
							// name.
							Drawable image1 = Drawable.createFromPath(SplashScreen.getAppContext()
									.getFileStreamPath(pm_icon)
									.toString());
							ScaleDrawable sdImage = new ScaleDrawable(image1, Gravity.CENTER, scale, scale);
							ivPMIcon.setPadding(10, 0, 0, 0);
							// getDrawable returns the drawable wrapped by the ScaleDrawable, so
							// the view shows image1 itself.
							ivPMIcon.setImageDrawable(sdImage.getDrawable());
							ivPMIcon.setAdjustViewBounds(true);
							// These size caps take effect because adjustViewBounds is on.
							ivPMIcon.setMaxHeight(newHeight);
							ivPMIcon.setMaxWidth(newWidth);

							TextView offer1Number = new TextView(this);
							offer1Number.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

							offer1Number.setText(SplashScreen.msMain.push_messages.get(tmp).subject);
							offer1Number.setTextSize(15);

							// if red tag
							if (SplashScreen.msMain.push_messages.get(tmp).message_style
									.contentEquals("red_tag")) {
								offer1Number.setTextColor(Color.WHITE);
								offer1Number.setTextSize(11);
								offer1Number.setPadding(65, 2, 40, 5);
							} else {

								offer1Number.setTextColor(Color.BLACK);
								offer1Number.setTextSize(13);
								offer1Number.setPadding(25, 2, 18, 5);
							}

							// if post note then move icon to right
							if (SplashScreen.msMain.push_messages.get(tmp).message_style
									.contentEquals("postit_note")) {
								offer1Number.setPadding(25, 2, 8, 5);
								offer1Layout.addView(offer1Number);
								offer1Number.setMaxWidth(160);
								ivPMIcon.setPadding(2, 0, 35, 0);
								offer1Layout.addView(ivPMIcon);
							} else {
								offer1Layout.addView(ivPMIcon);
								offer1Layout.addView(offer1Number);
							}
							final String selection = SplashScreen.msMain.push_messages.get(tmp).subject;

							// The row background is looked up in bgMap by message_style, so every
							// style in use needs an entry there.
							offer1Layout
									.setBackgroundResource(SplashScreen.bgMap.get(
											SplashScreen.msMain.push_messages.get(tmp).message_style)
											.intValue());
							offer1Layout.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {

									Intent intent = new Intent(BoardActivity.this,
											PushMessageActivity.class);
									// Hands the index into push_messages to PushMessageActivity as
									// the "pmindex" extra.
									intent.putExtra("pmindex", nPMIndex);
									startActivityForResult(intent, 0);

									String strPushMessage = "Message Viewed - " + selection;
									String[] boardParams = {
										strPushMessage
										};
									Utils.pushToFlurryAPI(boardParams);

								}

							});
							offer1Layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
							offer1Layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
							postBoardLayout.addView(offer1Layout, tlp);

						}
					}
				}
			}
		}
	}

	/**
	 * Returns true whenever the system reports an active network. A null active network means
	 * false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

}
