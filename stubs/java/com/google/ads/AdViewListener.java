// Stand-in for the second ad SDK's listener (outside code no registry serves).
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();

	void onAdFetchFailure();
}
