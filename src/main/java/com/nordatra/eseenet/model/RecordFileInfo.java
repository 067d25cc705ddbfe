/*
 * Wraps a search batch's record array as given; the count is its length and the same array is
 * returned.
 */
package com.nordatra.eseenet.model;

/**
 * One batch of a search's recordings.
 */
public class RecordFileInfo {
	private final FileRecord[] records;

	public RecordFileInfo(FileRecord[] records) {
		this.records = records;
	}

	public int getRecordCount() {
		return records.length;
	}

	public FileRecord[] getFileRecords() {
		return records;
	}
}
