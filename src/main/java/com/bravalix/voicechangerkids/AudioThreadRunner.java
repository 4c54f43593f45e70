package com.bravalix.voicechangerkids;

/**
 * Sets isRecording before recordAudioLoop starts, so the flag is already true while the loop runs.
 */
class AudioThreadRunner implements Runnable {
	
	final VoiceChangerMain activity;
	
	AudioThreadRunner(VoiceChangerMain main) {
	activity=main;
	}
	
	@Override
	public void run() {
		// Set a flag so we know when the thread is running
		activity.isRecording = true;
		// Run the audio thread at urgent audio priority
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// The actual audio recording code
		activity.recordAudioLoop();
	}
}
