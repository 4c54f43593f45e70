/*
 * Opens the more-apps store link when its dialog button is pressed.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MoreAppsClickListener implements DialogInterface.OnClickListener{
	
	final VoiceChangerMain mainActivity;
	
	MoreAppsClickListener(VoiceChangerMain activity){
		mainActivity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] links=mainActivity.getResources().getStringArray(R.array.link2market_moreapp);
        // ratingPromptState must be a valid index into this array, and the link it picks is opened
        // as given.
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(links[VoiceChangerMain.ratingPromptState]));
        mainActivity.startActivity(intent);
	}
}
