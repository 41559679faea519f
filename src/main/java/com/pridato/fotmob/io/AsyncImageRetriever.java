/*
 * Fetches one image in the background through ImageRetriever, optionally from its cache, and
 * passes the request id and bitmap to an IDataDownload2 listener on the UI thread. Any exception
 * during the fetch leaves the result null, and then DataRetrieved is not called.
 */
package com.pridato.fotmob.io;

import android.os.AsyncTask;
import android.util.Log;

import com.pridato.util.Logging;

public class AsyncImageRetriever extends AsyncTask<ImgRetrieverInfo, Integer, ImgRetrieverInfo> {

	IDataDownload2 dataDownload;
	private String packageName;

	public AsyncImageRetriever(IDataDownload2 dataDownload, String strpackage) {
		this.dataDownload = dataDownload;
		packageName = strpackage;
	}

	@Override
	protected ImgRetrieverInfo doInBackground(ImgRetrieverInfo... info) {
		dataDownload.OnConnecting();
		ImageRetriever imgRet = new ImageRetriever(packageName);
		ImgRetrieverInfo ret = null;
		try {
			if (Logging.Enabled)
				Log.d("FotMob", "Downloading " + info[0].url.toExternalForm());
			// The id travels with the bitmap so the listener can match it to its request.
			ret = new ImgRetrieverInfo(info[0].id, imgRet.getImageBitmap(info[0].url.toExternalForm(), info[0].useCache));
		} catch (Exception e) {
		}

		return ret;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(ImgRetrieverInfo result) {
		if (result != null) {
			if (Logging.Enabled)
				Log.d("FotMob", "onPostExecute image, result=" + result.id + "=" + result.bitmap);
			dataDownload.DataRetrieved(result.id, result.bitmap);
		}
	}
}
