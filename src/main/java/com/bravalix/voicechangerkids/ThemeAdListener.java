/*
 * Adds the theme screen's loaded banner to its bottom layout.
 */
package com.bravalix.voicechangerkids;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class ThemeAdListener extends AdListener {
	
	final ThAct themeActivity;
	
	ThemeAdListener(ThAct activity){
		themeActivity=activity;
	}
	
	@Override
	public void onAdLoaded() {
        LinearLayout linearLayout=themeActivity.findViewById(R.id.linearLayout_bottom);
        // Checking for an empty layout stops a repeated load callback from adding the view twice.
        if(linearLayout.getChildCount()==0)
        	linearLayout.addView(themeActivity.adView);
      }
}
