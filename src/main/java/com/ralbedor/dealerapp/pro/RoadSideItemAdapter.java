/*
 * Shows one row per RoadSide entry, with its name, its number and an icon loaded from a PNG in the
 * app's private file storage. getView reuses the recycled row when one is passed in and inflates
 * the row layout otherwise, then fills the two texts from the entry. The icon depends on shared
 * state in SplashScreen. If the chosen location overrides manufacturer numbers, the row shows the
 * location logo. Otherwise the manufacturer whose name matches the entry's name, ignoring case,
 * supplies the id used in the icon's file name.
 */
package com.ralbedor.dealerapp.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.RoadSide;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class RoadSideItemAdapter extends ArrayAdapter<RoadSide> {
	private ArrayList<RoadSide> roadsideArray;

	public RoadSideItemAdapter(Context context,	int textViewResourceId,
			ArrayList<RoadSide> roadsideArray) {
		super(context, textViewResourceId, roadsideArray);
		// Keeps its own reference to the same list handed to super, so getView reads exactly the
		// entries that the ArrayAdapter counts.
		this.roadsideArray = roadsideArray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.pro_roadside_assistance_list_item, null);
		}

		// A null entry is skipped, and the row is returned unchanged; a recycled row then still
		// shows the texts and icon it last held.
		if (roadsideArray.get(position) != null) {

			TextView tvMakeName = (TextView) v.findViewById(R.id.roadsideAssistanceMake);
			TextView tvNumber = (TextView) v.findViewById(R.id.roadsideAssistanceNumber);
			ImageView icon = (ImageView) v.findViewById(R.id.roadsideAssistanceIcon);
	
			tvMakeName.setText(roadsideArray.get(position).name);
			tvNumber.setText(roadsideArray.get(position).number);
			
			// When the chosen location overrides manufacturer numbers, its one row shows the
			// location's own logo, "icon<chosen location>.png".
			if(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].override_manufacturer_roadside_numbers) {
				File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation +".png");
				Drawable d = Drawable.createFromPath(filePath.toString());
				icon.setImageDrawable(d);
			}
			else { //only loop through the manufacturers if the override is false
				String manuId = "";
				// Every manufacturer is scanned with no early exit, so with duplicate names the
				// last match's id wins. With no match manuId stays empty and the file name is just
				// "manuIcon" followed by ".png".
				for (int i = 0; SplashScreen.msMain.manufacturers.length > i; i++) {
					if (SplashScreen.msMain.manufacturers[i].name.equalsIgnoreCase(roadsideArray.get(position).name)) {
						manuId = SplashScreen.msMain.manufacturers[i].id;
					}
				}
				File filePath = SplashScreen.getAppContext().getFileStreamPath("manuIcon" + manuId +".png");
				// A file that is missing or cannot be decoded gives no drawable, so
				// setImageDrawable clears the icon rather than leaving a recycled row's old image.
				Drawable d = Drawable.createFromPath(filePath.toString());
				icon.setImageDrawable(d);
			}
		}
		return v;
	}
}
