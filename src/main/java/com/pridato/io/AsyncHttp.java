package com.pridato.io;

import android.os.AsyncTask;
import android.util.Log;

import com.pridato.util.Logging;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Conditional GET, or a POST of UrlParams.postdata when it is set. The known etag is sent as
 * If-None-Match; body, etag, status code and error go to the callback on the UI thread. Like every
 * AsyncTask, an instance runs once.
 */
public class AsyncHttp extends AsyncTask<UrlParams, Integer, String> implements IAsyncHttp {

	IAsyncHttpCompleted callback;
	Exception err = null;
	String etag = null;
	String url = "";
	int responseCode = 0;

	public AsyncHttp() {
	}

	public AsyncHttp(IAsyncHttpCompleted callback) {
		this.callback = callback;
	}

	public void SetCallback(IAsyncHttpCompleted callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(UrlParams... p) {
		UrlParams param = p[0];
		url = param.url.toExternalForm();
		// A response without an ETag header reports the caller's etag back unchanged.
		etag = param.etag;

		HttpRequestBase request;
		try {
			if (param.postdata != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new StringEntity(param.postdata, "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			if (param.etag != null) {
				request.addHeader("If-None-Match", param.etag);
			}
			if (Logging.Enabled)
				Log.i("FotMob", "executing AsyncHttp request " + request.getURI());

			HttpResponse response = new DefaultHttpClient().execute(request);

			final Header etagHeader = response.getLastHeader("ETag");
			if (etagHeader != null) {
				etag = etagHeader.getValue();
			}
			responseCode = response.getStatusLine().getStatusCode();
			// 304 and 404 leave err null and data "". Callers check HttpCode to tell them apart.
			if (responseCode == 304 || responseCode == 404) {
				return "";
			}
			if (response.getEntity() == null) {
				err = new IOException("Cannot retrieve " + param.url + " reason " + response.getStatusLine().getReasonPhrase());
				return "";
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			err = e1;
			return "";
		}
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
