/*
 * Adapts a list of bank names to dialog rows, each showing a name and an icon loaded from the
 * app's private files. getView reuses recycled rows through ViewHolder tags and looks up each name
 * in ToolKitFragment.bankMap to find its index into the chosen location's links. The link's
 * type_of_icon then decides which icon file to load.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class BankDialogAdapter extends ArrayAdapter<String>{
	private ArrayList<String> bankList;
	private Activity context;
	
	/**
	 * Caches a row's child views in its tag, so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public ImageView icon;
		
	}
	
	public BankDialogAdapter(Activity context, int textViewResourceId, ArrayList<String> bankList) {
		super(context, textViewResourceId, bankList);
		
		this.bankList = bankList;
		this.context = context;
	}
	
	/**
	 * Delegates to ArrayAdapter, whose count is the size of the list given to the constructor.
	 */
	public int getCount() {
		return super.getCount();
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// stored as the tag. Otherwise the holder is read back from the tag.
		if(v==null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.bank_dialog_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.bankDialogIcon);
			holder.name = (TextView) v.findViewById(R.id.bankDialogName);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		if(bankList!=null) {
			holder.name.setText(bankList.get(position));
			// Every name in bankList must be a key of bankMap, because the Integer result is
			// unboxed to an int. That int indexes the chosen location's links.
			int manuIdLocation = ToolKitFragment.bankMap.get(bankList.get(position));
			// Uploaded icons are stored per location and link, so location 1, link 3 reads
			// Loc1Link3.png. Any other type reads manuIcon followed by the link's
			// manufacturer_icon_id and ".png". createFromPath returns null for a missing or
			// unreadable file, which leaves the icon empty.
			if (SplashScreen.msMain.locations[SplashScreen.nChosenLocation].links[manuIdLocation].type_of_icon.equals("uploaded")) {
				File filePath = SplashScreen.getAppContext().getFileStreamPath("Loc" + SplashScreen.nChosenLocation + "Link" + manuIdLocation + ".png");
                
                Drawable d = Drawable.createFromPath(filePath.toString());
                holder.icon.setImageDrawable(d);
			} else {
				File filePath = SplashScreen.getAppContext().getFileStreamPath("manuIcon" + SplashScreen.msMain.locations[SplashScreen.nChosenLocation].links[manuIdLocation].manufacturer_icon_id + ".png");
				
                Drawable d = Drawable.createFromPath(filePath.toString());
                holder.icon.setImageDrawable(d);
			}
		}
		
		return v;
	}

}
