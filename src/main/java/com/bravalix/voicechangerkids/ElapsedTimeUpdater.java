package com.bravalix.voicechangerkids;

import android.os.SystemClock;

class ElapsedTimeUpdater implements Runnable {
	
	final VoiceChangerMain mainActivity;
	
	ElapsedTimeUpdater(VoiceChangerMain activity){
		mainActivity=activity;
	}

	@Override
	public void run() {
        // Elapsed time since startTime plus accumulatedTime, shown as m:ss:mmm. Example: 83456 ms
        // shows "1:23:456".
        mainActivity.elapsedTime = SystemClock.uptimeMillis() - mainActivity.startTime;
        mainActivity.updatedTime = mainActivity.accumulatedTime + mainActivity.elapsedTime;
        final int seconds = (int) (mainActivity.updatedTime / 1000);
        final int minutes = seconds / 60;
        final int remainderSec = seconds % 60;
        final int remainderMil = (int) (mainActivity.updatedTime % 1000);
        mainActivity.timerText.setText("" + minutes + ":"
            + String.format("%02d", remainderSec) + ":"
            + String.format("%03d", remainderMil));
        // A zero delay reposts at once, so updates continue until the runnable is removed from
        // timerHandler.
        mainActivity.timerHandler.postDelayed(this, 0);
    }
}
