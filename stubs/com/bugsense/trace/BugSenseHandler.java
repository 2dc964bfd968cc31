// Stand-in for the BugSense crash reporting SDK, which no registry serves: only the call the app
// makes, written from its caller. Crashes are left to the platform's own handler.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting set-up, kept to the log.
 */
public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	public static void setup(Context context, String apiKey) {
		Log.d("BugSenseHandler", "crash reporting is not included in this build");
	}
}
