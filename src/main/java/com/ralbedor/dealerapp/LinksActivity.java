/*
 * Lists the chosen location's links and opens the tapped one in the in-app web view. onCreate
 * copies the name, type, manufacturer icon id and URL of each entry in location.links into
 * parallel lists, in the same order. A list position therefore matches an index into
 * location.links. LinkItemAdapter draws the rows from linkName plus the location's link records,
 * and the click handler uses the same position to pick the URL and to log a Flurry event.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.util.ArrayList;

public class LinksActivity extends Activity{

    final ArrayList<String> linkName = new ArrayList<String>();
    final ArrayList<String> linkType = new ArrayList<String>();
    final ArrayList<String> linkManufacturer = new ArrayList<String>();
    /**
     * Read once, when the activity instance is created, from SplashScreen's static selection, so
     * that selection must be set before this activity starts.
     */
    Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_links_tab);

        LinearLayout linksBg = (LinearLayout)findViewById(R.id.linearLayoutLinksBg);
        String locationBg = location.background_style;
        // background_style has to be a bgMap key, because the value is unboxed to an int resource
        // id.
        linksBg.setBackgroundResource(SplashScreen.bgMap.get(locationBg));

        // Each loop walks location.links from index 0, which keeps all the lists aligned by
        // position.
        for(int i=0; i < location.links.length; i++){
            linkName.add(location.links[i].name);
            Log.d("TEST", location.links[i].name);
        }

        for(int i=0; i < location.links.length; i++){
            linkType.add(location.links[i].link_type);
        }

        for(int i=0; i < location.links.length; i++){
            linkManufacturer.add(location.links[i].manufacturer_icon_id);
        }


        // Kept local and final so the click listener below can capture it.
        final ArrayList<String> linkUrl = new ArrayList<String>();
        for(int i=0; i < location.links.length; i++){
            linkUrl.add(location.links[i].url);
        }

        ListView listView = (ListView)findViewById(R.id.listViewLinks);

        listView.setAdapter(new LinkItemAdapter(this, R.layout.lite_location_list_item, linkName){
            @Override
            public boolean areAllItemsEnabled() {
                // Tells the ListView that some rows may be disabled, so it checks each row through
                // isEnabled instead of treating all of them as enabled.
                return false;
            }

        });

        listView.setDivider(null);
        // Single choice mode lets the list mark one tapped row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                String[] params = new String[1];
                // The event text carries the link name, for example "Link Visited - Inventory".
                params[0] = "Link Visited - " + linkName.get(position);
                Utils.pushToFlurryAPI(params);

                Intent myIntent;
                myIntent = new Intent(LinksActivity.this, dealerappWebView.class);
                myIntent.putExtra("url", linkUrl.get(position)); 
                // The URL at the same position goes to the web view as the "url" extra, with
                // request code 0.
                startActivityForResult(myIntent, 0);

            }
        });

    }


    /**
     * Builds one linkObject per entry, reading index i from each parallel list. All three
     * lists must therefore hold at least linkName.size() items.
     */
    private ArrayList<linkObject> getLinkData(){
        final ArrayList<linkObject> results = new  ArrayList<linkObject>();

        for(int i=0;i < linkName.size(); i++){
            linkObject object = new linkObject();
            object.setName(linkName.get(i));
            object.setType(linkType.get(i));
            object.setManufacturer_id(linkManufacturer.get(i));
            results.add(object);
        }

        return results;
    }


    /**
     * Plain holder for one link's name, type and manufacturer icon id, each starting as an empty
     * string.
     */
    public class linkObject{
        private String name ="";
        private String type ="";
        private String manufacturer_id = "";

        public String getManufacturer_id(){
            return manufacturer_id;
        }

        public void setManufacturer_id(String man_id){
            this.manufacturer_id = man_id;
        }

        public String getName(){
            return name;
        }
        public void setName(String nameParam){
            this.name = nameParam;
        }
        public String getType(){
            return type;
        }
        public void setType(String typeParam){
            this.type = typeParam;
        }
    }
}
