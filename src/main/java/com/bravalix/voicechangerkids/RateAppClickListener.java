/*
 * Opens the app's own store page when its dialog button is pressed.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppClickListener implements DialogInterface.OnClickListener{
	
	final VoiceChangerMain mainActivity;
	
	RateAppClickListener(VoiceChangerMain activity){
		mainActivity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] links=mainActivity.getResources().getStringArray(R.array.link2market_app);
        // The URL is the entry picked by ratingPromptState with this package name appended.
        String url=links[VoiceChangerMain.ratingPromptState]+mainActivity.getPackageName();
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        mainActivity.startActivity(intent);
	}
}
