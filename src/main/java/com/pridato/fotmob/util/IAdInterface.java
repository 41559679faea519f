/*
 * Declares two calls for turning ads off and back on.
 */
package com.pridato.fotmob.util;

public interface IAdInterface {
	public void disableAds();
	public void enableAds();
}
