/*
 * Full-screen in-app browser for the URL passed in the "url" extra, headed by the chosen
 * location's name and drawn on its background style. The WebView stays hidden behind a loading
 * image and progress bar until onPageFinished swaps them. For URLs containing "twitter" the user
 * agent is rewritten before loading. The back key steps through WebView history first, while the
 * Go Back button always finishes the activity.
 */
package com.ralbedor.dealerapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

public class dealerappWebView extends Activity {
	WebView webview;
	/**
	 * Read when the activity is instantiated, so the shared location data must already be loaded.
	 */
	Location location = SplashScreen.msMain.locations[SplashScreen.nChosenLocation];
	String strURL = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Window features must be requested before setContentView, which is why both come first.
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    
		setContentView(R.layout.shared_dealerappwebview);
		
    	// A missing extra leaves strURL null, and checkUserString calls contains on it.
    	strURL = getIntent().getStringExtra("url");
		webview = (WebView) findViewById(R.id.webview);
		webview.setVisibility(View.GONE);
	    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	    webview.getSettings().setJavaScriptEnabled(true);
		// Runs before loadUrl so the first request already carries the rewritten user agent.
		checkUserString();
		webview.loadUrl(strURL);

		final RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutWebview);
		
		// Wait For Webview to Load
		final ImageView loadingImage = (ImageView) findViewById(R.id.imageViewWebview);
		final ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.progressBarWebView);
		// Setting a WebViewClient also keeps followed links inside this WebView; onPageFinished
		// runs for later pages too, where hiding the views again changes nothing.
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webview, url);
		    	loadingImage.setVisibility(View.GONE);
		    	loadingProgress.setVisibility(View.GONE);
		    	webview.setVisibility(View.VISIBLE);

			}
		});

		webview.requestFocus(View.FOCUS_DOWN);
		// Allow Scrolling through Webview
        webview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // Taking focus on touch lets the page receive key input, such as typing into
                    // fields.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                // Returning false leaves the event to the WebView, so its own scrolling and clicks
                // still work.
                return false;
            }
        });
		
        // Set Location Specific Background
		String locationBg = location.background_style;
		webLayout.setBackgroundResource(SplashScreen.bgMap.get(locationBg));
		
		TextView webHeader = (TextView) findViewById(R.id.TextViewWebViewHeader);
		webHeader.setText(location.name);
		
		Button goBack = (Button)findViewById(R.id.ButtonGoBack); 
        goBack.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View arg0) {
            	goBack();
            } 
        });
		
	}
	

    public void goBack() {
    	finish();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present the back key goes back a page and is consumed; otherwise the
        // default behavior closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void checkUserString() {
		if (strURL.contains("twitter")) {
			fixUserAgentString();
		}
	}
	
	private void fixUserAgentString() {		
        String newUserAgent = webview.getSettings().getUserAgentString();
 
        // Only the first matching token is replaced, so "Android 2.2; en-us" becomes "Android 2.0;
        // en-us"; because the checks test exact strings in this order, a version such as 2.3.4
        // falls to the else branch.
        if (newUserAgent.contains("Android 2.3.3")) {
        	newUserAgent = newUserAgent.replace("Android 2.3.3", "Android 2.0");
             webview.getSettings().setUserAgentString(newUserAgent);
        }
        else if (newUserAgent.contains("Android 2.1")) {
        	newUserAgent = newUserAgent.replace("Android 2.1", "Android 2.0");
             webview.getSettings().setUserAgentString(newUserAgent);
        }
        else if (newUserAgent.contains("Android 2.2")) {
        	newUserAgent = newUserAgent.replace("Android 2.2", "Android 2.0");
             webview.getSettings().setUserAgentString(newUserAgent);
        }
        else {
        	// Any other version gets this whole fixed string instead of an edited copy of the
        	// device's own user agent.
        	webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        }
	}
}
