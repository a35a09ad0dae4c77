/*
 * Starts the SDK service whenever a connectivity broadcast arrives and the active network is
 * connected; otherwise it only logs. getInstance lazily creates one shared receiver object.
 * Callers can therefore register and later unregister the same instance. Any exception inside
 * onReceive is caught and logged instead of leaving the broadcast handler.
 */
package com.pritalio.hstat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritalio.hstat.SDK;
import com.pritalio.hstat.util.HstatLog;

public class NetworkChangeReceiver extends BroadcastReceiver {
	public static final String TAG = "HstatNetworkChangeReceiver";

	public static NetworkChangeReceiver mInstance = null;

	public static NetworkChangeReceiver getInstance() {
		if (null == mInstance) {
			mInstance = new NetworkChangeReceiver();
		}

		return mInstance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			HstatLog.trace(TAG, "network change onReceive");

			if (null != cm) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// No active network gives null, which is treated the same as a network that is not
				// connected.
				if (null != netInfo && netInfo.isConnected()) {
					SDK.startService(context);
				} else {
					HstatLog.trace(TAG, "network change onReceive but network is inavailable");
				}

			} else {
				HstatLog.trace(TAG, "network change onReceive cm is null");

			}
		} catch (Exception e) {
			HstatLog.error(TAG, "NetworkChangeReceiver get Execption: " + e.toString());
		}

	}

}
