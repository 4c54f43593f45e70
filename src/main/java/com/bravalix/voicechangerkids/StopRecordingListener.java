/*
 * Ends recording from the dialog's stop button by replaying the record button click, then removes
 * the timer callbacks and closes the dialog.
 */
package com.bravalix.voicechangerkids;

import android.view.View;

class StopRecordingListener implements android.view.View.OnClickListener {

	final RecordToggleListener owner;

	StopRecordingListener(RecordToggleListener rtl) {
		owner = rtl;
	}

	@Override
	public void onClick(View v) {
		owner.activity.recordButton.performClick();
		owner.activity.accumulatedTime += owner.activity.elapsedTime;
		owner.activity.accumulatedTime = 0;
		owner.activity.timerHandler.removeCallbacks(owner.activity.timerRunnable);
		owner.activity.infoDialog.dismiss();
	}
}
