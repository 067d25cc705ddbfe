/*
 * Static constants for the log mail: the user and password fields, plus the subject and body text.
 */
package com.landalia.global;

/**
 * The log mail's account is kept encoded and is not part of this source: both values stay empty.
 */
public class AccountConfig {
	public static final String encodedMailUser = "";
	public static final String encodedMailPassword = "";
	public static final String mailSubject = "conring log";
	public static final String mailContent = "The app's log report.";
}
