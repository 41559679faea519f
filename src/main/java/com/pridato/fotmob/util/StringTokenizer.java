package com.pridato.fotmob.util;

/**
 * Splits on any of the delimiter characters. Empty fields between delimiters give no tokens, so
 * "a;b;c;" gives three and "|Group A#51" starts with "Group A#51".
 */
public class StringTokenizer extends java.util.StringTokenizer {
	public StringTokenizer(String str, String delim) {
		super(str, delim);
	}

	public StringTokenizer(String str, String delim, boolean returnDelims) {
		super(str, delim, returnDelims);
	}
}
