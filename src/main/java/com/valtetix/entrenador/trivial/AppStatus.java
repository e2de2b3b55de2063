/*
 * Reports whether the device has a connected active network, using one lazily created shared
 * instance; getInstance does not use its context argument.
 */
package com.valtetix.entrenador.trivial;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {

	private static AppStatus instance;

	private AppStatus() {
	}

	/**
	 * Synchronized so that two threads cannot both see null and each build an instance.
	 */
	public static synchronized AppStatus getInstance(Context context) {
		if (instance == null) instance = new AppStatus();
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so a null result counts as
		// offline, the same as one that is present but not connected.
		return info != null && info.isConnected();
	}
}
