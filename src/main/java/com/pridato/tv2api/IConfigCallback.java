package com.pridato.tv2api;

/**
 * Called once per ConfigRetriever request.
 */
public interface IConfigCallback {
	void GotConfig(ConfigEventArgs args);
}
