package com.pridato.fotmob.data;

/**
 * Data read back from the cache, with the etag it was stored with ("" when none).
 */
public class CachedData {
	public String data;
	public String etag;
}
