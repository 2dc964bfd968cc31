/*
 * Builds a dealer dashboard fragment with three header tabs over one screen: a six-slot tool kit
 * grid, an about-us panel and a scrolling list of link buttons, all filled from the location
 * chosen in SplashScreen. Once the view is inflated, onActivityCreated looks up views and wires
 * the tab listeners. Each onResume rebuilds the grid: it loads the location's tool kit items into
 * four parallel lists, tags each slot with its item type and URL, and attaches a click handler
 * that dispatches on that tag. The about and links panels are filled only when their tab is
 * tapped. Link buttons carry ids of link index plus one, and bank links are gathered into a
 * chooser dialog instead of getting their own buttons, while Flurry sessions follow onStart and
 * onStop.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.LocationSelectorActivity;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ToolKitFragment extends Fragment {

	/**
	 * Location read once when the fragment object is built, from the index SplashScreen holds at
	 * that moment; the panels below read their data from it.
	 */
	Location nChosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
	/**
	 * Four parallel lists: position i in each describes tool kit slot i, from 0 top-left through 5
	 * bottom-right, in the order populateToolKitBtnArray adds the buttons.
	 */
	ArrayList<String> toolKitItemTypes = new ArrayList<String>();
	ArrayList<String> toolKitItemNames = new ArrayList<String>();
	ArrayList<String> toolKitItemIcons = new ArrayList<String>();
	ArrayList<String> toolKitItemUrls = new ArrayList<String>();
	/**
	 * Maps a tool kit item type to the bundled drawable used when the item has no custom icon.
	 */
	HashMap<String,Integer> imageMap = new HashMap<String,Integer>();
	/**
	 * Maps a slot button's view id to that item's URL, read back by the click handler for url and
	 * banks items.
	 */
	HashMap<Integer,String> tagMap = new HashMap<Integer,String>();
	int currentPage = 0;
	/**
	 * The six slot buttons in grid order; an index here matches the same index in the parallel
	 * lists.
	 */
	ArrayList<RelativeLayout> btnArray = new ArrayList<RelativeLayout>();

	RelativeLayout btnTopLeft;
	RelativeLayout btnTopMiddle;
	RelativeLayout btnTopRight;
	RelativeLayout btnBottomLeft;
	RelativeLayout btnBottomMiddle;
	RelativeLayout btnBottomRight;

	/**
	 * Same array element as nChosenLocation; openLink uses this one for the analytics label.
	 */
	Location chosenLocation = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed.  Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;
		}
		return inflater.inflate(R.layout.pro_toolkit_fragment, container, false);
	}

	@Override  
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		// hookUpXml needs getView(), which exists only after onCreateView returned the layout, and
		// it must run before headerBtnOnClick because the listeners attach to the views it stores.
		hookUpXml();
		headerBtnOnClick();
		// One slot per link so setupLinks can index buttons by link position; slots for bank links
		// stay null.
		linkButtons = new Button[nChosenLocation.links.length];
	}

	@Override  
	public void onStart() { 
		super.onStart();
		// A session starts only when a Flurry key is configured; a zero-length key skips it.
		if(SplashScreen.msMain.flurryKey.length() != 0){
			FlurryAgent.onStartSession(getActivity().getBaseContext(), SplashScreen.msMain.flurryKey);
		}
	}
	
	@Override  
	public void onStop() { 
		super.onStop();
		FlurryAgent.onEndSession(getActivity().getBaseContext());
	}

	@Override  
	public void onResume() { 
		// The grid is rebuilt on every resume, so returning from a launched activity refreshes it
		// from the location's data.
		setUpToolKit();
		super.onResume();
	}

	private void hookUpXml() {
		RelativeLayout bgLayout = (RelativeLayout) getView().findViewById(R.id.dashBoardBgLayout);
		// The background resource id comes from SplashScreen.bgMap, keyed by the location's
		// background_style.
		bgLayout.setBackgroundResource(SplashScreen.bgMap.get(nChosenLocation.background_style));

		toolKitBg = (RelativeLayout) getView().findViewById(R.id.toolKitMainLayout);

		// The header and tab views live in the hosting activity's layout, so they are looked up
		// through getActivity() rather than through this fragment's view.
		headerBg = (RelativeLayout) getActivity().findViewById(R.id.dashBoardTitleHeader);
		if(nChosenLocation.custom_image.length()>1){
		}
		ImageView headerIcon = (ImageView) getActivity().findViewById(R.id.dashBoardTitleHeaderIcon);
		// The location icon is read from an app-private file named by location index, e.g.
		// icon2.png for location 2.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		headerIcon.setImageDrawable(Drawable.createFromPath(filePath.toString()));
		TextView headerDealerName = (TextView) getActivity().findViewById(R.id.dashBoardTitleHeaderLocName);
		headerDealerName.setText(nChosenLocation.name);
		TextView headerDealerSlogan = (TextView) getActivity().findViewById(R.id.dashBoardTitleHeaderLocSlogan);
		headerDealerSlogan.setText(nChosenLocation.slogan);

		// Start state: the tool kit tab is shown and highlighted, while the about and links panels
		// are hidden.
		aboutUsLayout = (RelativeLayout) getActivity().findViewById(R.id.aboutUsMainLayout);
		aboutUsLayout.setVisibility(View.GONE);

		linkButtonsLayout = (RelativeLayout) getActivity().findViewById(R.id.linkButtonsLayout);
		linksLayout = (ScrollView) getActivity().findViewById(R.id.linksLayout);
		linksLayout.setVisibility(View.GONE);

		leftDashBtn = (LinearLayout) getActivity().findViewById(R.id.dashBoardHeaderLeft);
		leftDashBtn.setBackgroundColor(Color.BLACK);

		leftHeaderTxt = (TextView) getActivity().findViewById(R.id.dashBoardHeaderLeftText);
		leftHeaderTxt.setTextColor(Color.WHITE);
		leftHeaderTxt.setTypeface(null, Typeface.BOLD);

		centerHeaderTxt = (TextView) getActivity().findViewById(R.id.dashBoardHeaderCenterText);
		centerDashBtn = (LinearLayout) getActivity().findViewById(R.id.dashBoardHeaderCenter);

		rightHeaderTxt = (TextView) getActivity().findViewById(R.id.dashBoardHeaderRightText);
		rightDashBtn = (LinearLayout) getActivity().findViewById(R.id.dashBoardHeaderRight);
	}

	private void headerBtnOnClick() {
		// Tapping the header opens the location chooser as a result activity with request code 0.
		headerBg.setOnClickListener(   
				new View.OnClickListener() {  
					public void onClick(View v) {  
						Intent intent = new Intent(getActivity(),LocationSelectorActivity.class);
						getActivity().startActivityForResult(intent,0); 
					}  
				});  
		// Each tab first greys the other two via resetBtns, then shows its own panel, hides the
		// other two and highlights its own label and background.
		leftDashBtn.setOnClickListener(
				new View.OnClickListener() {  
					public void onClick(View v) {  
						resetBtns("left");
						aboutUsLayout.setVisibility(View.GONE);
						linksLayout.setVisibility(View.GONE);
						toolKitBg.setVisibility(View.VISIBLE);
						leftHeaderTxt.setTypeface(null, Typeface.BOLD);
						leftHeaderTxt.setTextColor(Color.WHITE);
						leftDashBtn.setBackgroundColor(Color.BLACK);
					}  
				});  
		centerDashBtn.setOnClickListener(
				new View.OnClickListener() {  
					public void onClick(View v) {  
						resetBtns("center");
						toolKitBg.setVisibility(View.GONE);
						linksLayout.setVisibility(View.GONE);
						aboutUsLayout.setVisibility(View.VISIBLE);
						centerHeaderTxt.setTypeface(null, Typeface.BOLD);
						centerHeaderTxt.setTextColor(Color.WHITE);
						centerDashBtn.setBackgroundColor(Color.BLACK);
						// About content is loaded on each tap of this tab rather than at start.
						setUpAboutUs();
					}  
				});  
		rightDashBtn.setOnClickListener(
				new View.OnClickListener() {  
					public void onClick(View v) {  
						resetBtns("right");
						toolKitBg.setVisibility(View.GONE);
						aboutUsLayout.setVisibility(View.GONE);
						linksLayout.setVisibility(View.VISIBLE);
						rightHeaderTxt.setTypeface(null, Typeface.BOLD);
						rightHeaderTxt.setTextColor(Color.WHITE);
						rightDashBtn.setBackgroundColor(Color.BLACK);
						// setupLinks clears the layout and rebuilds the link buttons on each tap,
						// so repeated taps do not stack duplicates.
						setupLinks();
					}  
				});
	}

	/**
	 * Greys every tab whose name differs from btn, ignoring case; e.g. resetBtns("right") dims
	 * left and center and leaves right for the caller to style. A name matching none of the three
	 * dims all three.
	 */
	private void resetBtns(String btn) {
		if(!btn.equalsIgnoreCase("left")){
			leftHeaderTxt.setTypeface(null, Typeface.NORMAL);
			leftHeaderTxt.setTextColor(Color.parseColor("#bebebe"));
			leftDashBtn.setBackgroundColor(Color.TRANSPARENT);
		}
		if(!btn.equalsIgnoreCase("center")){
			centerHeaderTxt.setTypeface(null, Typeface.NORMAL);
			centerHeaderTxt.setTextColor(Color.parseColor("#bebebe"));
			centerDashBtn.setBackgroundColor(Color.TRANSPARENT);
		}
		if(!btn.equalsIgnoreCase("right")){
			rightHeaderTxt.setTypeface(null, Typeface.NORMAL);
			rightHeaderTxt.setTextColor(Color.parseColor("#bebebe"));
			rightDashBtn.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void setUpToolKit() {
		//check for valid toolKit items and populate arrayLists
		populateToolKitImageMap();
		populateToolKitBtnArray();
		// Copies each configured item's fields into the parallel lists in order, so item i lands
		// in slot i.
		for(int i = 0; nChosenLocation.tool_kit_items.length>i; i++){
			toolKitItemTypes.add(nChosenLocation.tool_kit_items[i].type);
			toolKitItemNames.add(nChosenLocation.tool_kit_items[i].name);
			toolKitItemIcons.add(nChosenLocation.tool_kit_items[i].icon);
			toolKitItemUrls.add(nChosenLocation.tool_kit_items[i].url);
		}
		// With no configured items, a fixed set of six types fills the slots, and the blank names,
		// icons and URLs make the grid fall back to bundled images from imageMap and built-in
		// labels.
		if(toolKitItemTypes.isEmpty()){
			toolKitItemTypes.add(0,"roadside");
			toolKitItemTypes.add(1,"schedule_service");
			toolKitItemTypes.add(2,"local_gas_prices");
			toolKitItemTypes.add(3,"parking_assistant");
			toolKitItemTypes.add(4,"flashlight");
			toolKitItemTypes.add(5,"settings");
			for(int i = 0; 6>i; i++){
				toolKitItemIcons.add(i,"");
				toolKitItemNames.add(i,"");
				toolKitItemUrls.add(i,"");
			}
		}
		
		// Icons and text read indexes 0 to 5, and tags read one entry per button, so the lists
		// need at least six entries before these calls.
		setupToolKitIcons();
		setupToolKitText();
		setToolKitButtonTags();
		setupToolKitButtonOnClick();
	}

	private void setupToolKitIcons() {
		ArrayList<ImageView> icons = new ArrayList<ImageView>();
		ImageView topLeftIcon = (ImageView) getView().findViewById(R.id.dashBoardIconTopLeft);
		icons.add(0,topLeftIcon);
		ImageView topMiddleIcon = (ImageView) getView().findViewById(R.id.dashBoardIconTopMiddle);
		icons.add(1,topMiddleIcon);
		ImageView topRightIcon = (ImageView) getView().findViewById(R.id.dashBoardIconTopRight);
		icons.add(2,topRightIcon);
		ImageView bottomLeftIcon = (ImageView) getView().findViewById(R.id.dashBoardIconBottomLeft);
		icons.add(3,bottomLeftIcon);
		ImageView bottomMiddleIcon = (ImageView) getView().findViewById(R.id.dashBoardIconBottomMiddle);
		icons.add(4,bottomMiddleIcon);
		ImageView bottomRightIcon = (ImageView) getView().findViewById(R.id.dashBoardIconBottomRight);
		icons.add(5,bottomRightIcon);
		for(int i = 0; 6>i; i++){
			// An icon string that is empty or equals the placeholder missing-image path gets the
			// bundled drawable for the item's type; any other value means a per-slot file in app
			// storage is used.
			if(toolKitItemIcons.get(i).equalsIgnoreCase("/toolkit_item_icons/original/missing.png") || toolKitItemIcons.get(i).equalsIgnoreCase("")){
				icons.get(i).setImageDrawable(getResources().getDrawable(imageMap.get(toolKitItemTypes.get(i))));
			}else{
				// custom icon previously saved to app storage
				File filePath = SplashScreen.getAppContext().getFileStreamPath("toolKitIconLoc" + SplashScreen.nChosenLocation + "Item"+i + ".png");
				icons.get(i).setImageDrawable(Drawable.createFromPath(filePath.toString()));
			}
		}
	}

	private void setupToolKitText() {
		// Label views collected in the same slot order as btnArray.
		ArrayList<TextView> btnText = new ArrayList<TextView>();
		TextView topLeftButtonText = (TextView) getView().findViewById(R.id.dashBoardTextTopLeft);
		btnText.add(0,topLeftButtonText);
		TextView topMiddleButtonText = (TextView) getView().findViewById(R.id.dashBoardTextTopMiddle);
		btnText.add(1,topMiddleButtonText);
		TextView topRightButtonText = (TextView) getView().findViewById(R.id.dashBoardTextTopRight);
		btnText.add(2,topRightButtonText);
		TextView BottomLeftButtonText = (TextView) getView().findViewById(R.id.dashBoardTextBottomLeft);
		btnText.add(3,BottomLeftButtonText);
		TextView BottomMiddleButtonText = (TextView) getView().findViewById(R.id.dashBoardTextBottomMiddle);
		btnText.add(4,BottomMiddleButtonText);
		TextView BottomRightButtonText = (TextView) getView().findViewById(R.id.dashBoardTextBottomRight);
		btnText.add(5,BottomRightButtonText);

		for(int i = 0; 6>i; i++){
			// A configured name wins; only an empty name falls back to a built-in label chosen by
			// item type, and a type with no case below keeps the text the layout gives it.
			if(toolKitItemNames.get(i).equalsIgnoreCase("")){
				if(toolKitItemTypes.get(i).equalsIgnoreCase("roadside"))
					btnText.get(i).setText("Roadside Assistance");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("schedule_service"))
					btnText.get(i).setText("Schedule Service");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("local_gas_prices"))
					btnText.get(i).setText("Local Gas Prices");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("parking_assistant"))
					btnText.get(i).setText("Parking Assistant");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("flashlight"))
					btnText.get(i).setText("Flashlight");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("banks"))
					btnText.get(i).setText("Make a Payment");
				if(toolKitItemTypes.get(i).equalsIgnoreCase("express_pickup"))
					btnText.get(i).setText("Express Pickup");
			}else{
				btnText.get(i).setText(toolKitItemNames.get(i));
			}
		}
	}

	private void setupToolKitButtonOnClick() {
		// Each button gets a handler that reads the slot's type from the view tag at click time,
		// so the tag set in setToolKitButtonTags decides the action.
		for(int i = 0; btnArray.size()>i; i++){
			btnArray.get(i).setOnClickListener(   
					new View.OnClickListener() {  
						public void onClick(View v) {  
							Log.d("TEST","This is the button tag: "+v.getTag());
							// Each branch compares the tag to one distinct type string, so at most
							// one branch runs per click.
							if(((String)v.getTag()).equalsIgnoreCase("roadside")){
								Intent intent = new Intent(getActivity(),RoadsideAssistanceActivity.class);
								getActivity().startActivityForResult(intent,0);
								String[] params = { "Toolkit - Roadside Assistance"};
								Utils.pushToFlurryAPI(params);
							}
							if(((String)v.getTag()).equalsIgnoreCase("schedule_service")){
								// Selects the first department whose type is service; if none
								// matches, nChosenDepartment keeps its earlier value.
								for(int i = 0; SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments.length>i; i++){
									if(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[i].type.equals("service")){
										SplashScreen.nChosenDepartment = i;
										break;
									}
								}
				                String formUrl = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].departments[SplashScreen.nChosenDepartment].form_url;
				                // A form URL longer than one character opens in the web view;
				                // anything shorter falls back to composing a message in
				                // MailActivity.
				                if(formUrl.length() > 1){
				                	Intent intent = new Intent(getActivity(),dealerappWebView.class);
				                	intent.putExtra("url",formUrl);
				                	getActivity().startActivityForResult(intent,0);
				                }else{
				                	Intent intent = new Intent(getActivity(),MailActivity.class);
				                	intent.putExtra("typeOfMessage","schedule_service");
									getActivity().startActivityForResult(intent,0);
									String[] params = { "Toolkit - Schedule Service"};
									Utils.pushToFlurryAPI(params);
				                } 
							}
							if(((String)v.getTag()).equalsIgnoreCase("local_gas_prices")){
								Intent intent = new Intent(getActivity(),dealerappWebView.class);
								intent.putExtra("url","http://m.mobilegasprices.com");
								getActivity().startActivityForResult(intent,0);
								String[] params = { "Toolkit - Local Gas Prices"};
								Utils.pushToFlurryAPI(params);
							}
							if(((String)v.getTag()).equalsIgnoreCase("parking_assistant")){
								Intent intent = new Intent(getActivity(),ParkingAssistantActivity.class);
								// Parking assistant is started without a result, unlike the other
								// items.
								getActivity().startActivity(intent);
								String[] params = { "Toolkit - Parking Assistant"};
								Utils.pushToFlurryAPI(params);
							}
							if(((String)v.getTag()).equalsIgnoreCase("flashlight")){
								Intent intent = new Intent(getActivity(),FlashlightActivity.class);
								getActivity().startActivityForResult(intent,0);
								String[] params = { "Toolkit - Flashlight"};
								Utils.pushToFlurryAPI(params);
							}
							if(((String)v.getTag()).equalsIgnoreCase("settings")){
								Intent intent = new Intent(getActivity(),IdentityActivity.class);
								intent.putExtra("typeOfMessage", "settings");
								getActivity().startActivityForResult(intent,0);
							}
							// A url item opens the address stored for this button's id by
							// setToolKitButtonTags.
							if(((String)v.getTag()).equalsIgnoreCase("url")){
								Intent intent = new Intent(getActivity(),dealerappWebView.class);
								intent.putExtra("url",tagMap.get(v.getId()));
								getActivity().startActivityForResult(intent,0);
							}
							if(((String)v.getTag()).equalsIgnoreCase("banks")){
								// A banks item with an empty URL lets the user pick from the
								// location's bank links; with a URL it opens that address
								// directly.
								if(tagMap.get(v.getId()).length()==0){
									banksDialog();
								}else{
									Intent intent = new Intent(getActivity(),dealerappWebView.class);
									intent.putExtra("url",tagMap.get(v.getId()));
									getActivity().startActivityForResult(intent,0);
								}
							}
							if(((String)v.getTag()).equalsIgnoreCase("express_pickup")){
								Intent intent = new Intent(getActivity(),MailActivity.class);
								intent.putExtra("typeOfMessage","express_pickup");
								intent.putExtra("isMainDept", true);
								getActivity().startActivityForResult(intent,0);
								String[] params = { "Toolkit - Express Pickup"};
								Utils.pushToFlurryAPI(params);
							}
						}  
					});
		}
	}

	/**
	 * Type strings here must match those in the tool kit data and the click handler; a type absent
	 * from this map gives a null lookup in setupToolKitIcons.
	 */
	private void populateToolKitImageMap() {
		imageMap.put("roadside",R.drawable.dashboard_toolkit_icon_roadside);
		imageMap.put("schedule_service", R.drawable.dashboard_toolkit_icon_schedule_service);
		imageMap.put("local_gas_prices", R.drawable.dashboard_toolkit_icon_local_gas_prices);
		imageMap.put("parking_assistant", R.drawable.dashboard_toolkit_icon_parking_assistant);
		imageMap.put("flashlight", R.drawable.dashboard_toolkit_icon_flashlight);
		imageMap.put("banks", R.drawable.dashboard_toolkit_icon_banks);
		imageMap.put("settings", R.drawable.dashboard_toolkit_icon_settings);
		imageMap.put("express_pickup", R.drawable.dashboard_toolkit_icon_express_pickup);
		imageMap.put("url", R.drawable.dashboard_toolkit_icon_url);
	}

	private void populateToolKitBtnArray(){
		btnTopLeft = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonTopLeft);
		btnTopMiddle = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonTopMiddle);
		btnTopRight = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonTopRight);
		btnBottomLeft = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonBottomLeft);
		btnBottomMiddle = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonBottomMiddle);
		btnBottomRight = (RelativeLayout) getView().findViewById(R.id.dashBoardButtonBottomRight);
		// Cleared first because onResume calls this each time; without it the list would grow by
		// six per resume and listeners would be attached again to the same views.
		btnArray.clear();
		btnArray.add(btnTopLeft);
		btnArray.add(btnTopMiddle);
		btnArray.add(btnTopRight);
		btnArray.add(btnBottomLeft);
		btnArray.add(btnBottomMiddle);
		btnArray.add(btnBottomRight);
	}

	private void setToolKitButtonTags(){
		for(int i = 0; btnArray.size()>i; i++){
			// The URL is stored by view id and the type as the tag, so the click handler needs
			// only the clicked view to know both.
			tagMap.put(btnArray.get(i).getId(),toolKitItemUrls.get(i));
			btnArray.get(i).setTag(toolKitItemTypes.get(i));
		}
	}

	private void setUpAboutUs() {
		ImageView aboutUsImg = (ImageView) getActivity().findViewById(R.id.dashBoardAboutUsImage);
		// The image file is named by location index, like the header icon.
		File filePath = SplashScreen.getAppContext().getFileStreamPath("AboutUsImg" + SplashScreen.nChosenLocation + ".png");
		aboutUsImg.setImageDrawable(Drawable.createFromPath(filePath.toString()));

		TextView aboutUsText = (TextView) getActivity().findViewById(R.id.dashBoardAboutUsText);
		aboutUsText.setText(nChosenLocation.about_text);
	}

	RelativeLayout aboutUsLayout;
	RelativeLayout linkButtonsLayout;
	ScrollView linksLayout;
	RelativeLayout toolKitBg;
	Button[] linkButtons;

	LinearLayout leftDashBtn;
	LinearLayout centerDashBtn;
	LinearLayout rightDashBtn;
	TextView leftHeaderTxt;
	TextView centerHeaderTxt;
	TextView rightHeaderTxt;


	RelativeLayout headerBg;


	private void setupLinks() {
		// bank links get no button; bankLinkOffset tracks how many were skipped before the current one
		int bankLinkOffset = 0;
		// Set when a bank link was skipped, so the next button resets the offset after using it.
		boolean lastLinkBank = false;
		linkButtonsLayout.removeAllViews();
		for(int i = 0; i<nChosenLocation.links.length; i++){
			if(!nChosenLocation.links[i].link_type.equals("bank")){
				// A button is created only for a non-bank link and is stored at the link's own
				// index.
				linkButtons[i] = new Button(getActivity().getApplicationContext());
				Drawable linkLogo = getLogo(i);
				// The logo is bounded to 75 by 75 pixels and drawn to the left of the text.
				linkLogo.setBounds( 0, 0, 75, 75 );
				linkButtons[i].setCompoundDrawables( linkLogo, null,null, null );
				linkButtons[i].setCompoundDrawablePadding( 10 );
				linkButtons[i].setBackgroundResource(R.drawable.button_state_change);
				linkButtons[i].setText(nChosenLocation.links[i].name);
				linkButtons[i].setTextSize(20);
				linkButtons[i].setGravity(Gravity.LEFT);
				linkButtons[i].setGravity(Gravity.CENTER_VERTICAL);
				linkButtons[i].setPadding(40, 10, 40, 10);
				// The id is link index plus one; openLink subtracts one to get the link back, and
				// later buttons use it as their BELOW anchor.
				linkButtons[i].setId(i+1);
				linkButtons[i].setOnClickListener(   
						new View.OnClickListener() {  
							public void onClick(View v) {  
								openLink(v);  
							}  
						});  
				linkButtons[i].setTextColor(Color.WHITE);
				RelativeLayout.LayoutParams layoutParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParm.addRule(RelativeLayout.CENTER_HORIZONTAL,linkButtonsLayout.getId());
				// The first link sits at the top; later ones go below id i - bankLinkOffset, which
				// is the previous button's id. Example: links normal, bank, normal: the bank makes
				// the offset 1, so the third link (i = 2) anchors to id 1, the first button. The
				// last link gets a 50-pixel bottom margin.
				if(i == 0){
					layoutParm.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
					layoutParm.setMargins(0, 2, 0, 0);
				}else if(i==nChosenLocation.links.length-1){
					layoutParm.addRule(RelativeLayout.BELOW,((i-bankLinkOffset)));
					layoutParm.setMargins(0, 2, 0, 50);
				}else{
					layoutParm.addRule(RelativeLayout.BELOW,((i-bankLinkOffset)));
					layoutParm.setMargins(0, 2, 0, 0);
				}
				linkButtons[i].setLayoutParams(layoutParm);
				linkButtonsLayout.addView(linkButtons[i]);
				// After a button has used the offset it resets to 0, so the button for link i+1
				// anchors to id i+1, which is this button.
				if(lastLinkBank){
					lastLinkBank = false;
					bankLinkOffset = 0;
				}
			}else{
				// Bank links get no button here; they appear only in banksDialog.
				bankLinkOffset++;
				lastLinkBank = true;
			}
		}
	}

	/**
	 * Picks a link's icon: an uploaded file named by location and link index, the bundled store
	 * icon for rate_this_app, a manufacturer icon file for other links and manufacturer-icon
	 * banks, or else a bundled drawable from bgMap keyed by link type.
	 */
	private Drawable getLogo(int position){
		Drawable drawable = null;
		try{
			if(nChosenLocation.links[position].type_of_icon.equals("uploaded")){
				File filePath = SplashScreen.getAppContext().getFileStreamPath("Loc" + SplashScreen.nChosenLocation + "Link"+position + ".png");
				drawable = Drawable.createFromPath(filePath.toString());
			}else if(nChosenLocation.links[position].link_type.equals("rate_this_app")){
				drawable = getResources().getDrawable(R.drawable.google_play);
			}else if(nChosenLocation.links[position].link_type.equals("other")||
					(nChosenLocation.links[position].link_type.equals("bank") && nChosenLocation.links[position].type_of_icon.equals("manufacturer_icon"))){
				File filePath = SplashScreen.getAppContext().getFileStreamPath("manuIcon" + nChosenLocation.links[position].manufacturer_icon_id + ".png");
				drawable = Drawable.createFromPath(filePath.toString());
			}else{
				drawable = getResources().getDrawable(SplashScreen.bgMap.get(nChosenLocation.links[position].link_type));
			}
		}catch(Exception e){
			e.printStackTrace();
			File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
			drawable = Drawable.createFromPath(filePath.toString());
		}
		return drawable;
	}

	private void openLink(View v){
		// The URL field is split on commas, and the first token may be a keyword. E.g.
		// FACEBOOK_LIKE followed by a comma and an address opens the second token, while a plain
		// address with no comma opens as is; any other value containing commas opens nothing.
		String[] url = nChosenLocation.links[v.getId()-1].url.split(",");
		if(url[0].equals("RATE_THIS_APP")){
			Intent intent = new Intent(getActivity().getApplicationContext(),dealerappWebView.class);
			// Rate this app opens the store page built from the bundle_id string resource.
			intent.putExtra("url","https://play.google.com/store/apps/details?id="+getString(R.string.bundle_id));
			startActivity(intent);
		}else if(url[0].equals("FACEBOOK_LIKE")){
			Intent intent = new Intent(getActivity().getApplicationContext(),dealerappWebView.class);
			intent.putExtra("url",url[1]);
			startActivity(intent);
		}else if(url.length==1){
			Intent intent = new Intent(getActivity().getApplicationContext(),dealerappWebView.class);
			intent.putExtra("url",url[0]);
			startActivity(intent);
		}
		// The visit is logged whichever branch ran, including when nothing opened.
		String[] params = { "Link Visited - "+chosenLocation.links[v.getId()-1].name};
		Utils.pushToFlurryAPI(params);
	}

	/**
	 * Static, so it is shared by all instances and keeps names from earlier locations; a repeated
	 * name keeps the last index put.
	 */
	public static HashMap<String, Integer> bankMap = new HashMap<String,Integer>();

	private void banksDialog(){

		for(int i=0; nChosenLocation.links.length>i; i++){
			if(nChosenLocation.links[i].link_type.equals("bank")){
				bankMap.put(nChosenLocation.links[i].name,i);
			}
		}
		final ArrayList<String> bankList = new ArrayList<String>();
		// Bank names in link order, which is the order the dialog lists them.
		for(int i=0; nChosenLocation.links.length>i; i++){
			if(nChosenLocation.links[i].link_type.equals("bank")){
				bankList.add(nChosenLocation.links[i].name);
			}
		}
		Context mContext = getActivity();
		final Dialog dialog = new Dialog(mContext, R.style.cust_dialog);
		dialog.setContentView(R.layout.bank_dialog_layout);
		dialog.setTitle("Please choose your bank");
		ListView modeList = (ListView) dialog.findViewById(R.id.bankDialogListView);
		// Row positions in the list match bankList indexes, which onItemClick relies on.
		BankDialogAdapter adapter = new BankDialogAdapter(getActivity(), R.layout.bank_dialog_list_item, bankList);
		modeList.setAdapter(adapter);
		dialog.show();
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				String url = "";
				// The URL is found by name, so the first link with that name is used even if a
				// non-bank link shares it; with no match, url stays empty.
				for(int i = 0; i<nChosenLocation.links.length;i++){
					if(nChosenLocation.links[i].name.equals(bankList.get(position))){
						url = nChosenLocation.links[i].url;
						break;
					}
				}
				Log.d("TEST","This is the url: "+url);
				Intent intent = new Intent(getActivity(), dealerappWebView.class);
				intent.putExtra("url", url);
				getActivity().startActivityForResult(intent,0);
				// cancel dismisses the dialog once the web view has been started.
				dialog.cancel();
			}

		});
	}


}
