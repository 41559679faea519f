package com.pridato.fotmob.io;

import android.graphics.Bitmap;

/**
 * Callback of AsyncDataRetriever (text) and AsyncImageRetriever (a bitmap with its id).
 */
public interface IDataDownload2 {
	public void DataRetrieved(String data);

	public void DataRetrieved(String id, Bitmap bitmap);

	public void OnConnected();

	public void OnConnecting();

	public void OnError(String ErrorMsg);
}
