package com.dalravik.Record;

/**
 * Result of a voice recording, called on the thread that created GameVoiceManager.
 */
public interface GameVoiceListener {
	/**
	 * On error, path holds a message text instead of a file path, and length is 0.
	 */
	void onRecordError(String path, int length);

	/**
	 * length is in seconds, from the file's size at 1500 bytes a second.
	 */
	void onRecordCompletion(String path, int length);
}
