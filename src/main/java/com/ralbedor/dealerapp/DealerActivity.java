/*
 * Builds the home screen for the location chosen earlier, whose data comes from the static
 * SplashScreen state, and wires each tile to a call, message form, service form, website, roadside
 * list or map page. onCreate fills the header (name, icon, slogan, themed backgrounds), attaches
 * one click listener per tile, then hides every tile and shows only those named in the location's
 * button list. Call actions all run through alertCallDialog, which asks for confirmation, and then
 * callNumber. Roadside calls first go through showRoadside, which shows a picker built from either
 * the location's own roadside entry or its manufacturers' entries.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.dealerapp.shared.AutoResizeTextView;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.LocationSelectorActivity;
import com.ralbedor.dealerapp.shared.Manufacturer;
import com.ralbedor.dealerapp.shared.RoadSide;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class DealerActivity extends Activity {
    private static final String PREFS_NAME = "UserData";
    final String TAG = "DealerActivity";
	/**
	 * Reused on every roadside tap: it is cleared and refilled before each call to showRoadside.
	 */
	ArrayList<RoadSide> roadsides = new ArrayList<RoadSide>();
    Location location;

    /**
     * Runs before onCreate, so SplashScreen.msMain and SplashScreen.nChosenLocation must already
     * be set when the activity is created; otherwise the lookup fails during construction.
     */
    public DealerActivity() {
        location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        setContentView(R.layout.lite_dealer_tab);

        Button cancelButton = (Button)findViewById(R.id.dealer_tab_cancel_btn);

        // With a single location there is nothing to go back to; INVISIBLE hides the button but
        // keeps its layout space.
        if(SplashScreen.msMain.locations.length == 1)
            cancelButton.setVisibility(View.INVISIBLE);

        cancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v){
                SharedPreferences.Editor editor = settings.edit();
                // 9999 is written in place of a location index under "location_selected", with
                // commit() saving it synchronously before the selector starts.
                editor.putInt("location_selected",9999);
                editor.commit();
                Intent myIntent = new Intent(DealerActivity.this, LocationSelectorActivity.class);
                DealerActivity.this.startActivity(myIntent);
            }
        });

        // The index becomes part of a file name, e.g. location 2 loads "icon2.png" from the app's
        // private files directory.
        String chosenLocation = Integer.toString(LocationSelectorActivity.getnChosenLocation());

        AutoResizeTextView textViewDealerName = (AutoResizeTextView)findViewById(R.id.textViewDealerName);
        String dealerName = location.name;
        textViewDealerName.setText(dealerName);

        // Applies only above API 14, so 14 sp is used from API 15 on.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            textViewDealerName.setTextSize(14);

        ImageView icon = (ImageView) findViewById(R.id.imageViewDealerTabIcon);
        // Drawable.createFromPath yields null when the file can't be decoded, which leaves the
        // image view empty.
        icon.setImageDrawable(Drawable.createFromPath(SplashScreen.getAppContext().getFileStreamPath("icon"+chosenLocation+".png").toString()));

        Button informationButton = (Button)findViewById(R.id.button1);
        informationButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(DealerActivity.this, AboutUs.class);
                DealerActivity.this.startActivity(myIntent);
            }
        });

        TextView textViewSlogan = (TextView) findViewById(R.id.textViewSlogan);
        textViewSlogan.setText(location.slogan);

        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.linearLayoutDealerBg);
        String locationBg = location.background_style;
        // bgMap values are unboxed to an int resource id, so every key built here and below must
        // exist in the map.
        buttonLayout.setBackgroundResource(SplashScreen.bgMap.get(locationBg));

        RelativeLayout call = (RelativeLayout)findViewById(R.id.RelativeLayout100);
        RelativeLayout message = (RelativeLayout)findViewById(R.id.RelativeLayout101);
        RelativeLayout service = (RelativeLayout)findViewById(R.id.RelativeLayout102);
        RelativeLayout website = (RelativeLayout)findViewById(R.id.RelativeLayout103);
        RelativeLayout roadside = (RelativeLayout)findViewById(R.id.RelativeLayout104);
        RelativeLayout directions = (RelativeLayout)findViewById(R.id.RelativeLayout105);

        RelativeLayout relativeLayoutCall = (RelativeLayout)findViewById(R.id.RelativeLayout100);
        String relativeLayoutBg = location.button_theme;
        // Tile backgrounds combine a fixed colour prefix with the location's button_theme, e.g.
        // theme "x" gives "custom_cell_bg_green_x".
        relativeLayoutCall.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_green_"+relativeLayoutBg));

        TextView textViewTelNum = (TextView)findViewById(R.id.TextView1002);
        // The label prefers phone_field_text when it is non-empty, but the dial action below
        // always uses main_phone, so the shown text and the dialed number can differ.
        if(location.phone_field_text.length() >0)      //not empty
            textViewTelNum.setText(location.phone_field_text);
        else
            textViewTelNum.setText(location.main_phone);


        call.setOnClickListener(new RelativeLayout.OnClickListener() {
            // Captured once, when the listener is created, from the location fixed in the
            // constructor.
            String url = location.main_phone;

            public void onClick(View v) {
                String[] params = { "Main Number Dialed" };
                Utils.pushToFlurryAPI(params);

                alertCallDialog(url);
            }
        });

        RelativeLayout relativeLayoutMessage = (RelativeLayout)findViewById(R.id.RelativeLayout101);
        relativeLayoutMessage.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_"+relativeLayoutBg));

        message.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                // 9999 is stored instead of a department index, so the shared field names no
                // department when MailingForm starts.
                SplashScreen.nChosenDepartment = 9999;
                Intent myIntent = new Intent(DealerActivity.this, MailingForm.class);
                DealerActivity.this.startActivity(myIntent);
            }
        });

        RelativeLayout relativeLayoutService = (RelativeLayout)findViewById(R.id.RelativeLayout102);
        relativeLayoutService.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_red_"+relativeLayoutBg));

        service.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                // Every department is scanned with no break, so if several have type "service"
                // (any case) the last one wins; if none match, nChosenDepartment keeps whatever
                // value it held before.
                for(int i = 0; i < location.departments.length; i++) {
                    if (location.departments[i].type.equalsIgnoreCase("service"))
                        SplashScreen.nChosenDepartment = i;
                }
                Intent myIntent = new Intent(DealerActivity.this, MailingForm.class);
                DealerActivity.this.startActivity(myIntent);
            }
        });

        RelativeLayout relativeLayoutWebsite = (RelativeLayout)findViewById(R.id.RelativeLayout103);
        relativeLayoutWebsite.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_"+relativeLayoutBg));

        website.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(DealerActivity.this, dealerappWebView.class);
                myIntent.putExtra("url", location.website_url);
                DealerActivity.this.startActivityForResult(myIntent,0);

                String[] params = { "Website Visited" };
                Utils.pushToFlurryAPI(params);
            }
        });

        RelativeLayout relativeLayoutRoadside = (RelativeLayout)findViewById(R.id.RelativeLayout104);
        relativeLayoutRoadside.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_roadside_"+relativeLayoutBg));

        roadside.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View view) {
                String[] params = { "Phone Dialed - Roadside Assistance" };
                Utils.pushToFlurryAPI(params);

                // With the override flag set, the picker gets exactly one entry, the location's
                // own roadside record.
                if (location.override_manufacturer_roadside_numbers) {
                    if (roadsides.size() > 0)
                        roadsides.clear();
                    roadsides.add(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].roadsides);
                    showRoadside(roadsides);
                } else {
                    // manufacturer_ids is a comma list such as "3,7": manufacturer 3's entry is
                    // added first, then 7's. Ids with no match, or whose roadside name is empty,
                    // add nothing. An id listed twice adds its entry twice, and an empty string
                    // yields no ids and an empty picker.
                    String manu[] = TextUtils.split(location.manufacturer_ids, ",");
                    if (roadsides.size() > 0)
                        roadsides.clear();

                    for (int i = 0; i < manu.length; i++) {
                        for (Manufacturer m : SplashScreen.msMain.manufacturers)
                            if(m.id.equals(manu[i]) && !m.roadside_numbers.name.equals(""))
                                roadsides.add(m.roadside_numbers);
                    }

                    showRoadside(roadsides);
                }
            }
        });


        RelativeLayout relativeLayoutDirections = (RelativeLayout)findViewById(R.id.RelativeLayout105);
        relativeLayoutDirections.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_"+relativeLayoutBg));

        directions.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(DealerActivity.this, dealerappWebView.class);
                myIntent.putExtra("url", "http://maps.google.com/maps/?q=" + Uri.encode(location.main_address));
                DealerActivity.this.startActivityForResult(myIntent,0);
            }
        });

        // Every tile starts hidden; only those named in main_button_order are shown again.
        call.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        service.setVisibility(View.GONE);
        website.setVisibility(View.GONE);
        roadside.setVisibility(View.GONE);
        directions.setVisibility(View.GONE);

        String buttonOrder = location.main_button_order;

        // Only whether a name is present matters: the tiles keep their layout order, and names are
        // matched exactly, so " call" with a space or "Call" shows nothing. For example
        // "call,website" shows just those two tiles.
        String[] buttons = buttonOrder.split(",");
        for (int i=0; i < buttons.length; i++) {

            if(Arrays.asList(buttons).contains("call")){
                call.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(buttons).contains("message")){
                message.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(buttons).contains("service")){
                service.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(buttons).contains("website")){
                website.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(buttons).contains("roadside")){
                roadside.setVisibility(View.VISIBLE);
            }
            if(Arrays.asList(buttons).contains("directions")){
                directions.setVisibility(View.VISIBLE);
            }
        }
    }   // End onCreate()

    /**
     * Copies names and numbers into parallel arrays, so the tapped item index selects the number
     * at the same index.
     */
    public void showRoadside (ArrayList <RoadSide> roadsides) {

        int nSizeRoadside = roadsides.size();

        final String[] strRoadsideName = new String[nSizeRoadside];
        final String[] strRoadsideNumbers = new String[nSizeRoadside];

        for (int i = 0; nSizeRoadside > i; i++) {
            strRoadsideName[i] = roadsides.get(i).name;
            strRoadsideNumbers[i] = roadsides.get(i).number;
        }

        final CharSequence[] titles = strRoadsideName;
        final CharSequence[] numbers = strRoadsideNumbers;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Call Roadside Number");
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                alertCallDialog((String) numbers[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The dialog can't be dismissed by back or an outside touch; only "No, Thanks" cancels, and
     * "Yes" passes the same number to callNumber.
     */
    public void alertCallDialog(String strNumber) {
        final String callNumber = strNumber;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Would you like to call \n" + strNumber)
                .setCancelable(false)
                .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callNumber(callNumber);
                    }
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer. Any exception from
     * starting it, such as a missing call permission, is caught and reported in a short toast
     * instead of crashing.
     */
    public void callNumber(String strNumber) {
        String url = "tel:" + strNumber;
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Couldn't place call, " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
