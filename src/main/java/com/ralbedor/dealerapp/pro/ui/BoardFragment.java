/*
 * Fills the post board tab with one tappable row for each push message aimed at the location
 * chosen in SplashScreen. Messages, locations and the background map are all read from
 * SplashScreen's static state. onActivityCreated logs an analytics event, then shows the empty
 * panel when there is no network or no message matches. Otherwise it builds each row's icon, HTML
 * title, style-specific sizing and background, and appends the row to the tab's linear layout.
 * Tapping a row opens PushMessageActivity with the message's index in push_messages, while onStart
 * and onStop wrap the visible lifetime in a Flurry session.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.PushMessageActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

public class BoardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container the fragment has no place in the layout, so it returns no view.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.pro_postboard_tab, container, false);
    }

    /**
     * Is called after the view has been created to fill it with data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Rows are appended to this layout, which belongs to the fragment's own view; the empty
        // panel below is looked up through the activity instead.
        LinearLayout postBoardLayout = (LinearLayout) getView().findViewById(R.id.ProPostBoardlinearLayout);
        // One params object, full width and content height, is reused for every row added at the
        // end of the loop.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Logged on each creation, before the network check, so opening the tab without a
        // connection still counts.
        String[] params = {"Postboard - Opened"};
        Utils.pushToFlurryAPI(params);

        RelativeLayout empty = (RelativeLayout) getActivity().findViewById(R.id.proPostBoardEmpty);

        // Without an active network no rows are built: the empty panel is shown and its small text
        // is replaced by a connection hint.
        if(!isNetworkAvailable()){
            empty.setVisibility(View.VISIBLE);
            TextView noNetMessage = (TextView) getActivity().findViewById(R.id.proPostBoardEmptyTextViewSmall);
            noNetMessage.setText("You must be connected to the internet to see messages.");
        }


        else {
                // Count taken once; the loop index is also the position later passed to
                // PushMessageActivity.
                int nPM = SplashScreen.msMain.push_messages.size();

                // This check and the loop below both match whole entries of location_ids.
                if (!existMessagesForLoc()){
                    empty.setVisibility(View.VISIBLE);
                }
                else{
            for (int tmp = 0; tmp < nPM; tmp++) {
                // Final copy so the click listener can capture this message's index in
                // push_messages, not its position among the shown rows. For example, if messages 0
                // and 2 match, the second row opens index 2.
                final int nPMIndex = tmp;
                String currentLocationId = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].location_id;
                String LocationIDPM = SplashScreen.msMain.push_messages.get(tmp).location_ids;

                // location_ids is a comma-separated list and each entry is compared exactly, so
                // with entries "3" and "12" a chosen id "1" matches neither. An id listed twice
                // adds the row twice.
                String[] locArray = LocationIDPM.split(",");

                for (int tmpL = 0; tmpL < locArray.length; tmpL++) {
                    if (locArray[tmpL].contentEquals(currentLocationId)) {
                        LinearLayout offer1Layout = new LinearLayout(
                                getActivity());
                        // Coupon and red_tag rows stack the icon above the title; other styles
                        // keep LinearLayout's default horizontal order, with the icon left of the
                        // title.
                        if (SplashScreen.msMain.push_messages.get(tmp).message_style.contentEquals("coupon") || SplashScreen.msMain.push_messages.get(tmp).message_style.contentEquals("red_tag")) {
                            offer1Layout.setOrientation(LinearLayout.VERTICAL);
                        }
                        ImageView messageIcon = new ImageView(
                                getActivity());
                        // The icon is 55 dp square. Adding 0.5 before the int cast rounds to the
                        // nearest pixel, e.g. density 1.5 gives 82.5 + 0.5 = 83 px.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int)(55 * metrics.density + 0.5f),
                                (int)(55 * metrics.density + 0.5f)
                        );
                        messageIcon
                                .setLayoutParams(layoutParams);

                        // The default icon is the chosen location's icon file, e.g. "icon2.png"
                        // when nChosenLocation is 2. Only a manufacturer_logo message for a
                        // location with a single manufacturer id changes it.
                        String pm_icon = "icon" + SplashScreen.nChosenLocation + ".png";

                        if (SplashScreen.msMain.push_messages.get(tmp).icon_type.contentEquals("manufacturer_logo")){
                            String strManufacturers = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids;
                            // Several manufacturer ids fall back to the location icon, while a
                            // single id "7" selects "manuIcon7.png".
                            if (strManufacturers.contains(",")){
                                pm_icon = "icon" + SplashScreen.nChosenLocation + ".png" ;
                            }else{
                                pm_icon = "manuIcon" + strManufacturers + ".png" ;
                            }

                        }else if(SplashScreen.msMain.push_messages.get(tmp).icon_type.contentEquals("dealer_logo")){
                            pm_icon = "icon" + SplashScreen.nChosenLocation + ".png" ;
                        }

                        // Icons are read from the app's private files directory; if the file is
                        // absent or can't be decoded, createFromPath returns null and the icon is
                        // left empty.
                        Drawable image1 = Drawable.createFromPath(SplashScreen.getAppContext().getFileStreamPath(pm_icon).toString());
                        messageIcon.setImageDrawable(image1);
                        TextView messageTitle = new
                                TextView(getActivity());
                        messageTitle
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                        // The subject may hold HTML markup, which is rendered as styled text.
                        messageTitle.setText(Html
                                .fromHtml(SplashScreen.msMain.push_messages
                                        .get(tmp).subject));
                        messageTitle.setTextColor(Color.BLACK);

                        // Each style sets the title height and padding. The coupon and default
                        // branches use identical values, so they differ only by the orientation
                        // chosen above.
                        if (SplashScreen.msMain.push_messages.get(tmp).message_style
                                .contentEquals("red_tag")) {
                            messageTitle.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    (int)(75 * metrics.density + 0.5f)));
                            messageTitle.setTextColor(Color.WHITE);
                            messageTitle.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP, 15);

                            // Padding is left, top, right, bottom in dp; the 100 dp left inset
                            // pushes the white text toward the right of the row.
                            messageTitle.setPadding((int)(100 * metrics.density + 0.5f), (int)(2 * metrics.density + 0.5f), (int)(20 * metrics.density + 0.5f), (int)(5 * metrics.density + 0.5f));

                        } else if (SplashScreen.msMain.push_messages.get(tmp).message_style
                                .contentEquals("postit_note")) {
                            // Post-it titles are taller at 100 dp, keep the default text size and
                            // sit 10 dp from the icon, while the row gets 45 dp side insets.
                            messageTitle.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    (int)(100 * metrics.density + 0.5f)));

                            offer1Layout.setPadding(
                                    (int)(45 * metrics.density + 0.5f),
                                    (int)(0 * metrics.density + 0.5f),
                                    (int)(45 * metrics.density + 0.5f),
                                    (int)(0 * metrics.density + 0.5f));
                            messageTitle.setPadding((int)(10 * metrics.density + 0.5f), (int)(0 * metrics.density + 0.5f), (int)(0 * metrics.density + 0.5f), (int)(0 * metrics.density + 0.5f));
                        } else if (SplashScreen.msMain.push_messages.get(tmp).message_style
                                .contentEquals("coupon")) {
                            messageTitle
                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            (int)(75 * metrics.density + 0.5f)));
                            offer1Layout.setPadding((int)(45 * metrics.density + 0.5f),
                                    (int)(0 * metrics.density + 0.5f),
                                    (int)(45 * metrics.density + 0.5f),
                                    (int)(0 * metrics.density + 0.5f));
                            messageTitle.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP, 15);
                        } else {
                            messageTitle.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    (int)(75 * metrics.density + 0.5f)));
                            offer1Layout.setPadding((int)(45 * metrics.density + 0.5f), (int)(0 * metrics.density + 0.5f), (int)(45 * metrics.density + 0.5f), (int)(0 * metrics.density + 0.5f));
                            messageTitle.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP, 15);
                        }
                        offer1Layout.addView(messageIcon);
                        offer1Layout.addView(messageTitle);
                        // The subject is copied into a final local for the analytics label sent on
                        // click.
                        final String selection = SplashScreen.msMain.push_messages
                                .get(tmp).subject;
                        // The row background is looked up in SplashScreen.bgMap by message_style,
                        // so each style has its own drawable resource.
                        offer1Layout
                                .setBackgroundResource(SplashScreen.bgMap
                                        .get(SplashScreen.msMain.push_messages
                                                .get(tmp).message_style));
                        offer1Layout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                PushMessageActivity.class);
                                        intent.putExtra("pmindex",
                                                nPMIndex);
                                        // Request code 0; the pmindex extra identifies which entry
                                        // of push_messages was tapped.
                                        startActivityForResult(
                                                intent, 0);
                                        String[] params = {"Message Viewed - " + selection};
                                        Utils.pushToFlurryAPI(params);
                                    }
                                });

                        // Centers the icon and title within the row both horizontally and
                        // vertically.
                        offer1Layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        offer1Layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
                        postBoardLayout
                                .addView(offer1Layout, tlp);
                    }
                }

            }
        }
    }
    }

    /**
     * The Flurry session starts only when a key is configured; an empty flurryKey skips it.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (SplashScreen.msMain.flurryKey.length()!=0){
            FlurryAgent.onStartSession(getActivity().getBaseContext(), SplashScreen.msMain.flurryKey);
        }

    }

    /**
     * Ends the Flurry session when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity().getBaseContext());
    }

    /**
     * Returns true whenever ConnectivityManager reports an active network; a null result, as with
     * no network, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private boolean existMessagesForLoc(){
        boolean doExist = false;

        // Returns true at the first message whose location_ids list names the chosen location
        // id. Returns false for an empty message list.
        for(int i = 0;SplashScreen.msMain.push_messages.size()>i; i++){
              // Wrapping both sides in commas makes the test match whole entries: ",3,12,"
              // contains ",12," but not ",1,".
              if (("," + SplashScreen.msMain.push_messages.get(i).location_ids + ",").contains("," + SplashScreen.msMain.locations[SplashScreen.nChosenLocation].location_id + ",")){
                doExist = true;
                break;
             }      else{
                  doExist = false;
              }
        }
        return doExist;
    }
}
