/*
 * Carries the inputs of one HTTP request: either a single url or a list of urls, an ETag and
 * optional post data. Each constructor sets only its own fields and leaves the rest null.
 */
package com.pridato.io;

import java.net.URL;
import java.util.Vector;

public class UrlParams {
	public URL url;
	public Vector<URL> urls;
	public String etag = null;
	public String postdata = null;
	public UrlParams(URL url, String etag) {
		super();
		this.url = url;
		this.etag = etag;
	}
	
	public UrlParams(URL url, String postdata, String etag) {
		super();
		this.url = url;
		this.etag = etag;
		this.postdata = postdata;
	}
	
	public UrlParams(Vector<URL> urls, String etag) {
		super();
		this.urls = urls;
		this.etag = etag;
	}
}
