/*
 * Shows one vehicle from the shared inventory list. onCreate picks its index from the "num"
 * argument, or from InventoryListViewActivity.nChosenVehicle when there are no arguments, and
 * splits its comma-separated photo strings. onCreateView then builds the background, the action
 * rows, the text fields, the large image, the thumbnail gallery, the favorites toggle and the
 * share button, so onCreate must run first. Favorites live in the static favList and in the
 * InventoryDataSource table, and the toggle's initial state comes from a VIN lookup. The Flurry
 * session spans onStart to onStop, and onDetach releases bitmaps and view references.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.pro.ui.IdentityActivity;
import com.ralbedor.dealerapp.pro.ui.MailActivity;
import com.ralbedor.dealerapp.shared.FixedGallery;
import com.ralbedor.dealerapp.shared.Inventory;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.util.ArrayList;

public class InventoryDetailFragment extends SherlockFragment{
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; chosenPosition keeps
	 * this instance's own copy.
	 */
	private static int mNum;	
	/**
	 * The position is stored under "num", which is the key onCreate reads back.
	 */
	public static Fragment newInstance(int position) {
    	InventoryDetailFragment f = new InventoryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("num", position);
        f.setArguments(args);
        return f;
    }
	
	/**
	 * Takes the list reference once, at class initialization; onCreate reads
	 * InventoryListViewActivity.invList directly instead.
	 */
	public static ArrayList<Inventory> invList = InventoryListViewActivity.invList;
	/**
	 * Shared by all instances; addToFavoritesDb and removeFromFavoritesDb replace it with the
	 * database contents.
	 */
	public static ArrayList<Inventory> favList = new ArrayList<Inventory>();
	Inventory nChosenVehicle;
	View v;
	ImageView bigImage;
	ImageView galleryImageView;
	float density;
	Bitmap b,bitmapFromCache;
	int chosenPosition;
	/**
	 * Built on SplashScreen's application context and opened and closed around each query rather
	 * than held open.
	 */
	InventoryDataSource dbSource = new InventoryDataSource(SplashScreen.getAppContext());
	private static final String PREFS_NAME = "UserData";
	Context context;
	String[] photosNormal;
	String[] thumbs;
	String[] tokens;
	InventoryBitmapManager imageLoader = InventoryBitmapManager.INSTANCE;
	FixedGallery gallery;
	
	@Override
    public void onStart() {
        super.onStart();
        // A session starts only when a Flurry key is configured, but onStop ends the session
        // unconditionally.
        if (SplashScreen.msMain.flurryKey.length() != 0){
        	FlurryAgent.onStartSession(getActivity().getBaseContext(), SplashScreen.msMain.flurryKey);
        }
    }
	
	@Override
    public void onStop() {
        super.onStop();
		FlurryAgent.onEndSession(getActivity().getBaseContext());
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // For example, newInstance(3) gives mNum 3; a fragment created without arguments shows the
        // list activity's current selection.
        mNum = getArguments() != null ? getArguments().getInt("num") : InventoryListViewActivity.nChosenVehicle;
        Log.d("TEST","mNum is: "+mNum);
        nChosenVehicle = InventoryListViewActivity.invList.get(mNum);
        // split("[,]") turns "a,b" into ["a","b"] and an empty string into [""], so index 0 always
        // exists.
        photosNormal = nChosenVehicle.photos_normal.split("[,]");
        b = null;
        // A cache hit is shown directly in onCreateView; a miss makes onCreateView request the
        // image through imageLoader.loadBitmap.
        b = imageLoader.getBitmapFromCache(photosNormal[0]);
        thumbs = nChosenVehicle.photos_thumb.split("[,]");
        context = getActivity(); 
        density = getActivity().getResources().getDisplayMetrics().density;
        // Later click handlers pass this per-instance index, because another instance may already
        // have overwritten the static mNum.
        chosenPosition = mNum;
        ActionBar bar = getSherlockActivity().getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState){
    	v = inflater.inflate(R.layout.pro_inventory_detail_view, container, false);
	    final LinearLayout bgLayout = (LinearLayout)v.findViewById(R.id.inventoryDetailBackgroundLayout);
    	bgLayout.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));
		setButtonItems(v);
		// This repeats the thumbs split; its length drives the "images available" text.
		tokens = nChosenVehicle.photos_thumb.split("[,]");
		this.setVehicleFields(tokens, v);
		bigImage = (ImageView)v.findViewById(R.id.inventoryDetailLargeImage);
		bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bigImage.setImageBitmap(null);
		// Passing 0 and 0 as the sizes requests the full-size photo, unlike the gallery's fixed
		// thumbnail size.
		if(b != null) {
			bigImage.setImageBitmap(b);
		}else{
			imageLoader.loadBitmap(photosNormal[0], bigImage, 0, 0);			
		}
		//Get Screen Size
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gallery = (FixedGallery)v.findViewById(R.id.inventoryDetailGallery);
        gallery.setSpacing(5);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        // The left margin is minus two thirds of the screen width: on a 720 px wide screen, 720 /
        // 1.5 = 480, so the margin is -480 px.
        mlp.setMargins(-(int)(metrics.widthPixels / 1.5), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        gallery.setAdapter(new ImageAdapter(context));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				Intent myIntent = new Intent(getActivity(), InventoryImageFragmentPagerSupport.class);
				myIntent.putExtra("makeModel", nChosenVehicle.make +" "+nChosenVehicle.model);
				// The pager receives the vehicle index and the tapped thumbnail position.
				myIntent.putExtra("nChosenVehicle", chosenPosition);
	            myIntent.putExtra("nChosenImage", position); 
	            // All the vehicle's images; the pager opens at the tapped one.
	            myIntent.putExtra("numOfVehicles", thumbs.length);
	            startActivity(myIntent);
			}
        });
        
        final ToggleButton togglebutton = (ToggleButton)v.findViewById(R.id.inventoryDetailFavoritesToggleButton);
		togglebutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checking the toggle adds the vehicle to favList before syncing the database and
				// logs a Flurry event; unchecking deletes the database row first, then removes the
				// vehicle from the reloaded list.
				if(togglebutton.isChecked()==true){
					favList.add(nChosenVehicle);
					addToFavoritesDb();
					String[] params = {"Vehicle Favorited"};
					Utils.pushToFlurryAPI(params);
				}else if(togglebutton.isChecked()==false){
					removeFromFavoritesDb();
					favList.remove(nChosenVehicle);
				}	
			}			
		});
		final Button thumbsGridBtn = (Button)v.findViewById(R.id.inventoryDetailThumbnailBtn);
		thumbsGridBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {				
				Intent myIntent = new Intent(getActivity(), InventoryThumbGridActivity.class);
				myIntent.putExtra("makeModel", nChosenVehicle.make +" "+nChosenVehicle.model);
		        myIntent.putExtra("nChosenVehicle", chosenPosition);
		        startActivity(myIntent);
			}
		});
		final Button shareBtn = (Button)v.findViewById(R.id.inventoryDetailShareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// The shared text is the first normal-size photo entry, then the year, make and
				// model, then the app name and a store link built from bundle_id.
				String shareText = 
						photosNormal[0]+ 
						"\n\n" + nChosenVehicle.year + " " + nChosenVehicle.make + " " + nChosenVehicle.model + 						
						"\n\n\nShared by " + getString(R.string.app_name) +
						"\nhttps://play.google.com/store/apps/details?id="
						+ getString(R.string.bundle_id);
				Intent appIntent = new Intent(Intent.ACTION_SEND)
					.setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(appIntent);
			}
		});       
		return v;
	}
	
	@Override
    public void onDetach() {
		// This releases the bitmap taken from the cache in onCreate and clears the large image,
		// the gallery adapter and the last gallery cell.
		if(b!=null) {
			b.recycle();
			b = null;
		}
		bigImage.setImageBitmap(null);
		gallery.setAdapter(null);
		galleryImageView.setImageBitmap(null);
		// bitmapFromCache is not assigned in this class, so the catch absorbs the
		// NullPointerException when it is null.
		try {
			bitmapFromCache.recycle();
		}catch (NullPointerException e) {

		}
        super.onDetach();
    }
    
    /**
     * deleteVehicle is called for each favList entry. The entry is passed back to populateDb with
     * "favorites" only while getItemsBasedOnVin for the chosen vehicle's VIN returns an empty
     * list. For example, with favList [A, C], C chosen and no row yet for C's VIN, A is deleted
     * and re-inserted, then C is deleted and inserted.
     */
    private void addToFavoritesDb() {
		dbSource.open();
		for(int i = 0; favList.size() > i; i++) {
			dbSource.deleteVehicle(favList.get(i));
			if(dbSource.getItemsBasedOnVin(nChosenVehicle.vin).size() == 0){
				dbSource.populateDb(favList.get(i), "favorites");
			}
			
		}
		// favList is replaced by whatever getItems returns, so afterwards it reflects the stored
		// rows.
		favList = dbSource.getItems();
		dbSource.close();
	}
	
	private void removeFromFavoritesDb() {
		dbSource.open();
		dbSource.deleteVehicle(nChosenVehicle);
		favList = dbSource.getItems();
		dbSource.close();
	}
	
	/**
	 * Backs the thumbnail gallery: one cell per thumbs entry, and each item and id is simply its
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;

        public ImageAdapter(Context c) {
        }

        public int getCount() {
            return thumbs.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        /**
         * convertView is reused when offered. Each call overwrites the galleryImageView field, so
         * onDetach clears only the most recently bound cell.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// Used to populate the views in the gallery layout from the xml files 	
        	View view = null;
        	LayoutInflater mInflater = 
        			(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
        	if (convertView == null) {
        		view = mInflater.inflate(R.layout.gallery_image_view, parent, false);
        	} else {
        		view = convertView;
        	}
        	galleryImageView = (ImageView)view.findViewById(R.id.galleryImageView);
        	//If theres no image then display the place holder, if not display the thumbnail		
			if(thumbs[0].equals("")) {					
				galleryImageView.setPadding(0, 0, (int)(28 * density + 0.5f), 0);
				galleryImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				galleryImageView.setImageResource(R.drawable.inventory_list_no_image_placeholder);
			} else {	
				galleryImageView.setPadding(0, 0, 0, 0);				
				// The request size is 180 x 160 dp, which at density 2 becomes 360 x 320 px.
				imageLoader.loadBitmap(thumbs[position], galleryImageView, (int)(180 * density + 0.5f), (int)(160 * density + 0.5f));
			}
			
			// Each cell is 135 dp wide (270 px at density 2) and fills the gallery's height.
			ViewGroup.LayoutParams lp = new Gallery.LayoutParams((int)(135 * density + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
			galleryImageView.setLayoutParams(lp);				
			galleryImageView.setBackgroundColor(android.graphics.Color.WHITE);
			return galleryImageView;
        }
    }
	
	/**
	 * Fills the detail text views, showing "NA" for an empty mileage and "N/A" for other empty
	 * fields. Afterwards the favorites toggle is set checked when a row exists for this VIN; this
	 * code never sets it unchecked.
	 */
	private void setVehicleFields(String[] tokens, View v) { 
		TextView yearModel = (TextView)v.findViewById(R.id.inventoryDetailYearModel);
		yearModel.setText(nChosenVehicle.year +" "+ nChosenVehicle.model);
		TextView numOfImages = (TextView)v.findViewById(R.id.inventoryDetailNumberOfImages);
		// Exactly one token gets the singular text, so a vehicle with no photos still reads "1
		// image available".
		if(tokens.length == 1){
			numOfImages.setText(tokens.length + " image available");
		}else{
			numOfImages.setText(tokens.length + " images available");

		}
		
		TextView mileage = (TextView)v.findViewById(R.id.inventoryDetailMileage);
		if(nChosenVehicle.mileage.length()>0){
			mileage.setText(nChosenVehicle.mileage+" miles");
		}else{
			mileage.setText("NA");
		}
		TextView price = (TextView)v.findViewById(R.id.inventoryDetailSalePrice);
		// A price must be longer than two characters and not "$0.00": "$0" has length 2 and shows
		// "Call for Price", while "$12,500" is shown as is.
		if(nChosenVehicle.sale_price_display.length()>2&&!(nChosenVehicle.sale_price_display.equals("$0.00"))){
			price.setText(nChosenVehicle.sale_price_display);
		}else{
			price.setText("Call for Price");

		}
		TextView extColor = (TextView)v.findViewById(R.id.inventoryDetailExtColor);
		if(nChosenVehicle.exterior_color.length()>0){
			extColor.setText(nChosenVehicle.exterior_color);
		}else{
			extColor.setText("N/A");
		}
		TextView intColor = (TextView)v.findViewById(R.id.inventoryDetailIntColor);
		if(nChosenVehicle.interior_color.length()>0){
			intColor.setText(nChosenVehicle.interior_color);
		}else{
			intColor.setText("N/A");
		}
		TextView body = (TextView)v.findViewById(R.id.inventoryDetailBody);
		if(nChosenVehicle.body.length()>0){
			body.setText(nChosenVehicle.body);
		}else{
			body.setText("N/A");
		}
		TextView trim = (TextView)v.findViewById(R.id.inventoryDetailTrim);
		if(nChosenVehicle.trim.length() > 0){
			trim.setText(nChosenVehicle.trim);
		}else{
			trim.setText("N/A");
		}
		TextView doors = (TextView)v.findViewById(R.id.inventoryDetailDoors);
		if(nChosenVehicle.doors.length()>0){
			doors.setText(nChosenVehicle.doors);
		}else{
			doors.setText("N/A");
		}
		TextView trans = (TextView)v.findViewById(R.id.inventoryDetailTrans);
		if(nChosenVehicle.transmission.length()>0){
			trans.setText(nChosenVehicle.transmission);
		}else{
			trans.setText("N/A");
		}
		TextView stock = (TextView)v.findViewById(R.id.inventoryDetailStock);
		if(nChosenVehicle.stock.length()>0){
			stock.setText(nChosenVehicle.stock);
		}else{
			stock.setText("N/A");
		}
		TextView vin = (TextView)v.findViewById(R.id.inventoryDetailVin);
		if(nChosenVehicle.vin.length()>0){
			vin.setText(nChosenVehicle.vin);
		}else{
			vin.setText("N/A");
		}
		ToggleButton favorites = (ToggleButton)v.findViewById(R.id.inventoryDetailFavoritesToggleButton);
		dbSource.open();
		if(dbSource.getItemsBasedOnVin(nChosenVehicle.vin).size()>0){
			favorites.setChecked(true);
		}
		dbSource.close();
	}
	
	/**
	 * ButtonTypes, ButtonTitles and ButtonDescs are indexed in parallel, so the title and
	 * description arrays need at least as many entries as ButtonTypes. Each row's background key
	 * is "inventory_detail_button_" plus its type.
	 */
	private void setButtonItems(View v) {
		String[] btnTypes = getResources().getStringArray(R.array.ButtonTypes);
		String[] btnTitles = getResources().getStringArray(R.array.ButtonTitles);
		String[] btnDescs = getResources().getStringArray(R.array.ButtonDescs);
		String prefixString = "inventory_detail_button_";
	 	LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.inventoryDetailMainLayout);
	 	for(int i = 0; btnTypes.length > i; ++i) {
	 		RelativeLayout button = new RelativeLayout(getActivity());
	 		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		button.setBackgroundResource(SplashScreen.bgMap.get(prefixString+""+btnTypes[i]));
	 		RelativeLayout.LayoutParams mainTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		mainTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	 		int leftMarginDp = 85;
	 		int topMarginDp = 15;
	 		// The dp values are converted to px with rounding: at density 1.5, 85 dp becomes 128
	 		// px and 15 dp becomes 23 px (37 dp for the description becomes 56 px).
	 		int leftMargin = (int) (leftMarginDp * density + 0.5f);
	 		int topMargin = (int) (topMarginDp * density + 0.5f);
	 		mainTextParams.setMargins(leftMargin, topMargin, 0, 0);  
	 		TextView mainText = new TextView(getActivity());
	 		mainText.setText(btnTitles[i]);
	 		mainText.setTextSize(18);
	 		mainText.setTypeface(null,Typeface.BOLD);
	 		mainText.setTextColor(getResources().getColor(R.color.white));
	 		button.addView(mainText,mainTextParams);
	 		
	 		RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		subTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	 		leftMarginDp = 85;
	 		topMarginDp = 37;
	 		leftMargin = (int) (leftMarginDp * density + 0.5f);
	 		topMargin = (int) (topMarginDp * density + 0.5f);
	 		subTextParams.setMargins(leftMargin, topMargin, 0, 0);  
	 		TextView subText = new TextView(getActivity());
	 		subText.setText(btnDescs[i]);
	 		subText.setTextSize(13);
	 		button.addView(subText,subTextParams);
	 		button.setOnClickListener(buttonOnClick(button));
	 		// The row id is its array index, 0 to n-1; buttonOnClick uses it to look the type up
	 		// again in ButtonTypes.
	 		button.setId(i);
	 		mainLayout.addView(button,buttonParams);
	 	}
	 	
	}
	
	/**
	 * Types are matched case-insensitively, and a type with no matching branch does nothing when
	 * clicked.
	 */
	View.OnClickListener buttonOnClick(final RelativeLayout button) {
	   	return new View.OnClickListener() {
	   		public void onClick(View v) { 	
	   			InventoryListViewActivity.nChosenVehicle = chosenPosition; // the rows' screens read the vehicle shown here
	   			String[] btnTypes = getResources().getStringArray(R.array.ButtonTypes);
	   			if(btnTypes[button.getId()].equalsIgnoreCase("details")){
	   				Intent intent = new Intent(getActivity(),InventoryMoreDetailsActivity.class);
					startActivityForResult(intent, 0);
	   			}else if(btnTypes[button.getId()].equalsIgnoreCase("phone")){
	   				// Devices without telephony get a toast instead of the call dialog.
	   				if(Utils.isFeatureAvailable(getActivity(), "android.hardware.telephony")){
	                	alertCallDialog(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_phone);
	   				}else{
	   					Toast.makeText(context, getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
	   				}
	   			}else if(btnTypes[button.getId()].equalsIgnoreCase("vehicle_question")){
	   				// The message type is stored in SplashScreen.typeOfMessage and is also passed
	   				// to the form as an extra.
	   				SplashScreen.typeOfMessage = btnTypes[button.getId()];
	   				callMessageForm("vehicle_question");
	   			}else if(btnTypes[button.getId()].equalsIgnoreCase("quote")){
	   				SplashScreen.typeOfMessage = btnTypes[button.getId()];
	   				callMessageForm("quote");
	   			}else if(btnTypes[button.getId()].equalsIgnoreCase("carfax")){
	   				Intent myIntent = new Intent(getActivity(), dealerappWebView.class);
	   				// The Carfax report URL takes the VIN as a query parameter and opens in the
	   				// app's web view.
	   				myIntent.putExtra("url", "http://www.carfax.com/VehicleHistory/p/Report.cfx?vin=" + 
							nChosenVehicle.vin);		
	   				startActivityForResult(myIntent, 0);
				}
	   		}
		};
	}
	
	/**
	 * Without a saved first name, the identity screen opens first; otherwise the mail screen opens
	 * directly. Both receive the same extras.
	 */
	private void callMessageForm(String typeOfMessage) {
    	// A missing "firstName" key reads as "", so it is treated the same as an empty saved name.
    	SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String firstName = "";
		firstName = settings.getString("firstName", "");
		if(firstName.equalsIgnoreCase("")){
			Intent intent = new Intent(getActivity(),IdentityActivity.class);
			intent.putExtra("typeOfMessage", typeOfMessage);
			intent.putExtra("isMainDept", true);
			startActivityForResult(intent, 0);
		}else{
			Intent intent = new Intent(getActivity(),MailActivity.class);
			intent.putExtra("typeOfMessage", typeOfMessage);
			intent.putExtra("isMainDept", true);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * setCancelable(false) means only the two buttons can close the dialog; "Yes" hands the number
	 * to callNumber.
	 */
	public void alertCallDialog(String strNumber){
	    final String callNumber = strNumber;
	    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setMessage("Would you like to call \n"+strNumber)
	    .setCancelable(false)
	    .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	             dialog.cancel();
	        }
	    })
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		callNumber(callNumber);
	    	}
	    });
	    final AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	 } 
	    
	/**
	 * The number is prefixed with "tel:" for an ACTION_CALL intent. Any exception from building or
	 * starting the intent is printed and shown in a short toast with its message.
	 */
	public void callNumber(String strNumber){
	    String url = "tel:"+strNumber;
	    try {
	       Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
	       startActivity(intent);
	    } catch (Exception e) {
	       e.printStackTrace();
	       Toast.makeText(getActivity(), "Couldn't place call, "+e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	
}
