/*
 * Binds department names to rows of a list, giving rows alternating backgrounds from the chosen
 * location's button theme. getView reuses a recycled row when offered or inflates
 * lite_list_item_dept, sets the name, then picks the background by row parity.
 */
package com.ralbedor.dealerapp;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.ralbedor.dealerapp.shared.AutoResizeTextView;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.util.ArrayList;

public class DeptItemAdapter extends ArrayAdapter<String> {

    private ArrayList<String> deptName;

    public DeptItemAdapter(Context context, int textViewResourceId,
                           ArrayList<String> deptName) {
        super(context, textViewResourceId, deptName);
        this.deptName = deptName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is; its text and background are always overwritten below, so
        // old values never show.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lite_list_item_dept, null);
        }

        if (deptName != null) {
            RelativeLayout deptLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutDeptListItem);
            AutoResizeTextView tvDeptName = (AutoResizeTextView)v.findViewById(R.id.dept_name);
            // If the row has no dept_name view, it is returned without text or background.
            if (tvDeptName != null) {
                tvDeptName.setText(deptName.get(position));

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    tvDeptName.setTextSize(16);

                // The theme is read from static state on every bind, not stored in the adapter.
                String buttonBg = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].button_theme;

                // alternate row backgrounds
                if(position % 2 == 0)
                {
                    // Even positions get the grey cell and odd ones the blue, e.g. row 0 uses
                    // "custom_cell_bg_grey_" plus the theme; the key must be in bgMap.
                    deptLayout.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_grey_"+buttonBg));
                }
                else
                {
                    deptLayout.setBackgroundResource(SplashScreen.bgMap.get("custom_cell_bg_blue_"+buttonBg));
                }
            }
        }
        return v;
    }
}
