// Stand-in for the Swarm leaderboard SDK: signs in one local user, no server.
package com.swarmconnect;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.swarmconnect.delegates.SwarmLoginListener;

public class Swarm {

	static final int LOCAL_USER_ID = 1;
	static final String LOCAL_USER_NAME = "jugador";

	public static SwarmActiveUser user;

	private static boolean initialized = false;

	/**
	 * Logs in a local user, named after the first Google account, with no server or login screen.
	 */
	public static void init(Context context, int appId, String appKey, final SwarmLoginListener listener) {
		initialized = true;
		final String name = localName(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.loginStarted();
				user = new SwarmActiveUser(LOCAL_USER_ID, name);
				if (listener != null) listener.userLoggedIn(user);
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isLoggedIn() {
		return user != null;
	}

	private static String localName(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : LOCAL_USER_NAME;
	}
}
