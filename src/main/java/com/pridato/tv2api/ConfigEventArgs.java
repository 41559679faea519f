package com.pridato.tv2api;

/**
 * Result of ConfigRetriever: the login URL and the video ('play') API URL of the config.
 */
public class ConfigEventArgs extends CallbackArgs {
	public String loginUrl;
	public String sumoApiUrl;
}
