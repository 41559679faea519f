package com.pridato.fotmob.io;

/**
 * Callback of DataRetriever, called on the thread that runs it.
 */
public interface IDataDownload {
	public void DataRetrieved(DataRetriever dr);

	public void OnConnected();

	public void OnConnecting();

	public void OnError(String ErrorMsg);
}
