/*
 * Shows the inventory menu for the dealer location currently chosen in SplashScreen's static
 * state. Once the activity exists, onActivityCreated picks one of two button setups. When the
 * location has an inventory override URL, only the browse button stays, and it opens that URL in a
 * web view. Otherwise browse, search and favorites each launch their own inventory screen.
 * onResume reloads the saved favorites from InventoryDataSource, and the favorites click handler
 * reads that list when clicked to choose where to go.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.util.ArrayList;

public class InventoryFragment extends Fragment 
{

	public final static String PREFS_NAME = "XMLDate";
	
	int numOfUsedVehicles;
	int numOfNewVehicles;

	String inventoryUrl, invDateFromDev = null;
	/**
	 * Evaluated when the fragment object is constructed, so it reflects the location chosen at
	 * that moment, not one chosen later.
	 */
	String inventoryId = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].inventory_id;
	String query, inventoryLastUpdated;

	String invOverride;
	
	/**
	 * Replaced on every onResume with the items read from InventoryDataSource; this empty list
	 * only holds until the first resume.
	 */
	ArrayList<Inventory> favorites = new ArrayList<Inventory>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// onActivityCreated calls getView() and uses the result directly, so it relies on this
		// branch having inflated a view.
		if (container == null) 
	        return null; // No containing frame, so there is no view hierarchy to create.
		else
			return inflater.inflate(R.layout.pro_inventory_activity,
                							 container, false);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);    

		invOverride = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].inventory_override_url;

		RelativeLayout inventoryBg = (RelativeLayout) getView().findViewById(R.id.inventory_bg_layout);
		inventoryBg.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));
		
		RelativeLayout browseButton = (RelativeLayout) getView().findViewById(R.id.inventory_button_browse);
		RelativeLayout searchButton = (RelativeLayout) getView().findViewById(R.id.inventory_button_search);
		RelativeLayout favoritesButton = (RelativeLayout) getView().findViewById(R.id.inventory_button_favorites);
		
		// An override of length 0 or 1 counts as absent; a two-character value already switches to
		// the web-view layout. The value must not be null, since length() is called on it.
		if(invOverride.length() > 1)
		{
			searchButton.setVisibility(View.GONE);
			favoritesButton.setVisibility(View.GONE);
			
			View upperSeperator = getView().findViewById(R.id.inventoryUpperSeperator);
			View lowerSeperator = getView().findViewById(R.id.inventoryLowerSeperator);
			
			upperSeperator.setVisibility(View.GONE);
			lowerSeperator.setVisibility(View.GONE);
			
			browseButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(getActivity(), dealerappWebView.class);
					intent.putExtra("url", invOverride);
					// Started through the host activity, so any result goes to the activity rather
					// than to this fragment.
					getActivity().startActivityForResult(intent, 0);
				}
			});
		}
		else
		{
			browseButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent myIntent = new Intent(getActivity(), InventoryBrowseActivity.class);
					startActivity(myIntent);
				}
			});

			searchButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent myIntent = new Intent(getActivity(), InventorySearchActivity.class);
					startActivity(myIntent);
				}
			});

			favoritesButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The field is read at click time, so this uses the list loaded by the latest
					// onResume. An empty list opens InventoryFavoritesActivity, while three saved
					// items open the list view in favorites mode with numOfVehicles set to 3.
					if(favorites.size() == 0)
					{
						Intent myIntent = new Intent(getActivity(), InventoryFavoritesActivity.class);
						startActivity(myIntent);
					}
					else
					{
						Intent myIntent = new Intent(getActivity(), InventoryListViewActivity.class);
						myIntent.putExtra("newOrUsed", "favorites");
						myIntent.putExtra("numOfVehicles", favorites.size());
						startActivity(myIntent);
					}
				}
			});
		}
	}


	@Override
	public void onResume()
	{
		InventoryDataSource datasource = new InventoryDataSource(getActivity());
		// The data source is opened only for this read and closed right after it, and each return
		// to this fragment reloads favorites that other screens may have changed.
		datasource.open();
		favorites = datasource.getItems();
		datasource.close();
		
		super.onResume();
	}
}
