/*
 * Builds the rows of the links list, taking the label from linkName and the icon rule from the
 * chosen location's link at the same position. Each row's two views are looked up once when the
 * row is inflated and kept in a ViewHolder on the row's tag, so recycled rows reuse them.
 * Manufacturer and uploaded icons come from saved PNG files in app-private storage; any other icon
 * comes from bgMap by link type.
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

import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class LinkItemAdapter extends ArrayAdapter<String> {

    private ArrayList<String> linkName;
    /**
     * Captured from SplashScreen's static selection when the adapter is created. linkName must
     * list location.links in the same order, because position indexes both.
     */
    Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

    public LinkItemAdapter(Context context, int textViewResourceId,  ArrayList<String> linkName) {
        super(context, textViewResourceId, linkName);
        this.linkName = linkName;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder vh = null;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lite_location_list_item, null);

            vh = new ViewHolder();

            // cache the child views in the row's tag so recycled rows skip the lookups
            vh.icon = (ImageView)v.findViewById(R.id.icon_location);
            vh.locName = (TextView)v.findViewById(R.id.location_name);

            v.setTag(vh);


        }else{
            vh = (ViewHolder)v.getTag();
        }

        if (linkName != null) {

                File filePath;

                vh.locName.setText(linkName.get(position));


                if(location.links[position].type_of_icon.equalsIgnoreCase("manufacturer_icon")){
                    // Manufacturer icons are shared files named by icon id, so id "7" reads
                    // "manuIcon7.png". createFromPath returns null if the file is absent or
                    // unreadable, which clears the icon.
                    filePath = SplashScreen.getAppContext().getFileStreamPath("manuIcon" + location.links[position].manufacturer_icon_id + ".png");
                    vh.icon.setImageDrawable(Drawable.createFromPath(filePath.toString()));
                }else if(location.links[position].type_of_icon.equalsIgnoreCase("uploaded")){
                    // Uploaded icons are stored per location and link position, so location 2,
                    // link 0 reads "Loc2Link0.png".
                    filePath = SplashScreen.getAppContext().getFileStreamPath("Loc" +  SplashScreen.nChosenLocation + "Link" + position + ".png");
                    vh.icon.setImageDrawable(Drawable.createFromPath(filePath.toString()));
                }else{
                    // For any other type the icon comes from bgMap by link_type. A failed lookup
                    // clears the icon, so a recycled row does not keep the previous link's icon.
                    try{
                        vh.icon.setImageResource(SplashScreen.bgMap.get(location.links[position].link_type));
                    }catch(Exception e){
                        vh.icon.setImageDrawable(null);
                    }

                }

        }

        return v;
    }

    /**
     * Holds a row's views, cached on the row through setTag and getTag.
     */
    public static class ViewHolder {
        public TextView locName;
        public ImageView icon;
    }
}
