/*
 * Handles the share button. When output exists it asks for a file name and hands it to
 * SaveAndShareListener; otherwise it starts a recording instead.
 */
package com.bravalix.voicechangerkids;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ShareClickListener implements android.view.View.OnClickListener {
	
	final VoiceChangerMain activity;
	
	ShareClickListener(VoiceChangerMain main) {
		activity=main;
	}
	
	@Override
	public void onClick(View v) {
		// A null shortOutput means there is no output to share, so the record button is clicked
		// instead.
		if (activity.shortOutput != null) {

			AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
			final EditText input = new EditText(v.getContext());
			input.setHint(R.string.file_name_hint);

			alert.setTitle(R.string.saveBeforeShare);

			alert.setMessage(R.string.saveAsMessage);

			// Set an EditText view to get user input
			alert.setView(input);

			alert.setPositiveButton("OK", new SaveAndShareListener(this, input));

			alert.setNegativeButton(R.string.cancel, new ShareCancelListener(this));

			alert.show();

		} else {
			activity.recordButton.performClick();
		}
	}

}
