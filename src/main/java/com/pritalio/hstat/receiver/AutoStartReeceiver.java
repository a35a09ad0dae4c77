/*
 * Starts the SDK service when the device finishes booting or the user unlocks the screen, and only
 * logs any other action. A null context is logged as an error and nothing is started. A null
 * intent or a null action is handled the same way.
 */
package com.pritalio.hstat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritalio.hstat.SDK;
import com.pritalio.hstat.util.HstatLog;

public class AutoStartReeceiver extends BroadcastReceiver {
	public static final String TAG = "HstatAutoStartReceiver";
	private static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == context) {
			HstatLog.error(TAG, "failed to auto start service beacause context is null!");
			return;
		}
		// The action is read only from a non-null intent, so the check below covers a missing
		// intent and a missing action together.
		String action = intent != null ? intent.getAction() : null;
		if (intent != null && action != null) {
			// The user-present action is matched against a string constant, while boot completion
			// uses the platform constant; both lead to the same startService call.
			if (action.equals(ACTION_USER_PRESENT)) {
				HstatLog.trace(TAG, "autostart receiver receives action:" + intent.getAction());
				SDK.startService(context);
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				HstatLog.trace(TAG, "autostart receiver receives action:" + intent.getAction());
				SDK.startService(context);
			} else {
				HstatLog.trace(TAG, "autostart receiver receives other action:" + intent.getAction());
			}
		} else {
			HstatLog.error(TAG, "failed to auto start service beacause intent is null!");
		}
		
	}

}
