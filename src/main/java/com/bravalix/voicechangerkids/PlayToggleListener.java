/*
 * Handles the play button. If no usable recording exists it clicks the record button instead;
 * otherwise it flips the activity's isPlaying flag and either starts or stops playback. Starting
 * shows a progress dialog, hands the audio work to a ProcessingTask on a new thread, switches the
 * play button to its pressed look and disables every other control except the selected effect
 * button. The running play count also drives ad loading and a rating prompt that is shown at most
 * once.
 */
package com.bravalix.voicechangerkids;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class PlayToggleListener implements android.view.View.OnClickListener {
	
	final VoiceChangerMain activity;
	
	PlayToggleListener(VoiceChangerMain main) {
		activity = main;
	}
	
	@Override
	public void onClick(View v) {
		// Built here on the UI thread so that the background task can show it if processing runs
		// out of memory.
		Toast outOfMemoryToast = Toast.makeText(activity.getBaseContext(), R.string.outOfMemory,
				Toast.LENGTH_LONG);
		File inFile = new File(activity.outputDirectory.getAbsolutePath() + "/" + ".record_temp.raw");

		// Falls back to recording when there has been no first recording yet, the output folder or
		// the raw temp file is missing, or the sample rate is still zero.
		if (VoiceChangerMain.firstRecording
				|| !activity.outputDirectory.exists()
				|| VoiceChangerMain.sampleRate == 0 || !inFile.exists()) {
			activity.recordButton.performClick();
		} else {

			activity.isPlaying = !activity.isPlaying;

			if (activity.isPlaying) {

				activity.playCount++;
				Log.e("TEST",""+activity.playCount);

				// On the second play an interstitial ad is loaded.
				if (activity.playCount == 2) {
					activity.loadInterstitialAd(2);
				}

				// On the fourth play the rating prompt appears only while hasSaved is false; the
				// flag is set and committed to MyPref first, so later runs skip the prompt and
				// show the second interstitial instead.
				if (activity.playCount == 4) {
					if (!VoiceChangerMain.hasSaved) {
						VoiceChangerMain.hasSaved = true;
						SharedPreferences mypreference = activity
								.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mypreference.edit();
						editor.putBoolean("HasSaved", VoiceChangerMain.hasSaved);
						editor.commit();

						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(R.string.rating_title);
						builder.setMessage(activity.getString(R.string.rating_message));
						builder.setIcon(R.drawable.ic_launcher);

						builder.setPositiveButton(R.string.goToRating,
								new RateMarketListener(this));
						builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
						builder.show();
					} else {
						activity.showSecondInterstitialAd();
					}
				}
				
				// Routes output to the loudspeaker unless a wired headset is plugged in.
				if (!activity.audioManager.isWiredHeadsetOn())
					activity.audioManager.setSpeakerphoneOn(true);
				
				ProgressDialog dialog = ProgressDialog.show(activity, activity
						.getResources().getString(R.string.please_wait), activity
						.getResources().getString(R.string.processing), true);

				new Thread(new ProcessingTask(this, dialog, outOfMemoryToast)).start();

				activity.playButton.setBackgroundResource(R.drawable.btn_custom_pressed);
				activity.playButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.play_on));

				activity.recordButton.setEnabled(false);
				activity.themeButton.setEnabled(false);
				activity.shareButton.setEnabled(false);
				// The selected effect button stays enabled; tapping it clicks the play button
				// again, which flips isPlaying to false and takes the stop branch.
				for (int i = 0; i < activity.effectButtons.length; i++) {
					if (i != activity.selectedEffect) {
						activity.effectButtons[i].setEnabled(false);
					}
				}
			} else {
				// Stopping turns the speakerphone back off before playback is stopped.
				activity.audioManager.setSpeakerphoneOn(false);
				activity.stopPlayback();
			}
		}
	}
}
