/*
 * Ad listener whose close callback only runs the default AdListener behaviour and changes no
 * activity state.
 */
package com.bravalix.voicechangerkids;

import com.google.android.gms.ads.AdListener;

class EmptyAdListener extends AdListener {
	
	final VoiceChangerMain activity;
	
	EmptyAdListener(VoiceChangerMain main) {
		activity = main;
    }
    
	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}
}
