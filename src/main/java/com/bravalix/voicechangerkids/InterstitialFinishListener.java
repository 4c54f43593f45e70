package com.bravalix.voicechangerkids;

import com.google.android.gms.ads.AdListener;

class InterstitialFinishListener extends AdListener {
	
	final VoiceChangerMain activity;
	
	InterstitialFinishListener(VoiceChangerMain main) {
		activity = main;
    }
    
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		// Ends the activity after the superclass handler has run.
		activity.finish();
	}
}
