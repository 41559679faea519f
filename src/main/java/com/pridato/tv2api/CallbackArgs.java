/*
 * Shared callback result: an error, the raw body, its ETag, and not-modified and from-cache flags.
 */
package com.pridato.tv2api;

public class CallbackArgs {
	public Exception error;
	public String Data = null;
	public String Etag = null;
	public boolean NotModified;
	public boolean FromCache = false;
}
