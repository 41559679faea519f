// Stand-in for the ad SDK's view (ad services are not rebuilt): a plain placeholder strip that
// shows "Ad" and its keywords; it fetches nothing and reports an ad received once a listener is set.
package com.admob.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private int requestInterval;

	public AdView(Activity activity) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 214, 0));
		setMinHeight(48);
	}

	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}

	public int getRequestInterval() {
		return requestInterval;
	}

	public void setKeywords(String keywords) {
		setText("Ad: " + keywords);
	}

	public void setAdListener(final AdListener listener) {
		if (listener != null)
			post(new Runnable() {
				public void run() {
					listener.onReceiveAd(AdView.this);
				}
			});
	}
}
