/*
 * Lists the possible outcomes of a subscription check, Undefined first.
 */
package com.pridato.fotmob.util;

public enum SubscriptionStatus {
	Undefined, Valid, Invalid, ValidButWrongDeviceId, ActivatedTrialMailSent, InvalidEmailProvided
}
