package com.pridato.tv2api.push;

/**
 * Holds the kinds of push-server request.
 */
public class RegistrationEvent {
	public enum NotificationEventType {
		RegisterUser, RegisterMatch, RegisterTeam, RegisterLeague, UnregisterMatch, UnregisterTeam, UnregisterLeague, BatchRegister, GetTeamList, GetMatchList
	}
}
