/*
 * Lists the chosen location's departments and opens the detail screen for the one tapped. The list
 * is filled from location.departments in array order, so a row position equals a department index.
 * A click stores that index in the static SplashScreen.nChosenDepartment before starting
 * GenericDeptActivity.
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

public class DeptActivity extends Activity {
    private Location location;
    final ArrayList<String> deptName = new ArrayList<String>();

    /**
     * Reads static SplashScreen state at construction, so a location must already be chosen.
     */
    public DeptActivity() {
        location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lite_dept_tab);
        LinearLayout socialBgLayout = (LinearLayout)findViewById(R.id.linearLayoutDeptBg);
        String locationBg = location.background_style;
        socialBgLayout.setBackgroundResource(SplashScreen.bgMap.get(locationBg));

        populateArray();
        final ListView listView = (ListView) findViewById(R.id.listViewDept);
        // Returning false here makes the list ask isEnabled for each row instead of treating all
        // rows as enabled.
        listView.setAdapter(new DeptItemAdapter(this, R.layout.lite_list_item_dept, deptName){
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
        });
        listView.setClickable(true);
        listView.setDivider(null);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View clickedView, final int position, final long id) {
                // Single-choice mode checks the tapped row, so the checked position matches the
                // clicked department index.
                SplashScreen.nChosenDepartment = listView.getCheckedItemPosition();

                String[] params = { "Link Visited - " + deptName.get(position) };
                Utils.pushToFlurryAPI(params);

                Intent myIntent = new Intent(DeptActivity.this, GenericDeptActivity.class);
                DeptActivity.this.startActivity(myIntent);
            }
        });
    }

    /**
     * Appends names in department order; the list adapter shares this same ArrayList.
     */
    private void populateArray(){

        for(int i = 0; i < location.departments.length; i++) {
            deptName.add(location.departments[i].name);
        }
    }
}
