/*
 * Binds Inventory entries to list rows showing year and make, model, colour, body, mileage and
 * price, plus a thumbnail. Rows use the holder pattern: views are looked up once when a row is
 * inflated, stored as the row's tag and read back on reuse. Thumbnails go through the shared
 * InventoryBitmapManager singleton, whose loading placeholder is set in the constructor. Entries
 * with no photo get a bundled placeholder image instead.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Inventory;

import java.util.ArrayList;

public class InventoryAdapter extends ArrayAdapter<Inventory> {


    /**
     * Caches the row's child views so recycled rows skip findViewById on every bind.
     */
    public static class ViewHolder {
        public TextView make;
        public TextView model;
        public TextView color;
        public TextView trim;
        public TextView mileage;
        public TextView price;
        public ImageView image;
        public ImageView itemBackGround;
        public LinearLayout certified;
    }

	private ArrayList<Inventory> invList;
	private Activity context;
    ImageView carImage;
    /**
     * Static, so every adapter shares one bitmap manager; each new adapter sets its placeholder
     * again from the loading drawable.
     */
    public static InventoryBitmapManager bmpManager = InventoryBitmapManager.INSTANCE;

	public InventoryAdapter(Activity context, int textViewResourceId,
			ArrayList<Inventory> invList) {
		super(context, textViewResourceId, invList);
		this.invList = invList;	
		this.context = context;
        bmpManager.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading));
	}
    /**
     * Defers to ArrayAdapter, so the count is the size of the list passed to the constructor.
     */
    @Override
    public int getCount(){
        return super.getCount();
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
        ViewHolder holder;

        if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.pro_inventory_list_item, null);


            holder = new ViewHolder();
            holder.make = (TextView) v.findViewById(R.id.inventoryMakeTextView);
            holder.model = (TextView) v.findViewById(R.id.inventoryModelTextView);
            holder.color = (TextView) v.findViewById(R.id.inventoryColorTextView);
            holder.trim = (TextView) v.findViewById(R.id.inventoryTrimTextView);
            holder.mileage = (TextView) v.findViewById(R.id.inventoryMileageTextView);
            holder.price = (TextView) v.findViewById(R.id.inventoryPriceTextView);
            holder.image = (ImageView) v.findViewById(R.id.inventoryIcon);
            holder.itemBackGround = (ImageView) v.findViewById(R.id.inventoryListItemBg);
            holder.certified = (LinearLayout) v.findViewById(R.id.inventoryCertifiedLabel);

            // The certified label is set invisible here and again on every bind, so this adapter
            // never shows it.
            holder.certified.setVisibility(View.INVISIBLE);

            v.setTag(holder);
		}
        else {
            holder = (ViewHolder)v.getTag();
        }

	    // Density converts the 17 dp right padding to pixels: at density 2.0, 17 * 2 + 0.5 = 34.5,
	    // which truncates to 34 px; at 1.5 it gives 26 px.
	    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();


		if (invList != null) {

            // Year and make share one text, for example 2012 and "Honda" show as "2012 Honda";
            // mileage gets a " miles" suffix.
            holder.make.setText(invList.get(position).year + " " + invList.get(position).make);
            holder.model.setText(invList.get(position).model);
            holder.color.setText(invList.get(position).exterior_color);
            holder.trim.setText(invList.get(position).body);
            holder.mileage.setText(invList.get(position).mileage + " miles");
            holder.price.setText(invList.get(position).sale_price_display);
            holder.certified.setVisibility(View.INVISIBLE);

			// photos_thumb holds a comma-separated list, and only the first URL is used:
			// "a.jpg,b.jpg" gives tokens[0] = "a.jpg".
			String url = invList.get(position).photos_thumb;
			String delim = "[,]";
			String[] tokens = url.split(delim);

			// An empty photos_thumb splits to a single empty token, and a leading comma such as
			// ",b.jpg" also yields an empty first token, so both show the no-image placeholder.
			if (tokens[0].equals("")){
                holder.image.setPadding(0, 0, (int) (17 * metrics.density + 0.5f), 0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.image
                        .setImageResource(R.drawable.inventory_list_no_image_placeholder);
            }
            else {
                // Padding and scale type are reset because a recycled row may still carry the
                // placeholder's padding and CENTER_INSIDE setting.
                holder.image.setPadding(0, 0, 0, 0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bmpManager.loadBitmap(tokens[0], holder.image, 0,0);
            }
        }
		return v;
	}
}
