package com.bravalix.voicechangerkids;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final VoiceChangerMain activity;

	PlaybackCompletionListener(VoiceChangerMain main) {
		activity = main;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		activity.stopPlayback();
		// Flips isPlaying back so the next play button click starts playback again.
		activity.isPlaying = !activity.isPlaying;
	}

}
