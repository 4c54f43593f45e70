/*
 * Opens the activity's options menu when the view it is set on is clicked.
 */
package com.bravalix.voicechangerkids;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener{
	
	final VoiceChangerMain mainActivity;
	
	OptionsMenuClickListener(VoiceChangerMain activity){
		mainActivity=activity;
	}

	@Override
	public void onClick(View v) {
		mainActivity.openOptionsMenu();
	}
}
