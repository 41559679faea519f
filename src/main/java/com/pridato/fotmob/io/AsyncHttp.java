/*
 * Performs one conditional HTTP GET in the background and reports the body, status code, ETag, URL
 * and any exception to an IAsyncHttpCompleted callback on the UI thread. doInBackground fills the
 * fields err, etag, url and responseCode, and onPostExecute reads them, so each instance serves
 * one execute call. A 304 or a 404 yields an empty body with no error set, so callers tell them
 * apart by HttpCode.
 */
package com.pridato.fotmob.io;

import android.os.AsyncTask;
import android.util.Log;

import com.pridato.fotmob.data.AsyncHttpCompletedArgs;
import com.pridato.util.Logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncHttp extends AsyncTask<UrlParams, Integer, String> {

	IAsyncHttpCompleted callback;
	Exception err = null;
	String etag = null;
	String url = "";
	int responseCode = 0;

	public AsyncHttp(IAsyncHttpCompleted callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(UrlParams... p) {
		UrlParams param = p[0];
		url = param.url.toExternalForm();
		// etag starts as the caller's tag and is replaced only when the response carries an ETag
		// header, so a 304 without one hands the caller's tag back.
		etag = param.etag;
		
		HttpClient httpclient = new DefaultHttpClient();

		// Build the GET request for the Url
		HttpGet httpget = new HttpGet(url);
		if (param.etag != null) {
			Log.i("FotMob", "Adding If-None-Match header: " + param.etag);
			// If-None-Match lets the server answer 304 when the cached copy still matches.
			httpget.addHeader("If-None-Match", param.etag);
		}
		if (Logging.Enabled)
			System.out.println("executing AsyncTaskRequest request " + httpget.getURI());

		// Execute the request
		HttpResponse response;
		String responseBody;

		try {
			response = httpclient.execute(httpget);

			final Header etagHeader = response.getLastHeader("ETag");
			if (etagHeader != null) {
				etag = etagHeader.getValue();
				if (Logging.Enabled)
					Log.i("FotMob", "LAST ETAG = " + etag);
			}

			// Establish connection and check for HTTP errors.
			InputStream responseStream = null;

			responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 304) {
				if (Logging.Enabled)
					Log.i("FotMob", "Response is 304 - no change");
				return "";
			}
			
			if (responseCode == 404) {
				Log.e("FotMob", "Server returned 404 File Not Found");
				return "";
			}
			

			if (response.getEntity() != null) {
				responseStream = response.getEntity().getContent();
			}

			// Here err is set while responseCode still holds the real status.
			if (responseStream == null) {
				err = new IOException("Cannot retrieve " + param.url + " reason " + response.getStatusLine().getReasonPhrase());
				return "";
			}

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] chunk = new byte[512];

			// len starts at 0 and the update clause writes only after a read that is not -1; a
			// 1300-byte body is written as 512, 512 and 276 bytes, and the next read of -1 breaks
			// the loop.
			for (int len = 0;; buffer.write(chunk, 0, len)) {
				len = responseStream.read(chunk);

				if (-1 == len) {
					break;
				}
			}
			responseStream.close();
			responseBody = buffer.toString();

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			err = e1;
			return "";
		} catch (IOException e1) {
			e1.printStackTrace();
			err = e1;
			return "";
		}

		String dataConverted = "";
		try {
			// buffer.toString decodes with the platform charset; this line re-encodes with that
			// charset and decodes the bytes as UTF-8.
			dataConverted = new String(responseBody.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On failure dataConverted stays empty and the error reaches the callback.
			err = e;
		}
		return dataConverted;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String data) {
		AsyncHttpCompletedArgs resp = new AsyncHttpCompletedArgs();
		resp.data = data;
		resp.error = this.err;
		resp.Url = this.url;
		resp.Etag = this.etag;
		resp.HttpCode = responseCode;
		callback.OnAsyncHttpCompleted(resp);
	}

}
