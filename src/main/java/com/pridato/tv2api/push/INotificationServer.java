/*
 * Declares the push-server operations: register a device's notification URL, register or
 * unregister single matches and teams, clear all, register matches, teams and leagues in one
 * batch, and fetch subscription lists. Every operation takes the platform and the user id first.
 */
package com.pridato.tv2api.push;

import java.util.Vector;

/**
 * The push server: registers a user's device and keeps its match, team and league subscriptions.
 */
public interface INotificationServer {
	void RegisterUserAndNotificationUri(String platform, String userId, String notificationUrl) throws Exception;

	/**
	 * The only operation that declares no checked exception.
	 */
	void DownloadPushSubscriptions(String platform, String userId);

	void GetTeamNotificationList(String platform, String userId) throws Exception;

	void GetMatchNotificationList(String platform, String userId) throws Exception;

	void RegisterForTeamNotifications(String platform, String userId, String teamId) throws Exception;

	void RegisterForMatchNotifications(String platform, String userId, String matchId) throws Exception;

	void UnregisterTeamNotifications(String platform, String userId, String teamId) throws Exception;

	void UnregisterMatchNotifications(String platform, String userId, String matchId) throws Exception;

	void UnregisterAll(String platform, String userId) throws Exception;

	void BatchRegisterNotifications(String platform, String userId, Vector<Integer> matches, Vector<Integer> teams, Vector<Integer> leagues) throws Exception;
}
