/*
 * Adds the list screen's loaded banner to its bottom layout.
 */
package com.bravalix.voicechangerkids;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class NavAdListener extends AdListener {
	
	final NavAct activity;
	
	NavAdListener(NavAct activity){
		this.activity=activity;
	}
	
	@Override
	public void onAdLoaded() {
		LinearLayout linearLayout=activity.findViewById(R.id.linearLayout_bottom);
        // The empty-layout check stops a repeated load callback from adding the view twice.
        if(linearLayout.getChildCount()==0)
        	linearLayout.addView(activity.adView);
      }
}
