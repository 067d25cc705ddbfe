/*
 * A mutable int holder; PromptDialog reads it when shown and rewrites it on confirm.
 */
package com.landalia.entity;

/** The value that a PromptDialog shows and changes. */
public class SensorOption {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
