/*
 * Saves the theme picked on the theme screen and then closes that screen.
 */
package com.bravalix.voicechangerkids;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

class ThemeClickListener implements View.OnClickListener{
	
	final ThAct themeActivity;
	
	ThemeClickListener(ThAct activity){
		themeActivity=activity;
	}
	
	@Override
	public void onClick(View v){
		// The old index is kept before it is overwritten. An id that matches no button leaves
		// themeIndex as it was, so the unchanged value is saved again.
		themeActivity.previousThemeIndex=themeActivity.themeIndex;
	    if(v.getId()==R.id.button1){
	    	themeActivity.themeIndex=0;
	    }else if(v.getId()==R.id.button2){
	    	themeActivity.themeIndex=1;
	    }else if(v.getId()==R.id.button3){
	    	themeActivity.themeIndex=2;
	    }else if(v.getId()==R.id.button4){
	    	themeActivity.themeIndex=3;
	    }else if(v.getId()==R.id.button5){
	    	themeActivity.themeIndex=4;
	    }else if(v.getId()==R.id.button6){
	    	themeActivity.themeIndex=5;
	    }else if(v.getId()==R.id.button7){
	    	themeActivity.themeIndex=6;
	    }else if(v.getId()==R.id.button8){
	    	themeActivity.themeIndex=7;
	    }else if(v.getId()==R.id.button9){
	    	themeActivity.themeIndex=8;
	    }
		// Store the theme index to SharedPreferences.
		SharedPreferences preferences=themeActivity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
   	 	SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("Theme Index", themeActivity.themeIndex);
        // commit writes synchronously before finish, so "Theme Index" in "MyPref" is stored by the
        // time the screen closes.
        editor.commit();
        themeActivity.finish();
	}
}
