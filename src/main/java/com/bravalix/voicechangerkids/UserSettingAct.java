/*
 * Shows a settings screen built in code with a denoiser checkbox, a sample rate list and two
 * entries that open store links. The rate list and the link choice come from intent extras read in
 * onCreate, so they must be read before buildPreferenceScreen runs. Leaving the screen in any way
 * finishes it with RESULT_OK.
 */
package com.bravalix.voicechangerkids;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class UserSettingAct extends PreferenceActivity{
	
	/**
	 * The caller passes these sample rates, and they serve as both labels and stored values, so
	 * the saved "sample_rates" value is the displayed string.
	 */
	CharSequence[] sampleRates=null;
	boolean isFreeVersion=false;
	int isGoogleVersion=0;
	
	@SuppressWarnings("deprecation")
	private PreferenceScreen buildPreferenceScreen(){
		PreferenceScreen root=getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory category=new PreferenceCategory(this);
		category.setTitle(R.string.menu_prefs);
		root.addPreference(category);
		CheckBoxPreference denoiserBox=new CheckBoxPreference(this);
		    denoiserBox.setKey("enable_denoiser");
		    denoiserBox.setSummary(R.string.onoff_denoiser);
		    denoiserBox.setTitle(R.string.denoiser);
		    denoiserBox.setDefaultValue(true);
		    category.addPreference(denoiserBox);
		ListPreference listPref=new ListPreference(this);
		    listPref.setKey("sample_rates");
		    listPref.setTitle(R.string.sampleRates);
		    listPref.setDialogTitle(R.string.sampleRates);
		    listPref.setSummary(R.string.choosing_sample_rate);
		    // The first rate is the default, so the extra must hold at least one entry.
		    listPref.setDefaultValue(sampleRates[0]);
		    listPref.setEntries(sampleRates);
		    listPref.setEntryValues(sampleRates);
		    category.addPreference(listPref);
		Preference rateApp=new Preference(this);
		    rateApp.setKey("rating");
		    rateApp.setSummary(R.string.rating_summary);
		    rateApp.setTitle(R.string.rating_title);
		    String[] rateLinks=getResources().getStringArray(R.array.link2market_app);
		    // isGoogleVersion picks the link entry. This package name is appended for rating,
		    // while the more-apps link is used as it is.
		    String rateUri=rateLinks[isGoogleVersion]+this.getPackageName();
		    Intent rateIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(rateUri));
		    rateApp.setIntent(rateIntent);
		    category.addPreference(rateApp);
		Preference moreApp=new Preference(this);
		    moreApp.setKey("moreApp");
		    moreApp.setSummary(R.string.moreApps_summary);
		    moreApp.setTitle(R.string.goToMarket);
		    String[] moreAppsLinks=getResources().getStringArray(R.array.link2market_moreapp);
		    Intent moreAppsIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(moreAppsLinks[isGoogleVersion]));
		    moreApp.setIntent(moreAppsIntent);
		    category.addPreference(moreApp);
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Intent intent=getIntent();
	    String key=this.getPackageName();
	    sampleRates=intent.getStringArrayExtra(key+".sampleRatesList");
	    isFreeVersion=intent.getBooleanExtra(key+".isFreeVersion", false);
	    isGoogleVersion=intent.getIntExtra(key+".isGoogleVersion", 0);
	    setPreferenceScreen(buildPreferenceScreen());
	}
	
	@Override
	public void onPause() {
		// Finishing on every pause also closes the screen when a store link opens another
		// activity, so the caller gets RESULT_OK and the user returns there rather than here.
		super.onPause();
		setResult(Activity.RESULT_OK);
		this.finish();
	}
}
