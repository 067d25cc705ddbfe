/*
 * A serializable holder of a camera's id and password; both fields are public and mutable.
 */
package com.landalia.storage;

import java.io.Serializable;

/** A camera: its id and the password that its commands carry. */
public class Contact implements Serializable {
	public String contactId;
	public String contactPassword;
}
