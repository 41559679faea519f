package com.pridato.tv2api.push;

import com.pridato.tv2api.push.RegistrationEvent.NotificationEventType;

import java.util.Vector;

/**
 * One push-server request: its kind, the user and the subject (EventId, or the lists of a batch).
 */
public class RegistrationRequest {
	public String Platform;
	public String UserId;
	public String NotificationUrl;
	public String EventId;
	public NotificationEventType NotificationEvent;
	public Vector<Integer> Matches;
	public Vector<Integer> Teams;
	public Vector<Integer> Leagues;
}
