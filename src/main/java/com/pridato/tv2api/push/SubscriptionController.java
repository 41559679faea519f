package com.pridato.tv2api.push;

/**
 * Holds the callback of the push-subscription requests.
 */
public class SubscriptionController {
	public interface ISubscriptionRetriever {
		void onSubscriptionsDownloaded(PushSubscriptionsDownloadedEventArgs args);
	}
}
