/*
 * Looks up a video URL off the UI thread. doInBackground passes the first argument's fields to
 * SumoController.getVideoUrl. It copies progid and matchDate into the result so the callback can
 * tell which request it answers, and onPostExecute hands that result on.
 */
package com.pridato.io;

import android.os.AsyncTask;

import com.pridato.data.VideoPlayArguments;
import com.pridato.tv2api.SumoController;

/**
 * Runs SumoController.getVideoUrl with the VideoPlayArguments off the UI thread and hands the
 * result to the callback on the UI thread.
 */
public class AsyncVideo extends AsyncTask<VideoPlayArguments, Integer, AsyncVideoCompletedArgs> {

	public interface IAsyncVideoCompleted {
		public void OnAsyncRssCompleted(AsyncVideoCompletedArgs args);
	}

	IAsyncVideoCompleted callback;

	public AsyncVideo(IAsyncVideoCompleted callback) {
		this.callback = callback;
	}

	@Override
	protected AsyncVideoCompletedArgs doInBackground(VideoPlayArguments... p) {
		VideoPlayArguments a = p[0];
		AsyncVideoCompletedArgs args = new AsyncVideoCompletedArgs();
		args.sumoReturn = new SumoController().getVideoUrl(a.UA, a.wifiEnabled, a.progid, a.cookie, a.remembeMeCookie, a.templateUrl, a.cookieExpires);
		args.progId = a.progid;
		args.matchDate = a.matchDate;
		return args;
	}

	@Override
	protected void onPostExecute(AsyncVideoCompletedArgs args) {
		// The callback given at construction must not be null; it runs on the UI thread.
		callback.OnAsyncRssCompleted(args);
	}
}
