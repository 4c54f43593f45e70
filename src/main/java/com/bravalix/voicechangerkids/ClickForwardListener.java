/*
 * Forwards a click on its view to the activity's play button, so both run the same play handling.
 */
package com.bravalix.voicechangerkids;

import android.view.View;

class ClickForwardListener implements View.OnClickListener {

	final VoiceChangerMain activity;

	ClickForwardListener(VoiceChangerMain main) {
		activity = main;
	}

	@Override
	public void onClick(View v) {
		activity.playButton.performClick();
	}
}
