/*
 * Callback handed the League that was clicked.
 */
package com.pridato.data;

public interface IOnLeagueClickListener {
	void OnLeagueClicked(League league);
}
