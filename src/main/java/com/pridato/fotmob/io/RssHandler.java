package com.pridato.fotmob.io;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for RssFetcher: hands the "rssList" of each message on to IAsynchData.fetchedData on the
 * thread that created it.
 */
public class RssHandler extends Handler {

	private IAsynchData target;

	public RssHandler(IAsynchData target) {
		this.target = target;
	}

	@Override
	public void handleMessage(Message msg) {
		target.fetchedData(msg.getData().getString("rssList"));
	}
}
