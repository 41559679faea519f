/*
 * Downloads the body of one URL with an HTTP GET on a background thread and hands the text to an
 * IDataDownload2 listener. OnConnecting and OnConnected are called from the worker thread, while
 * DataRetrieved runs on the UI thread once the task ends. When the request fails, OnError fires
 * first and DataRetrieved then receives an empty string.
 */
package com.pridato.fotmob.io;

import android.os.AsyncTask;
import android.util.Log;

import com.pridato.util.Logging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncDataRetriever extends AsyncTask<URL, Integer, String> {

	IDataDownload2 dataDownload;

	public AsyncDataRetriever(IDataDownload2 dataDownload) {
		this.dataDownload = dataDownload;
	}

	@Override
	protected String doInBackground(URL... params) {
		dataDownload.OnConnecting();
		String data = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();

			// Build the GET request for the Url
			HttpGet httpget = new HttpGet(params[0].toExternalForm());
			if (Logging.Enabled)
				System.out.println("executing AsyncTaskRequest request " + httpget.getURI());
			dataDownload.OnConnected();

			// Execute the request
			String responseBody;
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				// BasicResponseHandler throws for any status of 300 or above, so such responses go
				// to OnError and never reach the body handling.
				responseBody = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				dataDownload.OnError(e1.getMessage());
				return "";
			} catch (IOException e1) {
				e1.printStackTrace();
				dataDownload.OnError(e1.getMessage());
				return "";
			}

			try {
				data = new String(responseBody.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		} catch (Exception e) {
			Log.e("FotMob", "Error download image");
		}

		return data;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		dataDownload.DataRetrieved(result);
	}

}
