/*
 * A plain holder of the active contact's four strings; ContactManager stores and reads it.
 */
package com.landalia.entity;

public class ContactInfo {
	public String accountId;
	public String sessionKey;
	public String verifyCode;
	public String sessionId;
}
