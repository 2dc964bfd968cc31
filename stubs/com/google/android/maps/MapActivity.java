// Stand-in for the Google Maps add-on library (com.google.android.maps), which comes with Google
// devices and no registry serves: only the members the app calls, written from its callers.
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Whether the activity is showing route information; the real library reports it to its
	 * servers.
	 */
	protected abstract boolean isRouteDisplayed();
}
