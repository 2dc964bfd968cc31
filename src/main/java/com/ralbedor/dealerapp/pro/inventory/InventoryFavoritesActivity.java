/*
 * Sets up the favorites screen as a full-screen activity. The window flags are set before the
 * content view, the background comes from the chosen location's background_style, and the action
 * bar gets a logo read from app file storage and the fixed title "Favorites (0)". super.onCreate
 * runs last.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

public class InventoryFavoritesActivity extends SherlockActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.pro_inventory_favorites_activity);
        
	    final RelativeLayout bgLayout = (RelativeLayout)findViewById(R.id.proInventoryNoFavoritesBgLayout);
	    bgLayout.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));
	    //Action Bar
	    ActionBar bar = getSupportActionBar();
	    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
	    // The file name includes the location index, so location 2 reads "icon2.png";
	    // Drawable.createFromPath returns null if the file cannot be decoded.
	    File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png");
	    Drawable d = Drawable.createFromPath(filePath.toString());
	    bar.setLogo(d);
	    bar.setTitle("Favorites (0)");
        
		super.onCreate(savedInstanceState);
	}
    
}
