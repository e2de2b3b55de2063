// Stand-in for the exit-ad SDK: ad event callbacks.
package com.xvbpunpnowbywkhiyjlk;

public interface AdListener {
	void onAdResumed();
	void onAdProgress();
	void onAdPaused();
	void onAdLoaded();
	void onAdFailed();
	void onAdCompleted();
	void onAdClosed();
	void onAdClicked();
	void onAdAlreadyCompleted();
	void onAdCached();
}
