/*
 * Fills each garage list row with a Vehicle's make, a "year model (name)" line, its VIN and a
 * photo. getView asks getImageFileName for the vehicle's jpg, which lives in the public Pictures
 * directory under a folder named after the app name, with whitespace turned into underscores. If
 * loading that file raises a NullPointerException, the row falls back to a padded, centered
 * placeholder image.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.io.File;
import java.util.ArrayList;

public class MyGarageAdapter extends ArrayAdapter<Vehicle> {

	private ArrayList<Vehicle> vehicleList;
	Context context;
	
	public MyGarageAdapter(Context context, int textViewResourceId,
			ArrayList<Vehicle> vehicleList) {
		
		super(context, textViewResourceId, vehicleList);
		this.vehicleList = vehicleList;
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			LayoutInflater i = (LayoutInflater)getContext()
								.getSystemService
								(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when there is no recycled view to reuse. No holder is kept,
			// so the findViewById calls below run again on every bind.
			v = i.inflate(R.layout.pro_my_garage_list_item, null);
		}
		
        if (vehicleList != null) 
        {
        	TextView make = (TextView) v.findViewById
        			(R.id.myGarageMakeTextView);
        	TextView model = (TextView) v
        			.findViewById(R.id.myGarageModelTextView);
        	TextView vin = (TextView) v.findViewById
					(R.id.myGarageVinTextView); 
        	ImageView carImage = (ImageView) v.findViewById
        			(R.id.myGarageIcon);
        	
        	// The row is filled only when the make view is found. The model, VIN and image views
        	// are then used without their own null checks.
        	if (make != null)
        	{
        		// For example, year 2010, model Civic and name Daily give the text "2010 Civic
        		// (Daily)".
        		String modelString = (vehicleList.get(position)
        				.getYear() + " " + 
        				vehicleList.get(position).getModel() + " (" + 
        						vehicleList.get(position)
        				.getName() + ")");
        		
        		model.setText(modelString);
        		make.setText(vehicleList.get(position).getMake());
        		vin.setText(vehicleList.get(position).getVin());

				try 
				{
					// Padding and scale type are reset on every successful load. A recycled row
					// may still carry the placeholder settings (right padding 28, CENTER_INSIDE)
					// from an earlier bind.
					carImage.setPadding(0, 0, 0, 0);
					carImage.setScaleType(ScaleType.CENTER_CROP);
					carImage.setImageBitmap(Utils.
	        				compressImageFile
	        				(getImageFileName(vehicleList
									.get(position)), 80));
				} catch (NullPointerException e){
					
					// The extra right padding and CENTER_INSIDE keep the placeholder from being
					// cropped the way photos are.
					carImage.setPadding(0, 0, 28, 0);
					carImage.setScaleType(ScaleType.CENTER_INSIDE);
					carImage.setImageResource
					(R.drawable.inventory_list_no_image_placeholder);
				}
        	}
        }
        
		return v;
	}
	
	/**
	 * getImageFileName() - Checks for existing image file in
	 * device memory. 
	 * 
	 * @param vehicle
	 * @return Filename if one exists, or null if no file exists
	 */
	private File getImageFileName(Vehicle vehicle)
	{
		String vehicleName = vehicle.getName();
		
		// Both the vehicle name and the app name go through the same whitespace replacement, so
		// the path built here matches the naming scheme used for the stored photo.
		vehicleName = removeSpacesInString(vehicleName);
		
		String appName = SplashScreen.getAppContext().getResources()
				.getString(R.string.app_name);
		
		appName = removeSpacesInString(appName);
		
		File mediaStorageDir = 
				new File(Environment
				.getExternalStoragePublicDirectory
				(Environment.DIRECTORY_PICTURES), appName);
		
		File mediaFile = new File(mediaStorageDir.getPath() + 
				File.separator + vehicleName + ".jpg");
		
        // A null result means no photo can be used: either external storage isn't mounted or the
        // file is absent. getView's catch handles that case with the placeholder.
        if (!Environment.getExternalStorageState()
        		.equals(Environment.MEDIA_MOUNTED))
        {
        	mediaFile = null;
        }
        
        else if (!mediaFile.exists())
        {
        	// File doesn't exist
        	mediaFile = null;
        }
        
        else if (!mediaStorageDir.exists())
        {
            if (! mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");

                mediaFile = null;
            }
        }
        
        return mediaFile;
	}
	
	private String removeSpacesInString(String text)
	{
		// Each run of whitespace becomes a single underscore, so "My  Red Car" becomes
		// "My_Red_Car" and the file looked up is My_Red_Car.jpg.
		text = text.replaceAll("\\s+", "_");
		return text;
	}
}
