/*
 * Shows and edits the notes of the one vehicle named by the "vehicleName" extra. onCreate loads
 * that vehicle once, puts its notes in the text box, wires the save button and sets up the action
 * bar. Saving deletes the stored row and creates it again with the new notes, then reopens
 * VehicleAddEditView for the same name. The home item opens the tabs screen instead.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.pro.ui.ActionBarTabs;
import com.ralbedor.dealerapp.shared.SplashScreen;
import com.ralbedor.dealerapp.shared.Vehicle;

import java.io.File;

public class VehicleNotesActivity extends SherlockActivity {

	Context context = this;
	EditText notes;
	Button saveButton;
	private Vehicle nChosenVehicle;
	/**
	 * Built when the activity is created and opened only around each use: the load in onCreate and
	 * each saveNotes.
	 */
	private VehiclesDataSource datasource = new VehiclesDataSource(this);
	LinearLayout layoutBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.pro_my_garage_detail_notes);

		String vehicleName = getIntent().getStringExtra("vehicleName");
		Log.d("TEST", vehicleName);

		hookUpXml();

		datasource.open();
		// The loaded vehicle is kept for both populateNotes and saveNotes.
		nChosenVehicle = datasource.getVehicleByName(vehicleName);
		datasource.close();

		populateNotes();

		buttonOnClick(); 

		configureActionBar();

		super.onCreate(savedInstanceState);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up opens the tabs screen with extra "tab" set to 3.
		case android.R.id.home:
			Intent myintent = new Intent(this, ActionBarTabs.class);
			myintent.putExtra("tab", 3);
			startActivityForResult(myintent, 0);
			break;

		case R.id.menu_save:
			// The save item does the same as the save button.
			saveNotes();
			Intent intent = new Intent(context, VehicleAddEditView.class);
			intent.putExtra("chosenVehicleName", nChosenVehicle.getName());
			startActivityForResult(intent, 0);

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void hookUpXml() {

		layoutBg = (LinearLayout) findViewById(R.id.proMyGarageNotesBg);

		// The background is picked through bgMap from the chosen location's background style.
		layoutBg.setBackgroundResource(SplashScreen.bgMap.get(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style));

		notes = (EditText) findViewById(R.id.proMyGarageDetailNotes);
		saveButton = (Button) findViewById(R.id.proMyGarageDetailNotesSaveButton);
	}

	private void populateNotes() {
		notes.setText(nChosenVehicle.getNotes());		
	}

	private void buttonOnClick() {

		saveButton.setOnClickListener(new View.OnClickListener() {



			public void onClick(View v) {


				saveNotes();

				Intent intent = new Intent(context, VehicleAddEditView.class);
				intent.putExtra("chosenVehicleName", nChosenVehicle.getName());
				startActivityForResult(intent, 0);

			}
		});


	}

	private void configureActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));

		File filePath = SplashScreen.getAppContext().getFileStreamPath("icon"+SplashScreen.nChosenLocation+".png"); 
		Drawable d = Drawable.createFromPath(filePath.toString()); 
		bar.setLogo(d);

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Enter your notes");
	}

	/**
	 * The name is the key, so the row is deleted and recreated. Only the notes change; every other
	 * field keeps the value loaded in onCreate.
	 */
	private void saveNotes() {

		// Insert the notes in this activity into the vehicle object.

		datasource.open();

		datasource.deleteVehicle(nChosenVehicle);

		nChosenVehicle.setNotes(notes.getText().toString());
		datasource.createVehicle(nChosenVehicle);
		datasource.close();
	}

}
