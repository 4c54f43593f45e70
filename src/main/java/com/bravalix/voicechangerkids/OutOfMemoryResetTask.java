/*
 * Runs on the UI thread after processing runs out of memory: it flips isPlaying back, turns off
 * the speakerphone and stops playback.
 */
package com.bravalix.voicechangerkids;

class OutOfMemoryResetTask implements Runnable {

	final ProcessingTask owner;

	OutOfMemoryResetTask(ProcessingTask pt) {
		owner=pt;
	}
	
	@Override
	public void run() {
		owner.owner.activity.isPlaying = !owner.owner.activity.isPlaying;
		owner.owner.activity.audioManager.setSpeakerphoneOn(false);
		owner.owner.activity.stopPlayback();
	}
}
