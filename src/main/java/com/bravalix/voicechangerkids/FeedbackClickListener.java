/*
 * Handles a dialog button by opening an email send intent for feedback. The subject and a body are
 * prefilled with the app name, package, version string, Android release and device, so each
 * message shows which build it came from.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class FeedbackClickListener implements DialogInterface.OnClickListener{
	
	final VoiceChangerMain mainActivity;
	
	FeedbackClickListener(VoiceChangerMain activity){
		mainActivity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String osVersion=Build.VERSION.RELEASE;
		String device=Build.DEVICE;
		String freePaid="";
		// Free builds get a plain subject, and all other builds get it prefixed with "PRO ", as in
		// "PRO Needs Improvement!".
		if(!VoiceChangerMain.isFreeVersion){
			freePaid="PRO ";
		}
		String subject=freePaid+"Needs Improvement!";
	    String body=mainActivity.getString(R.string.app_name)+"\n"+
	    		mainActivity.getPackageName()+"\n"+
	    		mainActivity.getVersionString()+"\n"+
	    		"Android version: "+osVersion+"  Device:"+device+"\n\n"+
	    		"Please enter your feedback here:\n";
        Intent i=new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, subject); // email subject
        i.putExtra(Intent.EXTRA_TEXT, body); // email body
        i.setType("plain/text");
        mainActivity.startActivity(i);
	}
}
