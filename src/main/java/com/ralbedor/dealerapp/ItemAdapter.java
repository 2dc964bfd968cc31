/*
 * Adapts a list of social site names to rows of lite_social_list_item, showing each name with its
 * first letter upper-cased and an icon from SplashScreen.bgMap. A row view passed in is reused,
 * and a new one is inflated only when none is given.
 */
package com.ralbedor.dealerapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.SplashScreen;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<String> {

    private ArrayList<String> socialSite;

    /**
     * Only socialSite feeds the adapter and the rows.
     */
    public ItemAdapter(Context context, int textViewResourceId,  ArrayList<String> socialSite, ArrayList<String> socialUrl) {
        super(context, textViewResourceId, socialSite);
        this.socialSite = socialSite;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lite_social_list_item, null);
        }

            if (socialSite != null) {
                TextView urlText = (TextView) v.findViewById(R.id.secondLine);
                ImageView imgIcon = (ImageView) v.findViewById(R.id.icon);

                if (urlText != null) {

                    // Capitalize the first letter of the site name
                    String siteName = socialSite.get(position);
                    char[] stringArray = siteName.toCharArray();
                    // Each name must be non-empty, since index 0 is read; for example, "blog"
                    // becomes "Blog".
                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                    siteName = new String(stringArray);
                    urlText.setText(siteName);
                    // The icon key is the raw name from before capitalizing, and it must exist in
                    // bgMap because the value is unboxed to an int.
                    imgIcon.setImageResource(SplashScreen.bgMap.get(socialSite.get(position)));

                }
            }

            return v;
        }
}
