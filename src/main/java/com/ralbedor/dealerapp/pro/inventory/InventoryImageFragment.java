/*
 * Displays one photo of the vehicle selected in InventoryListViewActivity, with a button that
 * shares the photo link and vehicle details as plain text. newInstance stores the photo index in
 * the arguments. onCreate turns it into nChosenImage, preferring a saved value after re-creation.
 * onCreateView then uses nChosenImage to pick the URL from the vehicle's comma-separated
 * photos_normal list.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Inventory;

public class InventoryImageFragment extends SherlockFragment 
{

	/**
	 * Static, so every instance shares it; each instance copies it into its own nChosenImage
	 * during onCreate, and later code reads only nChosenImage.
	 */
	private static int mNum;
	int nChosenImage;
	Bitmap bitmap;
	
	ImageView mainImage;
	
	View v;
	
	InventoryBitmapManager bmpManager = InventoryBitmapManager.INSTANCE;
	
	ProgressBar mainImageProgress;

	Button shareBtn;
	
	/**
	 * Create a new instance of InventoryImageFragment, providing "num" as an argument.
	 */
	public static Fragment newInstance(int num) 
	{
		InventoryImageFragment f = new InventoryImageFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Without arguments the fallback is nChosenImage, which is still its default 0 on a fresh
		// instance, so the index becomes 0.
		mNum = getArguments() != null ? getArguments().getInt("num") : nChosenImage;

		// A saved index from onSaveInstanceState wins over the argument, so the same photo stays
		// shown across re-creation.
		if(savedInstanceState != null)
			nChosenImage = savedInstanceState.getInt("nChosenImage");
		else
			nChosenImage = mNum;
		
		Log.d("TEST", "mNum is equal to: "+mNum);
	}

	/**
	 * Shows the chosen photo of the vehicle with a share button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		v = inflater.inflate(R.layout.pro_image_activity, container, false);

		mainImage = (ImageView) v.findViewById(R.id.ImageActivityImage);
		mainImageProgress = (ProgressBar) v.findViewById(R.id.ImageActivityProgressBar);
		
		mainImageProgress.setVisibility(View.GONE);

		// The vehicle index comes from the hosting activity's intent, not from this fragment's
		// arguments, so every page in one pager shows the same vehicle; a missing extra selects
		// entry 0.
		final Inventory nChosenVehicle = InventoryListViewActivity.invList.get(getActivity().getIntent().getIntExtra("nChosenVehicle", 0));
		// Splitting on commas gives one URL per photo; for example "a.jpg,b.jpg" yields two
		// entries with valid indexes 0 and 1.
		final String[] photosNormal = nChosenVehicle.photos_normal.split("[,]");
		
		// The image is requested at 640 by 480 only when nChosenImage is within the photo count;
		// otherwise the view stays empty.
		if(nChosenImage < photosNormal.length)
			bmpManager.loadBitmap(photosNormal[nChosenImage], mainImage, 640, 480);
	
		
		shareBtn = (Button) v.findViewById(R.id.inventoryImageShareBtn);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The shared text holds the photo URL, then the year, make and model, then the app
				// name and a store link built from the bundle_id string resource.
				String shareText = photosNormal[nChosenImage]+"\n\n"+nChosenVehicle.year+" "
						+nChosenVehicle.make+" "+nChosenVehicle.model+"\n\n\n"
						+"Shared by "+getString(R.string.app_name)+"\n"
						+"https://play.google.com/store/apps/details?id="+getString(R.string.bundle_id);

				Intent appIntent = new Intent(Intent.ACTION_SEND)
					    .setType("text/plain")
					    .putExtra(Intent.EXTRA_TEXT, shareText);
					 startActivity(appIntent);
			}
		});
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putInt("nChosenImage", nChosenImage);
		super.onSaveInstanceState(savedInstanceState);
	}

}
