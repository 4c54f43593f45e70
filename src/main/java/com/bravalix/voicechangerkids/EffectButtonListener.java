/*
 * Maps a tapped effect button to an effect index in the activity, shows that effect's image, and
 * then clicks the play button so the chosen effect goes straight into the play handling. In the
 * free build, indices at or above the activity's default level are refused: the earlier choice is
 * restored and a notice dialog appears, but the play button is still clicked.
 */
package com.bravalix.voicechangerkids;

import android.app.AlertDialog;
import android.view.View;

class EffectButtonListener implements View.OnClickListener {

	final VoiceChangerMain activity;

	EffectButtonListener(VoiceChangerMain main) {
		activity = main;
	}

	@Override
	public void onClick(View v) {

		// Saved first so that a refused choice in the free build can be rolled back.
		activity.previousEffect = activity.selectedEffect;

		// Button ids btn_fx1 to btn_fx20 map to indices 0 to 19; an id matching none of them
		// leaves selectedEffect unchanged, still equal to previousEffect.
		if (v.getId() == R.id.btn_fx1)
			activity.selectedEffect = 0;
		else if (v.getId() == R.id.btn_fx2)
			activity.selectedEffect = 1;
		else if (v.getId() == R.id.btn_fx3)
			activity.selectedEffect = 2;
		else if (v.getId() == R.id.btn_fx4)
			activity.selectedEffect = 3;
		else if (v.getId() == R.id.btn_fx5)
			activity.selectedEffect = 4;
		else if (v.getId() == R.id.btn_fx6)
			activity.selectedEffect = 5;
		else if (v.getId() == R.id.btn_fx7)
			activity.selectedEffect = 6;
		else if (v.getId() == R.id.btn_fx8)
			activity.selectedEffect = 7;
		else if (v.getId() == R.id.btn_fx9)
			activity.selectedEffect = 8;
		else if (v.getId() == R.id.btn_fx10)
			activity.selectedEffect = 9;
		else if (v.getId() == R.id.btn_fx11)
			activity.selectedEffect = 10;
		else if (v.getId() == R.id.btn_fx12)
			activity.selectedEffect = 11;
		else if (v.getId() == R.id.btn_fx13)
			activity.selectedEffect = 12;
		else if (v.getId() == R.id.btn_fx14)
			activity.selectedEffect = 13;
		else if (v.getId() == R.id.btn_fx15)
			activity.selectedEffect = 14;
		else if (v.getId() == R.id.btn_fx16)
			activity.selectedEffect = 15;
		else if (v.getId() == R.id.btn_fx17)
			activity.selectedEffect = 16;
		else if (v.getId() == R.id.btn_fx18)
			activity.selectedEffect = 17;
		else if (v.getId() == R.id.btn_fx19)
			activity.selectedEffect = 18;
		else if (v.getId() == R.id.btn_fx20)
			activity.selectedEffect = 19;

		if (VoiceChangerMain.isFreeVersion) {
			// Example: with defaultLevel 5, indices 0 to 4 show their image, while index 5
			// (btn_fx6) and above take the refusal branch.
			if (activity.selectedEffect < (VoiceChangerMain.defaultLevel)) 
				activity.fxImageView
						.setBackgroundResource(activity.effects[activity.selectedEffect].getImageResource());
			else {
	        	activity.selectedEffect=activity.previousEffect;
	        	AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		        builder.setTitle(R.string.about_title);
		        builder.setMessage(activity.getString(R.string.notAvailableEffect));
		        builder.setIcon(R.drawable.ic_launcher);
		        builder.show();
			}
		} else {
			activity.fxImageView
					.setBackgroundResource(activity.effects[activity.selectedEffect].getImageResource());
		}
		// Runs after a refused choice as well, so the play handling then uses the restored effect.
		activity.playButton.performClick();
	}
}
