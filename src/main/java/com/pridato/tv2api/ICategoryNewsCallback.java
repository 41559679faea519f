/*
 * Receives the result of a category news request, success or failure, in one call.
 */
package com.pridato.tv2api;

public interface ICategoryNewsCallback {
	void OnGotCategories(CategoryNewsEventArgs args);
}
