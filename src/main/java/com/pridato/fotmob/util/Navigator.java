package com.pridato.fotmob.util;

import android.app.Activity;
import android.content.Intent;

import com.pridato.common.Article;
import com.pridato.fotmob.gui.HtmlWrapper;

/**
 * Opens screens shared by several activities.
 */
public class Navigator {

	/**
	 * Shows the article's page in HtmlWrapper, which reads its address from the static url field.
	 */
	public static void NavigateToRSSArticle(Activity activity, Article article) {
		HtmlWrapper.url = article.url;
		activity.startActivity(new Intent(activity, HtmlWrapper.class));
	}
}
