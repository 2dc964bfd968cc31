// Stand-in for the Flurry analytics SDK, which no registry serves: only the calls the app makes,
// written from those callers. Nothing is sent anywhere; events are only written to the debug log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics sessions and events, kept to the log.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end");
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "event: " + eventId);
	}
}
