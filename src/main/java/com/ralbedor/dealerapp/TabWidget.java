/*
 * Builds the main tabbed screen from Dealer, Dept., Postboard, an optional Share tab and Links,
 * each tab hosting an activity through an intent. setupTabHost has to run before setupTab, since
 * setupTab uses mTabHost. The Share tab exists only when the chosen location has social feeds,
 * which shifts the index of Links. The "pushMessage" extra picks the opening tab, and the activity
 * then sends a C2DM registration request from a background task.
 */
package com.ralbedor.dealerapp;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.SplashScreen;

@SuppressWarnings("deprecation")
public class TabWidget extends TabActivity {
	private TabHost mTabHost;
	/**
	 * Holds this activity so the inner AsyncTask can pass it to PendingIntent.getBroadcast.
	 */
	private Context context = this;
	
	private void setupTabHost() {
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);  
        // addTab needs setup() to have bound the host's tab widget and content frame first.
        mTabHost.setup();
    }
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_tabs);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
              
        // Same view as mTabHost, found by the same id; used here only to choose the current tab.
        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        
        setupTabHost();
        
        Intent dealerIntent = new Intent().setClass(this, DealerActivity.class);
        int iconDealer = R.drawable.ic_tab_dealer;
        setupTab("Dealer",dealerIntent,iconDealer);
        
        Intent deptIntent = new Intent().setClass(this, DeptActivity.class);
        int iconDept = R.drawable.ic_tab_dept;
        setupTab("Dept.",deptIntent,iconDept);

        Intent postboardIntent = new Intent().setClass(this, BoardActivity.class);
        int iconBoard = R.drawable.ic_tab_board;
        setupTab("Postboard",postboardIntent,iconBoard);
  	  
        // With no feeds the Share tab is skipped and Links sits at index 3 instead of 4.
        if (0 != SplashScreen.msMain.locations[SplashScreen.nChosenLocation].social_media_feeds.length) {
            Intent socialIntent = new Intent().setClass(this, SocialActivity.class);
            int iconSocial = R.drawable.ic_tab_social;
            setupTab("Share",socialIntent,iconSocial);
        }
        
        Intent linksIntent = new Intent().setClass(this, LinksActivity.class);
        int iconLinks = R.drawable.ic_tab_link;
        setupTab("Links",linksIntent,iconLinks);
        
        /** If push message then reset currentTab */
        String pushMessage = getIntent().getStringExtra("pushMessage");
        if (pushMessage != null) {	      
            // Only the exact string "true" opens index 2, Postboard, which is always third because
            // the optional tab comes after it; any other value or a missing extra opens Dealer at
            // index 0.
            if (pushMessage.equals("true"))
            	tabHost.setCurrentTab(2);
            else
              	tabHost.setCurrentTab(0);
        } else {
        	tabHost.setCurrentTab(0);
        }
        
        // SET UP PUSH STUFF
        new RegisterWithC2DM().execute();
    }
	
	private void setupTab(String tag,Intent content,int img) {  
        // The tag is both the tab's tag and the label shown in its indicator view.
        View tabview = createTabView(mTabHost.getContext(), tag, img);  
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(content);  
        mTabHost.addTab(setContent);  
    }
	
	private static View createTabView(final Context context, final String text, final int img) {  
        // Inflated with no parent, so the tab widget supplies the layout parameters when the view
        // is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.shared_tabs_bg, null);  
        TextView tv = (TextView) view.findViewById(R.id.tabsText);  
        tv.setText(text);  
        ImageView icon=(ImageView)view.findViewById(R.id.tabsIcon);  
        // img is a drawable resource id, applied as the icon view's background.
        icon.setBackgroundDrawable(context.getResources().getDrawable(img));
        return view;  
    }
	
	/** Register with Google C2DM AsyncTask **/
    private class RegisterWithC2DM extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			
			 // Register with Google C2DM server to receive push notifications
			 Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			 // C2DM reads "app" to identify the requesting application and "sender" to name the
			 // account allowed to push.
			 registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			 registrationIntent.putExtra("sender", "push-sender@mail.example");
			 // The result is not awaited; doInBackground returns right after handing the request
			 // to the service.
			 startService(registrationIntent);
			 Log.d("C2DM", "Intent Fired");
			return null;
		}	    
    }
}
