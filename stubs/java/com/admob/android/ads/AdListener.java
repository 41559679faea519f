// Stand-in for the ad SDK's listener (outside code no registry serves).
package com.admob.android.ads;

public interface AdListener {
	void onFailedToReceiveAd(AdView view);

	void onFailedToReceiveRefreshedAd(AdView view);

	void onReceiveAd(AdView view);

	void onReceiveRefreshedAd(AdView view);
}
