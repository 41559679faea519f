/*
 * Runs one blocking HTTP GET, usually on its own thread as a Runnable, and reports to an
 * IDataDownload listener by passing itself, so the listener reads data, inputStream or lastETag
 * from the instance. Callers set useETag and lastETag before run to send If-None-Match, and any
 * ETag in the response then overwrites lastETag. A 304 ends run with no callback, statuses of 400
 * and up and read failures go to OnError, and success ends in DataRetrieved.
 */
package com.pridato.fotmob.io;

import android.util.Log;

import com.pridato.fotmob.data.CurrentData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataRetriever implements Runnable {

	private static int bytesDownloaded = 0;
	public String mLastError = "";
	public String data;
	public byte[] imageData;

	public String linenr;
	private IDataDownload dataDownload;

	private IStatusListener listener = null;

	public boolean mIsImage = false;

	public boolean useETag = false;
	public String lastETag = "";

	public int seasonID = -1;
	public int leagueID = -1;

	public InputStream inputStream = null;
	/**
	 * Set only by the four-argument constructor; when true, run hands the raw response stream to
	 * the listener instead of buffering text.
	 */
	private boolean returnStream = false;

	String url;

	public DataRetriever(IDataDownload dataDownload, String download_url) {
		this.dataDownload = dataDownload;
		url = download_url;
		mIsImage = false;
	}

	public DataRetriever(IDataDownload dataDownload, String download_url, IStatusListener listener) {
		this.dataDownload = dataDownload;
		url = download_url;
		this.listener = listener;
	}

	public DataRetriever(IDataDownload dataDownload, String download_url, boolean IsImage) {
		this.dataDownload = dataDownload;
		url = download_url;
		mIsImage = IsImage;
	}

	public DataRetriever(IDataDownload dataDownload, String download_url, boolean IsImage, boolean returnTheStream) {
		this.dataDownload = dataDownload;
		url = download_url;
		mIsImage = IsImage;
		returnStream = returnTheStream;
	}

	public static int getBytesDownloaded() {
		return bytesDownloaded;
	}

	public String getLastError() {
		return mLastError;
	}

	public String getData() {
		return data;
	}

	/**
	 * Forwards only when a listener came from the constructor that takes an IStatusListener.
	 */
	public void SendStatus(String msg) {
		if (listener != null) {
			listener.StatusMessage(msg);
		}
	}

	public void run() {
		dataDownload.OnConnecting();

		HttpClient httpclient = new DefaultHttpClient();

		// Build the GET request for the Url
		HttpGet httpget = new HttpGet(url);
		// The header is sent only when the caller opted in and supplied a tag.
		if (useETag && (this.lastETag != null)) {
			Log.i("FotMob", "Adding If-None-Match header: " + this.lastETag);
			httpget.addHeader("If-None-Match", this.lastETag);
		}
		System.out.println("executing request " + httpget.getURI());
		dataDownload.OnConnected();

		// Execute the request
		HttpResponse response;
		String responseBody;
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			// extract the etag if found
			response = httpclient.execute(httpget);

			final Header etagHeader = response.getLastHeader("ETag");
			if (etagHeader != null) {
				this.lastETag = etagHeader.getValue();
				Log.i("FotMob", "LAST ETAG = " + this.lastETag);
			}

			// Establish connection and check for HTTP errors.
			InputStream responseStream = null;

			final int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 304) {
				Log.i("FotMob", "Response is 304 - no change");
				return;
			}
			// Error statuses are thrown here so the IOException handler below reports them through
			// OnError.
			if (responseCode >= 400) {
				throw new IOException("Cannot retrieve " + url + " reason " + response.getStatusLine().getReasonPhrase());
			}

			if (response.getEntity() != null) {
				responseStream = response.getEntity().getContent();
			}

			if (responseStream == null) {
				throw new IOException("Cannot retrieve " + url + " reason " + response.getStatusLine().getReasonPhrase());
			}

			final int length = (int) response.getEntity().getContentLength();
			if (length < 0) {
				Log.e("FotMob", "The HTTP response is too long.");
			}

			// return the inputstream instead
			if (returnStream) {
				// The stream is closed as soon as DataRetrieved returns, so the listener must read
				// it inside that callback; data is left unset on this path.
				inputStream = responseStream;
				dataDownload.DataRetrieved(this);
				responseStream.close();
				return;
			}

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] chunk = new byte[256];

			// Same read loop as a buffered copy: each successful read of up to 256 bytes is
			// written before the next, and -1 ends it.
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
			dataDownload.OnError(e1.getMessage());
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			dataDownload.OnError(e1.getMessage());
			return;
		} 
		catch (OutOfMemoryError ex)
		{
			// Buffering a large body in memory can exhaust the heap, and that case is reported
			// through OnError like an I/O failure.
			ex.printStackTrace();
			dataDownload.OnError(ex.getMessage());
			return;
		}

		try {
			this.data = new String(responseBody.getBytes(), "UTF-8");
			Log.i("FotMob", this.data);
			System.out.print(this.data);
			// Adds the character count of the decoded text, not the bytes received.
			CurrentData.DataUsageThisSession += this.data.length();
		} catch (UnsupportedEncodingException e) {
			// After an encoding failure, DataRetrieved is still called, with data left as it was.
			mLastError = "" + this.linenr + ":" + e.toString();
		}

		dataDownload.DataRetrieved(this);
	}
}
