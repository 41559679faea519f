/*
 * Pairs a URL with an etag string; both are public fields set by the constructor.
 */
package com.pridato.fotmob.io;

import java.net.URL;

public class UrlParams {

	public URL url;
	public String etag = null;	
	
	public UrlParams(URL url, String etag) {
		this.url = url;
		this.etag = etag;
	}
	
}
