/*
 * Reports a recording's outcome: its file path on success, or failure.
 */
package com.bravero.ymctoc.utility.media;

public interface AudioRecordCallback {

	public void onRecord(String filePath);

	public void onFailed();
}
