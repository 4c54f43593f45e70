/*
 * Toggles recording from the record button, with recorderReady deciding the direction before it is
 * flipped on the last line. Starting shows an uncancellable dialog holding a stop button, a timer
 * text and a VU meter image, starts the timer callback and greys out the play, theme and share
 * buttons. Stopping restores the record button's normal look and re-enables those buttons. A fresh
 * VuMeterHandler is installed on every click, so meter updates reach the image in the current
 * dialog.
 */
package com.bravalix.voicechangerkids;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

class RecordToggleListener implements android.view.View.OnClickListener {

	final VoiceChangerMain activity;

	RecordToggleListener(VoiceChangerMain main) {
		activity = main;
	}

	@Override
	public void onClick(View v) {
		// Resets both earlier choices to 999, which equals none of the effect indices 0 to 19.
		activity.previousEffect = 999;
		activity.previousTheme = 999;
		activity.meterHandler = new VuMeterHandler(this);
		// Receives the state from before the flip at the end, so true here means recording is
		// starting.
		activity.toggleRecording(activity.recorderReady);

		if (activity.recorderReady) {

			LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final View infoLayout = factory.inflate(R.layout.timer, activity
					.findViewById(R.id.layouttimer));

			activity.stopRecordingButton = infoLayout.findViewById(R.id.stop);
			activity.timerText = infoLayout.findViewById(R.id.tv);
			activity.meterImage = infoLayout.findViewById(R.id.imageView_vumeter);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(infoLayout);
			builder.setTitle("Recording...");
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			activity.infoDialog = builder.create();
			activity.infoDialog.show();

			// StopRecordingListener replays the record button click, which goes back through this
			// method with recorderReady now false.
			activity.stopRecordingButton.setOnClickListener(new StopRecordingListener(this));

			// Launch the live timer and VU meter handler
			activity.startTime = SystemClock.uptimeMillis();
			// A zero delay makes the timer callback run at once.
			activity.timerHandler.postDelayed(activity.timerRunnable, 0);

			// Put layout in record mode
			activity.recordButton.setBackgroundResource(R.drawable.btn_custom_pressed);
			activity.recordButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.rec_on));

			// Grey out the play, theme and share buttons
			activity.playButton.setEnabled(false);
			activity.themeButton.setEnabled(false);
			activity.shareButton.setEnabled(false);

		} else {
			activity.recordButton.setBackgroundResource(R.drawable.btn_custom_normal);
			activity.recordButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.rec_off));

			// Un-grey buttons
			activity.playButton.setEnabled(true);
			activity.themeButton.setEnabled(true);
			activity.shareButton.setEnabled(true);
		}
		activity.recorderReady = !activity.recorderReady;

	}
}
