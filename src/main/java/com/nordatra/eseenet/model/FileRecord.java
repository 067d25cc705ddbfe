/*
 * An immutable time span. toString joins start and end with a dash, so a start of 10 and an end of
 * 70 print as "10-70".
 */
package com.nordatra.eseenet.model;

/**
 * One recording of a recorder: its start and end in seconds.
 */
public class FileRecord {
	private final long startTime;
	private final long endTime;

	public FileRecord(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		return startTime + "-" + endTime;
	}
}
