/*
 * Plays a voice file through a MediaPlayer, keeping at most one player: starting a file first
 * stops and releases the previous one, and reaching the end of playback releases the player too.
 */
package com.dalravik.Record;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one voice file at a time.
 */
public class GameVoicePlayer {
	private static final String TAG = "GameVoicePlayer";

	private MediaPlayer mPlayer;

	public void startPlayFile(String filePath) {
		stopPlaying();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
			Log.d(TAG, "playing " + filePath);
		} catch (IOException e) {
			Log.e(TAG, "cannot play " + filePath + ": " + e.getMessage());
			// When the source or prepare fails, the player is released and cleared, so a later
			// stopPlaying skips it.
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
