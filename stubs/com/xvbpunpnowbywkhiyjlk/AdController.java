// Stand-in for the exit-ad SDK: never has an ad, every load fails.
package com.xvbpunpnowbywkhiyjlk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdController {

	private final AdListener listener;

	public AdController(Context context, String sectionId, AdListener listener) {
		this.listener = listener;
	}

	public void loadAdToCache() {
		fail();
	}

	public void loadAd() {
		fail();
	}

	private void fail() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onAdFailed();
			}
		});
	}
}
