/*
 * Lets the user pick one of nine themes from a grid of buttons. All the buttons share one
 * ThemeClickListener, which records the choice and closes the screen. On each window focus change,
 * every button's top icon is rescaled to a third of the button's height, since button heights are
 * only known after layout. Free builds also load a banner, which ThemeAdListener attaches and
 * onDestroy releases.
 */
package com.bravalix.voicechangerkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ThAct extends Activity {
	
	public static int defaultTheme=99;
	private boolean isFreeVersion=false;
	private int isGoogleVersion=0;
	AdView adView=null;
	/**
	 * Index of the chosen theme, from 0 to 8, and ThemeClickListener copies it to
	 * previousThemeIndex before overwriting it.
	 */
	int themeIndex=0;
	int previousThemeIndex=0;
	private Button themeButton1=null;
	private Button themeButton2=null;
	private Button themeButton3=null;
	private Button themeButton4=null;
	private Button themeButton5=null;
	private Button themeButton6=null;
	private Button themeButton7=null;
	private Button themeButton8=null;
	private Button themeButton9=null;
	private Button[] themeButtons=null;
	
	/**
	 * One listener instance serves all nine buttons and tells them apart by view id.
	 */
	final View.OnClickListener themeClickListener=new ThemeClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theme);
		
		// Read the version flags from the starting intent.
	    Intent intent=getIntent();
	    String key=this.getPackageName();
	    // A missing extra counts as not free, so no ad view is created.
	    isFreeVersion=intent.getBooleanExtra(key+".isFreeVersion", false);
	    isGoogleVersion=intent.getIntExtra(key+".isGoogleVersion", 0);
	    
	    // Set the listeners for every button.
	    themeButton1=findViewById(R.id.button1);
	    themeButton1.setOnClickListener(themeClickListener);
	    themeButton2=findViewById(R.id.button2);
	    themeButton2.setOnClickListener(themeClickListener);
	    themeButton3=findViewById(R.id.button3);
	    themeButton3.setOnClickListener(themeClickListener);
	    themeButton4=findViewById(R.id.button4);
	    themeButton4.setOnClickListener(themeClickListener);
	    themeButton5=findViewById(R.id.button5);
	    themeButton5.setOnClickListener(themeClickListener);
	    themeButton6=findViewById(R.id.button6);
	    themeButton6.setOnClickListener(themeClickListener);
	    themeButton7=findViewById(R.id.button7);
	    themeButton7.setOnClickListener(themeClickListener);
	    themeButton8=findViewById(R.id.button8);
	    themeButton8.setOnClickListener(themeClickListener);
	    themeButton9=findViewById(R.id.button9);
	    themeButton9.setOnClickListener(themeClickListener);
	    themeButtons=new Button[]{themeButton1,themeButton2,themeButton3,themeButton4,themeButton5,themeButton6,
	    		themeButton7,themeButton8,themeButton9};
	    
	    // Create AdMob adview at the bottom of activity for free version
	    if(isFreeVersion){
	    	adView=new AdView(this);
	        adView.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdListener(new ThemeAdListener(this));
	 		adView.loadAd(new AdRequest.Builder().build());
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView stays null in builds that are not free.
		if (adView != null)
            adView.destroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change. The scale is worked out from the current bitmap's own
		// height, so rescaling an icon that was already scaled gives the same size again.
		for(int i=0; i<themeButtons.length; i++){
			float buttonHeight=themeButtons[i].getHeight();
			// Index 1 of getCompoundDrawables is the top drawable, so each button needs a top icon
			// that is a BitmapDrawable.
			BitmapDrawable drawableTop=(BitmapDrawable)themeButtons[i].getCompoundDrawables()[1];
			Bitmap bitmap=drawableTop.getBitmap();
			int width=bitmap.getWidth();
			int height=bitmap.getHeight();
			// Both axes use the same factor, which keeps the aspect ratio. For a 300 px button and
			// a 200 px bitmap it is 300/200/3 = 0.5, giving a 100 px tall icon.
			float scaleWidth=buttonHeight/(float)height/3;
			float scaleHeight=buttonHeight/(float)height/3;
			Matrix matrix=new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedInBitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			BitmapDrawable resizedDrawable=new BitmapDrawable(getBaseContext().getResources(),resizedInBitmap);
			themeButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, resizedDrawable, null, null);
		}
	}
}
