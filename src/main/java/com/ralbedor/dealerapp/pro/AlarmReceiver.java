package com.ralbedor.dealerapp.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.widget.Toast;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ParkingAssistantActivity;

/**
 * Turns the "alarm_message" extra of an alarm broadcast into a sounding status-bar notification
 * that opens ParkingAssistantActivity.
 */
public class AlarmReceiver extends BroadcastReceiver{

	Context context;
	String message;
	AlarmClock alarmClock;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		// Any failure here, including an intent without extras, is only reported as a short toast.
		try {
			
			//Pick out the extra data from the Intent
			message = intent.getExtras().getString("alarm_message");
			//Send a notification using the message that got passed through now.
			sendNotification();
			
		} catch (Exception e) {
			Toast.makeText(context, "There was an error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}


	private void sendNotification() {
		//Get the notification manager
		 NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 //Create instance of notification with basic settings
		 Notification notification = new Notification(R.drawable.google_maps_marker, message, System.currentTimeMillis());
		 //Reference our parking activity and set the appropriate flags
		 Intent intent = new Intent(context, ParkingAssistantActivity.class);
		 // REORDER_TO_FRONT brings an existing parking screen forward instead of stacking a second
		 // one.
		 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		 //Create a new pending intent that will refer to our parking activity
		 PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		 //Set the event info that will be shown in the notification menu
		 notification.setLatestEventInfo(context, "Dealer App", message, pending);
		 //Make the notification audible
		 notification.defaults |= Notification.DEFAULT_SOUND;
		 //dismiss the notification when it is clicked
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 //Send the notification
		 nm.notify(1, notification);
		
	}
}
