/*
 * Lists the chosen location's social media feeds and opens a tapped feed's URL in
 * dealerappWebView, first logging the visit to Flurry through Utils. Site names and URLs are
 * copied in feed order into two parallel lists, so a list position indexes both.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.util.ArrayList;

public class SocialActivity extends Activity {
	/**
	 * Read when the activity is instantiated, so SplashScreen.msMain and nChosenLocation must
	 * already be set.
	 */
	Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.lite_social_tab);
        
        LinearLayout socialBgLayout = (LinearLayout) findViewById(R.id.linearLayoutSocialBg);
        String locationBg = location.background_style;
        // background_style must be a key of bgMap; the Integer found is unboxed to a resource id.
        socialBgLayout.setBackgroundResource(SplashScreen.bgMap.get(locationBg));
                        	
        final ArrayList<String> socialSite = new ArrayList<String>();
    	for (int i = 0; i < location.social_media_feeds.length; i++) {
    		socialSite.add(location.social_media_feeds[i].site);
    	}
    	final ArrayList<String> socialUrl = new ArrayList<String>();
    	for (int i = 0; i < location.social_media_feeds.length; i++) {
    		socialUrl.add(location.social_media_feeds[i].url);
    	}
        
        ListView listView = (ListView) this.findViewById(R.id.listView1);
        // The adapter receives both lists, so each row can show a site together with its URL at
        // the same index.
        ItemAdapter adapter = new ItemAdapter(this, R.layout.lite_social_list_item, socialSite, socialUrl);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
        			long arg3) {
        		// flurry tracking
        		String strLink = socialSite.get(position);
        		// A site value of "Facebook" logs the event "Link Visited - Facebook".
        		String eventLink = "Link Visited - " + strLink;
        		Utils.pushToFlurryAPI(new String[] { eventLink });

        		Intent intent = new Intent(SocialActivity.this, dealerappWebView.class);
        		intent.putExtra("url", socialUrl.get(position));
        		startActivityForResult(intent, 0);
        	}	
        });
        
    }

	
}
