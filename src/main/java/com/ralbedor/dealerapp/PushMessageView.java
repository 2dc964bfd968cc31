/*
 * Shows one push message chosen by index from the shared SplashScreen.msMain.push_messages list,
 * with its subject, body and an icon read from app-private storage, and offers reply and forward
 * by email. onCreate reads the "pmindex" extra, fills the views and picks the icon file name from
 * the message's icon_type and the chosen location. Reply asks for confirmation and then sends to
 * the location's addresses, while forward sends with no recipients; both call displayError if
 * starting the email activity throws. onStart opens a Flurry session when a key is set, and onStop
 * ends it.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.shared.PushMessage;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.File;

public class PushMessageView extends Activity {
	/**
	 * Starts as a blank message and is replaced in onCreate by the selected list entry, which the
	 * reply and forward handlers read later.
	 */
	PushMessage pushMessage = new PushMessage();

	@Override
	public void onStart()
	{
		super.onStart();
		// flurry
		if (SplashScreen.msMain.flurryKey.length() != 0)
			FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra defaults to index 0, the first message; an index outside the list makes
		// get throw.
		int nPMIndex = this.getIntent().getIntExtra("pmindex", 0);
		pushMessage = SplashScreen.msMain.push_messages.get(nPMIndex);

		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature request has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lite_pushmessageview);

		TextView tvSubject = (TextView) findViewById(R.id.TextView02);
		tvSubject.setText(pushMessage.subject);
		
		TextView tvBody = (TextView) findViewById(R.id.TextView03);
		tvBody.setText(pushMessage.body);
		
		// set icon
		ImageView ivIcon = (ImageView) findViewById(R.id.ImageView01);
		
		// Default name built from the whole manufacturer_ids string, kept when icon_type is
		// neither value tested below; an id string of "7" gives "manuIcon7.png".
		String pushMessageIcon = "manuIcon" + SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids + ".png";
		Log.d("TEST", "This is the icon string: " + pushMessageIcon);
		
		if (SplashScreen.msMain.push_messages.get(nPMIndex).icon_type.contentEquals("manufacturer_logo")) { 
			String strManufacturers = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids;
			// One id names one manufacturer file, but a list such as "3,7" cannot, so the
			// location's own icon is used; location 2 gives "icon2.png".
			if (!strManufacturers.contains(",")) {
				pushMessageIcon = "manuIcon" + strManufacturers + ".png";
			} else {
				pushMessageIcon = "icon" + SplashScreen.nChosenLocation + ".png";
			}
	    } else if (SplashScreen.msMain.push_messages.get(nPMIndex).icon_type.contentEquals("dealer_logo")) {
	    	pushMessageIcon = "icon" + SplashScreen.nChosenLocation + ".png";
	    } 
		
		// Any exception while resolving or decoding the file is swallowed, leaving the image view
		// as the layout set it.
		try {
			File filePath = SplashScreen.getAppContext().getFileStreamPath(pushMessageIcon);
			ivIcon.setImageDrawable(Drawable.createFromPath(filePath.toString()));
		} catch (Exception e) { }
		
		Button btnReply = (Button) findViewById(R.id.Button01);
		btnReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replyMessage();
			}
		});
		
		Button btnForward = (Button) findViewById(R.id.Button02);
		btnForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forwardMessage();
			}
		});
		
	}
	
	/** Reply Message  */
	private void replyMessage() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		 // Cancelable, so back dismisses the dialog and nothing is sent.
		 builder.setCancelable(true);
         builder.setTitle("Are you sure you want to leave this application?");
         builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         	public void onClick(DialogInterface dialog, int which) {
         		try
         		{
         			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

         			// main_email may hold several comma-separated addresses; one comma yields two
         			// recipients.
         			String[] aEmailList = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_email.split(",");

         			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,aEmailList);
         			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Re: " + pushMessage.subject);
         			emailIntent.setType("plain/text");
         			// The body is preceded by two line breaks, leaving space to type above the
         			// quoted text.
         			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n \n" + pushMessage.body);
         			emailIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
         			startActivity(emailIntent);
         		}
         		catch (Exception e)	{
         			// Reached when no app accepts the send intent, among other failures inside the
         			// try block.
         			displayError();
         			e.printStackTrace();
         		}
         		}
         	});
         builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
         	public void onClick(DialogInterface dialog, int which)	{
         		dialog.dismiss();
         	}
         	});
         AlertDialog alert = builder.create();
         alert.show();
	}
	
	/** Forward Message */
	private void forwardMessage() {
		// Unlike reply, forward shows no confirmation and sets no EXTRA_EMAIL, so the user picks
		// the recipients in the email app.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fwd: " + pushMessage.subject);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n \n" + pushMessage.body);
			startActivity(emailIntent);
		} catch (Exception e) {
			displayError();
			e.printStackTrace();
		}
	}
	
	/**
	 * Not cancelable, so the user must press Ok; the empty handler relies on the button dismissing
	 * the dialog.
	 */
	private void displayError()
	{
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("Apparently, you don't have any email clients on your handset.").setCancelable(false)
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int id){}
	  });
	    AlertDialog alert = alt_bld.create();
	    alert.setTitle("Exception Encountered");
	    alert.show();
	}
}
