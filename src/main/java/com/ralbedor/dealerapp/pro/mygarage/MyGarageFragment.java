package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.util.ArrayList;

/**
 * Lists the stored vehicles with the default one first, or shows an empty-state prompt when there
 * are none.
 */
public class MyGarageFragment extends Fragment {
	
	Context context = getActivity();
	ArrayList<Vehicle> allVehicles;
	private VehiclesDataSource datasource;
	ListView listView;
	RelativeLayout addFirstCar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
	{
		// A null container means the fragment has no place in the layout, so no view is built.
		if ( container == null )
		{
			return null;
		}
		
		allVehicles = new ArrayList<Vehicle>(); // the arraylist with all the vehicles
		datasource = new VehiclesDataSource(getActivity());
		datasource.open(); // open the database
		// Loaded here so the list is ready before onActivityCreated chooses between the empty
		// state and the list. Changes made later appear only when the view is created again.
		allVehicles = (ArrayList<Vehicle>) datasource.getAllVehiclesDefaultFirst(); // get all the vehicles
		datasource.close(); // close the database
		
	    // Tells the activity that this fragment has its own option menu to be inflated.
	    setHasOptionsMenu(true);
	    return inflater.inflate(R.layout.pro_my_garage_tab,container, false);
	    
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		RelativeLayout bgLayout = (RelativeLayout) getView().findViewById(R.id.proMyGarageBg);
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(
				SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));
		
		listView = (ListView) getView().findViewById(R.id.myGarageListView);
		addFirstCar = (RelativeLayout) getView().findViewById(R.id.proMyGarageTabEmptyAddVehicle);
		
		if ( allVehicles.size() == 0 ) // if there are no vehicles to show
		{
			// get rid of the shadow ImageViews
			ImageView topShadow = (ImageView) getActivity().findViewById(R.id.proMyGarageListViewTopShadow);
			topShadow.setVisibility(View.GONE);
			ImageView bottomShadow = (ImageView) getActivity().findViewById(R.id.proMyGarageListViewBottomShadow);
			bottomShadow.setVisibility(View.GONE);
			
			// Initially hide the list view and show some other stuff
			listView.setVisibility(View.GONE);
			
			// add listener to the add vehicle button
			addFirstCar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) { // starts add/edit vehicle activity
			    	Intent intent = new Intent(getActivity(), VehicleAddEditView.class);
			        // This button passes "empty" where the add button below passes "new".
			        // VehicleAddEditView receives either marker in place of a vehicle name.
			        intent.putExtra("chosenVehicleName", "empty");
			        // Started from the activity, so the result is delivered to the activity rather
			        // than to this fragment.
			        getActivity().startActivityForResult(intent, 0);
			    }
			});
			
		}
		else // if there are more than 0 vehicles to show
		{
			
			// Initially hide no vehicles found text
			ImageView carImage = (ImageView) getView().findViewById(R.id.proMyGarageTabEmptyCarImage);
			TextView addCarTv = (TextView) getView().findViewById(R.id.proMyGarageEmptyNoVehiclesTextView);
			TextView fluffText = (TextView) getView().findViewById(R.id.proMyGarageEmptyFluffTextView);
			
			carImage.setVisibility(View.GONE);
			addCarTv.setVisibility(View.GONE);
			fluffText.setVisibility(View.GONE);
			addFirstCar.setVisibility(View.GONE);
			
			listView.setAdapter(new MyGarageAdapter(getActivity(),
		    		R.layout.pro_my_garage_list_item, allVehicles)); // make the list view
			listView.invalidate(); // redraw the list view
			listView.setClickable(true); // make the list view clickable
			listView.setDivider(null); // remove list divider
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // highlight at choice
			
			/* On item click, open new activity with the selected vehicle in a 
		     * vehicle detail view.
		     */
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
		    	public void onItemClick(AdapterView<?> parent, View view,
		    			int position, long id) {
		    		
		    		//Stats measurement
					String[] views = {"My Garage Vehicle Viewed"};
					Utils.pushToFlurryAPI(views);
					
		    	    Intent intent = new Intent(getActivity(), MyGarageDetailView.class);
		            // The position indexes allVehicles directly. This holds because the adapter
		            // was built from the same list in the same order.
		            intent.putExtra("chosenVehicleName", allVehicles.get(position).getName());
		            getActivity().startActivityForResult(intent, 0);
		    	    
		    	}
		    });
		    
		    /*
		     * On long click, open new activity with the selected vehicle in a 
		     * vehicle add edit view.
		     */
		    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    	@Override
		    	public boolean onItemLongClick(AdapterView<?> parent, View view,
		    			int position, long id) {
		    		
		    	    Intent intent = new Intent(getActivity(), VehicleAddEditView.class);
		            intent.putExtra("chosenVehicleName", allVehicles.get(position).getName());
		            getActivity().startActivityForResult(intent, 0);
		            
		    		return true;
		    	}
		    });
			
		}
		
		Button addVehicle = (Button) getActivity().findViewById(R.id.proMyGarageAddBtn);
		
		addVehicle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) { // starts add/edit vehicle activity
		    	Intent intent = new Intent(getActivity(), VehicleAddEditView.class);
		        intent.putExtra("chosenVehicleName", "new");
		        getActivity().startActivityForResult(intent, 0);
		    }
		});
		
    	super.onActivityCreated(savedInstanceState);
	}
	
}
