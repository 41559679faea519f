package com.pridato.util;

/**
 * Splits on any of the delimiter characters. Empty fields between delimiters give no tokens.
 */
public class StringTokenizer extends java.util.StringTokenizer {
	public StringTokenizer(String str, String delim) {
		super(str, delim);
	}
}
