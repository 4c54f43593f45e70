/*
 * Opens the app's store page when the rating prompt's positive button is pressed.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateMarketListener implements android.content.DialogInterface.OnClickListener {
	
	final PlayToggleListener owner;
	
	RateMarketListener(PlayToggleListener ptl) {
		owner=ptl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		String[] links = owner.activity.getResources().getStringArray(R.array.link2market_app);
		// The link prefix is picked from a string array by ratingPromptState, and the package name
		// is appended to it.
		String url = links[VoiceChangerMain.ratingPromptState] + owner.activity.getPackageName();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		owner.activity.startActivity(intent);
	}
}
