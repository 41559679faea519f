/*
 * Articles of a feed, with a completeness flag that starts true.
 */
package com.pridato.data;

import java.util.Vector;

public class Feed {
	public Vector<Article> articles = new Vector<Article>();
	public boolean complete = true;
}
