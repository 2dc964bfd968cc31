/*
 * Turns each received broadcast into one status bar notification whose text is the "message"
 * extra, or a fixed line when there is none. Tapping it starts SplashScreen in a new task with the
 * pushMessage extra.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbedor.dealerapp.R;

/**
 * Receives the push messages that TabWidget registered for and posts a notification that opens the
 * app on the Postboard: SplashScreen with the extra "pushMessage" = "true".
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null) {
			message = "New message on the Postboard";
		}
		Intent splash = new Intent(context, SplashScreen.class);
		splash.putExtra("pushMessage", "true");
		splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the newest
		// intent and its extras are the ones delivered.
		PendingIntent pending = PendingIntent.getActivity(context, 0, splash, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = new Notification(R.drawable.ic_tab_board, message, System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), message, pending);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 2 makes a newer message replace one still showing rather than adding a
		// second.
		nm.notify(2, notification);
	}
}
