/*
 * Performs playback processing off the UI thread, then dismisses the progress dialog. On an
 * OutOfMemoryError it shows the prepared toast, flags pending playback and posts a reset to the UI
 * thread.
 */
package com.bravalix.voicechangerkids;

import android.app.ProgressDialog;
import android.widget.Toast;

class ProcessingTask implements Runnable {

	final PlayToggleListener owner;
	private final ProgressDialog progressDialog;
	private final Toast toast;

	ProcessingTask(PlayToggleListener ptl, ProgressDialog pDialog, Toast t) {
		owner=ptl;
		progressDialog = pDialog;
		toast = t;
	}

	@Override
	public void run() {

		try {

			owner.activity.togglePlayback(owner.activity.isPlaying);

		} catch (OutOfMemoryError error) {
			progressDialog.dismiss();
			VoiceChangerMain.pendingPlayback = true;
			toast.show();

			// 999 matches none of the effect indices 0 to 19.
			owner.activity.previousEffect=999;

			owner.activity.runOnUiThread(new OutOfMemoryResetTask(this));
		}
		progressDialog.dismiss();
	}
}
