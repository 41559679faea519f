/*
 * Callback result that adds the parsed categories to the shared fields.
 */
package com.pridato.tv2api;

import com.pridato.data.Category;

import java.util.Vector;

public class CategoryNewsEventArgs extends CallbackArgs {
	public Vector<Category> categories;
}
