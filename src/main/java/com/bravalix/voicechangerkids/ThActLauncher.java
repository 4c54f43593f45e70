/*
 * Opens the ThAct activity and passes the free-version flag and an isGoogleVersion value of 0 as
 * extras.
 */
package com.bravalix.voicechangerkids;

import android.content.Intent;
import android.view.View;

class ThActLauncher implements View.OnClickListener {
	
	final VoiceChangerMain activity;
	
	ThActLauncher(VoiceChangerMain main)
	{
		activity=main;
	}
	
	@Override
	public void onClick(View v) {
		Intent myIntent = new Intent(v.getContext(), ThAct.class);
		// The extra keys are prefixed with the package name, so ThAct must read them with the same
		// prefix.
		myIntent.putExtra(activity.getPackageName() + ".isFreeVersion", VoiceChangerMain.isFreeVersion);
		myIntent.putExtra(activity.getPackageName() + ".isGoogleVersion", 0);
		activity.startActivity(myIntent);
	}
}
