package com.bravalix.voicechangerkids;

import android.os.Handler;
import android.os.Message;

//Receives amplitude info from the recording code and displays it in the VU meter
	class VuMeterHandler extends Handler {

		final RecordToggleListener owner;

		VuMeterHandler(RecordToggleListener rtl) {
			owner = rtl;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// getInt returns 0 when the key is missing, so index 0 of vuMeterDrawables is shown in
			// that case.
			int level = msg.getData().getInt("message");
			owner.activity.meterImage.setImageResource(owner.activity.vuMeterDrawables[level]);
		}
	}
