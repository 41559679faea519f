package com.pridato.common;

/**
 * An article read by RSSReader: the feed article, plus the importance internal feeds give.
 */
public class Article extends com.pridato.data.Article {
	public int importance;
}
