/*
 * Adapts a list of location names to rows that show each name beside an icon loaded from
 * app-private storage. The child views are looked up on every call, and a row view passed in is
 * reused.
 */
package com.ralbedor.dealerapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter<String> {

    private ArrayList<String> location;

    public LocationAdapter(Context context, int textViewResourceId,  ArrayList<String> location) {
        super(context, textViewResourceId, location);
        this.location = location;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lite_location_list_item, null);
        }

        if (location != null) {
            TextView locName = (TextView) v.findViewById(R.id.location_name);
            ImageView icon = (ImageView) v.findViewById(R.id.icon_location);

            if (locName != null) {
                // Icons are named by list position, so position 3 reads "icon3.png", and the list
                // must keep the order the icons were saved in. A missing or unreadable file yields
                // a null drawable and an empty icon.
                File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + position + ".png");
                icon.setImageDrawable(Drawable.createFromPath(filePath.toString()));

                locName.setText(location.get(position));

               }
        }

        return v;

    }
}
