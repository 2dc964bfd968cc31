/*
 * Shows a single large image whose URL arrives in the "imageUrl" intent extra, downloading it with
 * Utils.BitmapImageOperations on an AsyncTask worker thread while a progress bar is shown. The
 * bitmap field is shared between the activity and the task. It is also saved in the instance
 * state, so after a recreation the previous image shows at once while a fresh download starts and
 * replaces it.
 */
package com.ralbedor.dealerapp.pro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Utils;

import java.io.File;

public class ImageActivity extends SherlockActivity {

	ImageView mainImage;
	Bitmap bitmap;
	ProgressBar mainImageProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pro_image_activity);
		ActionBar bar = getSupportActionBar();
		// Set the background drawable for the back bar console

		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(R.drawable.top_bar_bg);
		bar.setBackgroundDrawable(drawable);

		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon" + SplashScreen.nChosenLocation + ".png");
		Drawable d = Drawable.createFromPath(filePath.toString());
		bar.setLogo(d);
			
		mainImage = (ImageView) findViewById(R.id.ImageActivityImage);
		mainImageProgress = (ProgressBar) findViewById(R.id.ImageActivityProgressBar);
		
		if (savedInstanceState != null) {
			// This is null when the activity was recreated before the first download finished.
			bitmap = savedInstanceState.getParcelable("bitmap");
			mainImage.setImageBitmap(bitmap);
			
		}
		String imageUrl = getIntent().getStringExtra("imageUrl");
		new DownloadLargeImage().execute(imageUrl);
	}
	
	@Override
	public void onSaveInstanceState(Bundle toSave) {
		super.onSaveInstanceState(toSave);
		toSave.putParcelable("bitmap", bitmap);
	}
		
	private class DownloadLargeImage extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Runs on the worker thread and only writes the field; the views are touched in
			// onPostExecute, which runs on the UI thread.
			bitmap = Utils.BitmapImageOperations(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mainImageProgress.setVisibility(View.GONE);
			mainImage.setImageBitmap(bitmap);
			super.onPostExecute(result);
		}
	}
	

}
