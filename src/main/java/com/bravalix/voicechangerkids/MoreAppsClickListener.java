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
		String[] array2=mainActivity.getResources().getStringArray(R.array.link2market_moreapp);
        // ratingPromptState selects the more-apps link and must be a valid index of this array.
        Intent i2=new Intent(Intent.ACTION_VIEW,Uri.parse(array2[VoiceChangerMain.ratingPromptState]));
        mainActivity.startActivity(i2);
	}
}
