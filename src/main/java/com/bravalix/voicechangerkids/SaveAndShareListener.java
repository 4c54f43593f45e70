/*
 * Takes the name typed into the share dialog and copies the hidden output WAV in the VoiceChanger
 * folder on external storage to a file with that name. It then offers the copy to other apps
 * through a send chooser. A blank name only shows a toast.
 */
package com.bravalix.voicechangerkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class SaveAndShareListener implements android.content.DialogInterface.OnClickListener {
	
	final ShareClickListener owner;
	
	private final EditText input;

	SaveAndShareListener(ShareClickListener scl, EditText et) {
		owner=scl;
		input=et;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String fileName = input.getText().toString().trim();

		if (fileName.length() != 0) {
			if (fileName.contains(" ")) {
				// Spaces become hyphens; for example "my song" is saved as my-song.wav.
				owner.activity.savedFileName = fileName.replace(" ", "-");
			} else {
				owner.activity.savedFileName = fileName;
			}
			File source = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + "VoiceChanger", ".output.wav");

			File dest = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + "VoiceChanger", owner.activity.savedFileName + ".wav");

			try {
				owner.activity.copyFile(source, dest);

				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("audio/wav");

				// The stream URI points at the named copy, built from the same folder and name as
				// dest, not at the hidden source.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/VoiceChanger/" + owner.activity.savedFileName + ".wav"));

				owner.activity.startActivity(Intent.createChooser(intent,
						owner.activity.getString(R.string.menu_share)));
			} catch (Exception e) {

			}
		} else {
			Toast.makeText(owner.activity.getApplicationContext(),
					R.string.noFileNameToShare,
					Toast.LENGTH_LONG).show();
		}
	}
}
