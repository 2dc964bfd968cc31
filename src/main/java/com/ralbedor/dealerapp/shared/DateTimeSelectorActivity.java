/*
 * Lets the user pick a date and a time, then hands them back in one of two ways. In the lite
 * build, chosen when the liteOrPro string resource is "lite", the values go into MailingForm's
 * static fields. In any other build they go back as result extras with RESULT_OK. Either way a
 * warning dialog follows, and its OK button closes the screen. Cancel closes the screen at once
 * without setting a result.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ralbedor.dealerapp.MailingForm;
import com.ralbedor.dealerapp.R;

public class DateTimeSelectorActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shared_date_selector);

		LinearLayout backGround = (LinearLayout) findViewById(R.id.LinearLayoutDateBackGround);
		backGround.setBackgroundResource(SplashScreen.bgMap.get(
				SplashScreen.msMain.locations[SplashScreen.nChosenLocation].background_style)
				.intValue());

		final DatePicker datePicker = (DatePicker) findViewById(R.id.DatePicker01);
		final TimePicker timePicker = (TimePicker) findViewById(R.id.TimePicker01);
		timePicker.is24HourView();

		Button cancel = (Button) findViewById(R.id.ButtonDateCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Since no result is set here, the caller gets RESULT_CANCELED.
				finish();
			}
		});

		Button send = (Button) findViewById(R.id.ButtonDateSend);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (getString(R.string.liteOrPro).equalsIgnoreCase("lite")) {

					MailingForm.day = datePicker.getDayOfMonth();
					// DatePicker months start at zero, so March (2) is stored as 3.
					MailingForm.month = datePicker.getMonth() + 1;
					MailingForm.year = datePicker.getYear();
					// getCurrentHour gives 0–23 whatever the picker's display mode.
					MailingForm.hour = timePicker.getCurrentHour();
					MailingForm.minute = timePicker.getCurrentMinute();

					alertDialog();

				} else {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("day", datePicker.getDayOfMonth());
					returnIntent.putExtra("month", datePicker.getMonth() + 1);
					returnIntent.putExtra("year", datePicker.getYear());

					returnIntent.putExtra("hour", timePicker.getCurrentHour());
					returnIntent.putExtra("minute", timePicker.getCurrentMinute());

					// The result is stored now, but the caller only gets it once the dialog's OK
					// button finishes this activity.
					setResult(RESULT_OK, returnIntent);
					alertDialog();
				}
			}

		});

	}

	public void alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog can't be cancelled, OK is the only way out, and it always finishes
		// the activity.
		builder.setMessage(getString(R.string.date_warning))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DateTimeSelectorActivity.this.finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
