/*
 * Dismisses the rating prompt when its negative button is pressed; the dialog is cancelled and
 * nothing else changes.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
	
	final PlayToggleListener owner;
	
	DialogCancelListener(PlayToggleListener ptl) {
		owner=ptl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
