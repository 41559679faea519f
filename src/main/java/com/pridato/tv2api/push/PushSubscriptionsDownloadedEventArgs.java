package com.pridato.tv2api.push;

import java.util.Vector;

/**
 * The user's push subscriptions as the server lists them; the lists stay null when Error is set.
 */
public class PushSubscriptionsDownloadedEventArgs {
	public Exception Error;
	public Vector<Integer> Matches;
	public Vector<Integer> Leagues;
	public Vector<Integer> Teams;
}
