/*
 * Shows one push message picked by index from SplashScreen's shared message list. onCreate reads
 * the "pmindex" extra and then fills in the subject, an HTML version of the body in a WebView, an
 * icon, the attachment button and the action bar logo for the chosen location. The options menu
 * passes the message to an email app as a reply or a forward, and shows an error dialog if
 * starting the intent throws. SplashScreen.msMain and nChosenLocation are read throughout, so they
 * must be filled before this activity starts.
 */
package com.ralbedor.dealerapp.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.dealerappWebView;
import com.ralbedor.dealerapp.pro.ui.ImageActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class PushMessageActivity extends SherlockActivity 
{
	// Globally created objects
	WebView wvBody;
	/**
	 * Looked up before configureAttachments runs, because that method replaces its layout params
	 * when there is no attachment.
	 */
	LinearLayout textScrollView;
	/**
	 * Replaced in onCreate by the selected message; every later method reads this field.
	 */
	PushMessage pushMessage = new PushMessage();
	
	public void onStart()
	{
		super.onStart();
	    // A Flurry session starts only when a non-empty key is configured, but onStop ends the
	    // session in every case.
	    if (SplashScreen.msMain.flurryKey.length() != 0)
	    	FlurryAgent.onStartSession(this, SplashScreen.msMain.flurryKey);
	}
	
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// Called when the activity is paused
	@Override
	public void onPause()
	{
		super.onPause();
		
	    // Call the WebView.onPause() method to pause JavaScript timers like animation.
	    // This is done mainly to save power!
		try
		{
	    	// Looks up WebView.onPause by name through reflection; each of the four lookup or
	    	// invoke failures is printed and ignored, so pausing never stops the activity.
	    	Class.forName("android.webkit.WebView")
	      	.getMethod("onPause", (Class[]) null)
		  	.invoke(wvBody, (Object[]) null);
		}
		catch(ClassNotFoundException cnfe) { cnfe.printStackTrace(); }
		catch(NoSuchMethodException nsme) { nsme.printStackTrace(); }
		catch(InvocationTargetException ite) { ite.printStackTrace(); }
		catch(IllegalAccessException iae) { iae.printStackTrace(); }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Load whatever push message was selected
        int nPMIndex = getIntent().getIntExtra("pmindex", 0);
        // With no extra the index is 0; an index outside the list makes get throw here.
        pushMessage = SplashScreen.msMain.push_messages.get(nPMIndex);
        
        // Initialize the layout
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shared_pushmessageview);
        configureActionBar();
        
        // Must happen before configuring attachments to set the scroll view layout correctly
        textScrollView = (LinearLayout) findViewById(R.id.pushMessageDetailScrollView);
        
        // Configure the attachment button (if necessary)
        TextView pushBtnHeader = (TextView) findViewById(R.id.pushMessageDetailAttachmentBtnHeader);
        // The date field is reused to show the attachment's file name under a fixed header.
        pushBtnHeader.setText("View Attachment");
        TextView pushBtnDate = (TextView) findViewById(R.id.pushMessageDetailAttachmentBtnDate);
        pushBtnDate.setText(pushMessage.attachment_file_name);
        // Must run after textScrollView is assigned above.
        configureAttachments();
        
        // Configure the subject
        TextView tvSubject = (TextView) findViewById(R.id.TextView02);
        tvSubject.setText(pushMessage.subject);
        
        // Configure the body of the message using the WebKit module and JavaScript
        wvBody = (WebView) findViewById(R.id.pushMessageDetailWebView);
        
        wvBody.setWebChromeClient(new WebChromeClient());
        wvBody.setWebViewClient(new WebViewClient());
        wvBody.getSettings().setJavaScriptEnabled(true);
        wvBody.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        // Convert line breaks and tabs to HTML
        String htmlBody;
        // For example "Hi\n\tThanks" becomes "Hi<br/>" followed by five &nbsp; and "Thanks"; any
        // other markup in the body is rendered as HTML.
        htmlBody = pushMessage.body.replace("\n", "<br/>").replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        wvBody.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
    
        // Configure the icon. 
        ImageView ivIcon = (ImageView) findViewById(R.id.ImageView01);
        // Default name used whenever icon_type is neither value below, e.g. manufacturer_ids "12"
        // gives "manuIcon12.png".
        String pushMessageIcon = "manuIcon" + SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids + ".png";
        Log.d("TEST", "This is the icon string: " + pushMessageIcon);
        
        if (SplashScreen.msMain.push_messages.get(nPMIndex).icon_type.contentEquals("manufacturer_logo"))
        {
        	// Finds the manufacturer ID of the location and initializes the icon
        	String strManufacturers = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].manufacturer_ids;
        	// A single id such as "12" picks its manufacturer icon; a list such as "3,7" falls
        	// back to the location icon, e.g. "icon2.png" when nChosenLocation is 2.
        	if (strManufacturers.contains(",") == false)
        		pushMessageIcon = "manuIcon" + strManufacturers + ".png";
        	else
        		pushMessageIcon = "icon" + SplashScreen.nChosenLocation + ".png";
        }
        else if (SplashScreen.msMain.push_messages.get(nPMIndex).icon_type.contentEquals("dealer_logo"))
        {
        	// If we want to use the dealer's icon, use this
        	pushMessageIcon = "icon" + SplashScreen.nChosenLocation + ".png";
        }
        
        // The icon is read from the app's private files directory; on any exception the ImageView
        // is left as it is.
        try
        {
        	File filePath = SplashScreen.getAppContext().getFileStreamPath(pushMessageIcon);
        	ivIcon.setImageDrawable(Drawable.createFromPath(filePath.toString()));
        }
        catch(Exception e) { } // Swallows the exception
    }
	
	private void replyMessage()
	{
		try 
		{
			// Create a new email intent
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			
			// Find the main email and configure the array
			String[] aEmailList = SplashScreen.msMain.locations[SplashScreen.nChosenLocation].main_email.split(",");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			
			// Set subject and text
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Re: " + pushMessage.subject);
			emailIntent.setType("plain/text");  
			// The original body is quoted below two line breaks so the user can type above it.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n \n" + pushMessage.body);
			
			startActivity(emailIntent);
		} 
		catch (Exception e) 
		{
			// Every exception ends here, including the case where no app can take the intent.
			displayError();
			e.printStackTrace();
		}
	}
	
	private void forwardMessage()
	{
		try 
		{
			// Create a new email intent
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Unlike replyMessage, no recipients are set, so the user picks them in the email app.
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fwd: " + pushMessage.subject);
			emailIntent.setType("plain/text");  
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n \n" + pushMessage.body);
			
			startActivity(emailIntent);
		} 
		catch (Exception e) 
		{
			displayError();
			e.printStackTrace();
		}
	}

	private void displayError()
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// The dialog is not cancelable; it closes only through the OK button, whose listener does
		// nothing else.
		alt_bld.setMessage("Apparently, you don't have any email clients on your handset.")
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("Exception Encountered");
		alert.show();
	}
	
	@SuppressWarnings("deprecation")
	private void configureActionBar()
	{
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
		
		// Find where the location icon is stored
		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		// Uses the same location icon file as the dealer_logo case in onCreate; createFromPath
		// gives null when the file can't be decoded, and that null becomes the logo.
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
		bar.show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Reuses the post board detail menu; only its reply and forward ids are handled below.
        getSupportMenuInflater().inflate(R.menu.post_board_detail_activity, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = true;
        
        switch (item.getItemId()) 
        {
	        // Compose Email Action
	        case R.id.menu_post_board_reply:
	        	replyMessage();
	            break;
	        case R.id.menu_post_board_forward:
	        	forwardMessage();
	            break;
	        // Other things
	        default: 
	            // Items other than reply and forward, such as the home button, go to the
	            // superclass.
	            result = super.onOptionsItemSelected(item);
	            break;
        }
        
        return result;
    }
    
    private void configureAttachments()
    {
    	// Find the attachment button
		RelativeLayout attachmentBtn = (RelativeLayout) findViewById(R.id.pushMessageDetailAttachmentBtn);
		
		// If the attachment isn't available, hide the button
		if (pushMessage.attachment_url.equals("/attachments/original/missing.png"))
		{
			attachmentBtn.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params.topMargin = 138;
			textScrollView.setLayoutParams(params);
		}
		
		attachmentBtn.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				// Any URL containing ".png" opens in the image viewer and all others open in the
				// web view; both are prefixed with the appcenter string resource.
				if (pushMessage.attachment_url.contains(".png"))
				{
					Intent i = new Intent(PushMessageActivity.this, ImageActivity.class);
					i.putExtra("imageUrl", PushMessageActivity.this.getResources().getString(R.string.appcenter) + pushMessage.attachment_url);
	    			startActivityForResult(i, 0);
				}
				else
				{
	    			Intent i = new Intent(PushMessageActivity.this, dealerappWebView.class);
	    			i.putExtra("url", PushMessageActivity.this.getResources().getString(R.string.appcenter) + pushMessage.attachment_url);
	    			startActivityForResult(i, 0);
				}
			}
    	});
    }
}
