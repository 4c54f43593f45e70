/*
 * Adds the main screen's loaded banner to the bottom layout.
 */
package com.bravalix.voicechangerkids;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
	
	final VoiceChangerMain mainActivity;
	
	MainAdListener(VoiceChangerMain activity){
		mainActivity=activity;
	}
	
	@Override
	public void onAdLoaded() {
        LinearLayout linearLayout=mainActivity.findViewById(R.id.linearLayout_bottom);
        // Adding only to an empty layout stops a later load callback from adding the same view
        // twice.
        if(linearLayout.getChildCount()==0)
        	linearLayout.addView(mainActivity.bannerAd);
      }
}
