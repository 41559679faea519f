// Stand-in for the second ad SDK's view (ad services are not rebuilt): a plain placeholder strip
// that shows "Ad" and the requested keywords; showAds fetches nothing and reports the fetch done.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	private AdViewListener listener;

	public GoogleAdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setMinHeight(48);
	}

	public void setAdViewListener(AdViewListener l) {
		listener = l;
	}

	public void showAds(AdSenseSpec spec) {
		setText("Ad: " + spec.keywords);
		if (listener != null) {
			listener.onStartFetchAd();
			listener.onFinishFetchAd();
		}
	}
}
