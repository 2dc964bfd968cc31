/*
 * Builds the about-us screen for the location chosen in SplashScreen. It has a header picture
 * loaded from the app's files directory, a scroll wheel helper bound to the gallery and header
 * views, and a vertical list of department buttons. onActivityCreated looks up the views through
 * the activity, sets the background and picture, then draws the buttons. Tapping a button records
 * its department index in SplashScreen.nChosenDepartment and opens AboutUsDeptActivity, while
 * onStart and onStop wrap the visible lifetime in a Flurry session.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;

public class ContactUsFragment extends Fragment {

    Gallery iconView;
    LinearLayout bottomScreen;
    RelativeLayout headerDesc;
    ImageView dealerPic;
    TextView scrollerDesc;
    Button[] deptButtons;
    View buttonLine;
    AboutUsScrollWheel scrollWheel;
    LinearLayout iconWheel;
    /**
     * Read once when the fragment instance is created, so this instance keeps showing that
     * location even if nChosenLocation changes later.
     */
    Location chosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to show a view, so none is returned.
        if (container == null) {
            return null;
        }

        return inflater.inflate(
                R.layout.pro_about_us_fragment, container, false);
    }

    /**
     * Sets up the scroll wheel at the top and calls the draw department
     * buttons method to fill in the bottom.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        iconView = (Gallery) getActivity().findViewById(R.id.icon_view);
        dealerPic = (ImageView) getActivity().findViewById(R.id.top_view);
        RelativeLayout bgLayout = (RelativeLayout) getActivity().findViewById(R.id.aboutUsBgLayout);
        // The background drawable is chosen by the location's background_style through
        // SplashScreen.bgMap.
        bgLayout.setBackgroundResource(SplashScreen.bgMap.get(chosenLocation.background_style));

        bottomScreen = (LinearLayout) getActivity().findViewById(R.id.bottom_view);
        scrollerDesc = (TextView) getActivity().findViewById(
                R.id.scroller_description);
        headerDesc = (RelativeLayout) getActivity().findViewById(
                R.id.header_description);
        // One slot per department, filled in drawDepartmentButtons.
        deptButtons = new Button[chosenLocation.departments.length];
        // The helper is kept in scrollWheel and receives the gallery, header and description views
        // found above.
        scrollWheel = new AboutUsScrollWheel(getActivity(), getActivity(),
                iconView, headerDesc, scrollerDesc, true);

        File filePath;
        // Prefers a location-specific picture named by location_id, else one named by the
        // location's index. For example, id "12" at index 0 uses "bgLoc12.png" if present,
        // otherwise "AboutUsImg0.png".
        if (!doesDeptImageExist()) {
            String FILENAME = "AboutUsImg" + SplashScreen.nChosenLocation + ".png";
            filePath = SplashScreen.getAppContext().getFileStreamPath(
                    FILENAME);
        } else {
            String FILENAME = "bgLoc" + chosenLocation.location_id
                    + ".png";
            filePath = SplashScreen.getAppContext().getFileStreamPath(
                    FILENAME);
        }

        // createFromPath yields null for a missing or unreadable file, which leaves the picture
        // empty.
        Drawable backgroundImage = Drawable.createFromPath(filePath
                .toString());
        dealerPic.setImageDrawable(backgroundImage);
        createButtonLine();
        // Must run after bottomScreen and deptButtons are set above.
        drawDepartmentButtons();



    }

    @Override
    public void onStart() {
        super.onStart();

       // The Flurry session starts only when a key is configured.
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
     * Draws a button for each department of the chosen location, separated
     * by thin lines.
     */
    private void drawDepartmentButtons() {
        // Every button shows the same dealer logo, loaded from the location's icon file.
        File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
        Drawable dealerLogo = Drawable.createFromPath(filePath.toString());

        LinearLayout.LayoutParams btmScreenParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btmScreenParms.topMargin = convertDpToPx(105);

        bottomScreen.setOrientation(LinearLayout.VERTICAL);
        // Clears earlier buttons so a redraw does not stack duplicates.
        bottomScreen.removeAllViews();

        for (int i = 0; i < chosenLocation.departments.length; i++) {
            deptButtons[i] = new Button(getActivity().getApplicationContext());
            deptButtons[i].setCompoundDrawablesWithIntrinsicBounds(dealerLogo, null, null, null);
            // This 10 px drawable gap and the padding below are raw pixels, unlike the 105 dp top
            // margin; setTextSize(20) is in sp.
            deptButtons[i].setCompoundDrawablePadding(10);
            deptButtons[i].setBackgroundResource(R.drawable.button_state_change);
            deptButtons[i].setText(chosenLocation.departments[i].name);
            deptButtons[i].setTextSize(20);
            deptButtons[i].setGravity(Gravity.LEFT);
            deptButtons[i].setGravity(Gravity.CENTER_VERTICAL);
            deptButtons[i].setPadding(40, 10, 40, 10);
            // Ids start at 1 so they can serve as RelativeLayout anchors. changeDepartment
            // subtracts 1 to get back the array index, e.g. the third button has id 3 and opens
            // department 2.
            deptButtons[i].setId(i + 1);
            deptButtons[i].setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    changeDepartment(v);
                }
            });
            deptButtons[i].setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams layoutParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParm.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    bottomScreen.getId());
            buttonLine = new View(getActivity().getBaseContext());

            RelativeLayout.LayoutParams lineLayoutParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 2);

            buttonLine.setBackgroundColor(Color.parseColor("#444444"));

            // The first button is anchored to the top with a 105 dp margin, and later buttons go
            // below id i, the previous button; e.g. i = 2 sits below id 2, the button at index 1.
            // The line after each button except the last is placed below that button's id i + 1.
            // With only one department, just the first branch runs.
            if (i == 0) {
                layoutParm.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        RelativeLayout.TRUE);
                layoutParm.setMargins(0, convertDpToPx(105), 0, 0);

                lineLayoutParm.addRule(RelativeLayout.BELOW, i + 1);
            } else if (i == chosenLocation.departments.length - 1) {
                layoutParm.addRule(RelativeLayout.BELOW, i);
                layoutParm.setMargins(0, 2, 0, 1);
            } else {
                layoutParm.addRule(RelativeLayout.BELOW, i);
                layoutParm.setMargins(0, 2, 0, 0);

                lineLayoutParm.addRule(RelativeLayout.BELOW, i + 1);
            }

            deptButtons[i].setLayoutParams(layoutParm);
            buttonLine.setLayoutParams(lineLayoutParm);
            bottomScreen.addView(deptButtons[i]);
            bottomScreen.addView(buttonLine);
        }
    }

    /**
     * Takes you to from general about us to the selected department.
     */
    private void changeDepartment(View v) {
        // Stored in static state, then also used to pick the department name for the analytics
        // event.
        SplashScreen.nChosenDepartment = v.getId() - 1;
        Intent intent = new Intent(getActivity().getApplicationContext(),
                AboutUsDeptActivity.class);
        startActivity(intent);
        String[] params = {"Opened Department - " + chosenLocation.departments[SplashScreen.nChosenDepartment].name};
        Utils.pushToFlurryAPI(params);
    }

    private void createButtonLine() {
        // Builds a full-width, 1 px black line and stores it in buttonLine.
        buttonLine = new View(getActivity().getBaseContext());
        RelativeLayout.LayoutParams layoutParm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 1);
        buttonLine.setBackgroundColor(Color.parseColor("#ff000000"));
        buttonLine.setLayoutParams(layoutParm);
    }

    private int convertDpToPx(int dp) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        float screenDensity = displayMetrics.density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 105 dp at density 1.5 is 157.5 +
        // 0.5 = 158 px.
        int dpAsPixels = (int) (dp * screenDensity + 0.5);

        return dpAsPixels;

    }

    private boolean doesDeptImageExist() {
        // Same name as the location-specific picture in onActivityCreated, looked up in the app's
        // private files directory.
        String FILENAME = "bgLoc" + chosenLocation.location_id + ".png";
        File file = getActivity().getFileStreamPath(FILENAME);

        return (file.exists());

    }
}
