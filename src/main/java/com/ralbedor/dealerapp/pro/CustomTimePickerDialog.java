package com.ralbedor.dealerapp.pro;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog that keeps the title it was given. The plain dialog rewrites its title to
 * the picked time on older Android versions, which would read as a clock time rather than a
 * duration.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The title stays as set by the caller.
	}
}
