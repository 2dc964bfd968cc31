/*
 * Shows a list of option strings, one per row, in rows inflated from the bank_dialog_list_item
 * layout with the icon hidden. Recycled rows are reused through a ViewHolder kept in each row's
 * tag, so the icon and name lookups run only once per row view.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;

import java.util.ArrayList;

public class CreateVehicleAdapter extends ArrayAdapter<String> {
	 
    private ArrayList<String> optionsList;
    private Activity context;
 
    public CreateVehicleAdapter(Activity context, int textViewResourceId, ArrayList<String > optionsList) 
    {
        super(context, textViewResourceId, optionsList);
        this.optionsList = optionsList;
        this.context = context;
    }
   
    @Override
    public int getCount()
    {
        return super.getCount();
    }
   
   
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        ViewHolder holder;
        if (v == null) 
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bank_dialog_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.bankDialogIcon);
            holder.name = (TextView) v.findViewById(R.id.bankDialogName);
            // The holder is stored in the tag so that later calls with this recycled row can skip
            // findViewById.
            v.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) v.getTag();
        }
       
        if (optionsList != null) 
        {
            holder.name.setText(optionsList.get(position));
            // The icon is hidden on every bind, so no row ever shows it, whether the row is new or
            // recycled.
            holder.icon.setVisibility(View.GONE);
        } 
        return v;
    }
 
    public static class ViewHolder 
    {
        public ImageView icon;
        public TextView name;
    }
}
