/*
 * Callback payload for live-match retrieval, which adds the parsed matches to the shared callback
 * fields.
 */
package com.pridato.tv2api;

import com.pridato.data.LiveMatches;

public class LiveEventArgs extends CallbackArgs {
	public LiveMatches matches;
}
