package com.ralbedor.dealerapp.pro;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.Button;

import com.ralbedor.dealerapp.pro.ui.ParkingAssistantActivity;

import java.util.Locale;

/**
 * Parking meter countdown: each tick writes the time left on the meter button as h:mm:ss, and
 * when the time is up the parking screen's buttons are reset.
 */
public class MeterCount extends CountDownTimer {

	private final Context context;
	private final Button meterButton;

	/**
	 * The reminder button is not touched here; ParkingAssistantActivity.resetUI sets it when the
	 * meter runs out.
	 */
	public MeterCount(Context context, long millisInFuture, long countDownInterval, Button meterButton,
			Button reminderButton) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.meterButton = meterButton;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long seconds = millisUntilFinished / 1000;
		String left = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		meterButton.setText(Html.fromHtml("<big>" + left + "</big><br/><small>Meter Time Left</small>"));
	}

	@Override
	public void onFinish() {
		if (context instanceof ParkingAssistantActivity) {
			((ParkingAssistantActivity) context).resetUI();
		}
	}
}
