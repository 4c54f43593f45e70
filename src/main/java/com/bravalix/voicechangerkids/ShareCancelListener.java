/*
 * Closes the share name dialog when its cancel button is pressed, leaving the output file
 * untouched.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;

class ShareCancelListener implements android.content.DialogInterface.OnClickListener {
	
	final ShareClickListener owner;
	
	ShareCancelListener(ShareClickListener scl) {
		owner=scl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
