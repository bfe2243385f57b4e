/*
 * Records the microphone into an AMR-NB file at the given path: startRecording sets up and starts
 * a MediaRecorder, and stopRecording stops and releases it. mIsRecording reports whether a
 * recording is running, and getFilePath returns the path of the last start, even a failed one.
 */
package com.dalravik.Record;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Records the microphone to an AMR file.
 */
public class GameVoiceRecorder {
	private static final String TAG = "GameVoiceRecorder";

	/**
	 * Volatile so another thread reading it sees the latest start or stop.
	 */
	public volatile boolean mIsRecording = false;

	private MediaRecorder mRecorder;

	private String mFilePath;

	public void startRecording(String filePath) {
		mFilePath = filePath;
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filePath);
		try {
			mRecorder.prepare();
			mRecorder.start();
			mIsRecording = true;
		} catch (IOException e) {
			Log.e(TAG, "prepare failed: " + e.getMessage());
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no audio was recorded; the file is then not usable.
				Log.e(TAG, "stop failed: " + e.getMessage());
			}
			mRecorder.release();
			mRecorder = null;
		}
		// Cleared even when nothing was recording, so a second stopRecording only clears the flag
		// again.
		mIsRecording = false;
	}

	public String getFilePath() {
		return mFilePath;
	}
}
