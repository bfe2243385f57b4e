/*
 * Streams microphone PCM to the voice server over UDP and plays voice PCM received from it.
 * startRecord opens an AudioRecord and a mic-record thread that, while the public flags allow,
 * wraps each read as a voice message and sends it through the shared P2PManager; stopRecord ends
 * that loop. startListen runs a mic-listen thread that writes the PCM of each received voice
 * message to an AudioTrack.
 */
package com.renvifen.audio;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.renvifen.audio.net.P2PManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * UDP voice chat: sends the microphone's PCM to the voice server and plays the voice of the other
 * players. The flags are set by AudioUnityActivity from Unity's calls.
 */
public class AudioManager {
	private static final String TAG = "micPhone";

	/** Type byte and 8-byte player id in front of the PCM data of a voice message. */
	private static final int VOICE_HEADER = 9;

	private static AudioManager sInstance = null;

	public volatile long playerID;
	public volatile boolean isRegisterMic = false;
	public volatile boolean isLiving = false;
	public volatile boolean isRecordSpeak = false;
	public volatile boolean isCheckMicOpen = false;

	private volatile boolean isRecording = false;

	public static synchronized AudioManager getInstance() {
		if (sInstance == null) {
			sInstance = new AudioManager();
		}
		return sInstance;
	}

	public void startRecord() {
		// Blocks a second recording thread; the flag is set before the thread starts and cleared
		// only by stopRecord.
		if (isRecording) {
			return;
		}
		final int bufferSize = AudioRecord.getMinBufferSize(AudioConfig.SAMPLERATE,
				AudioConfig.RECORDER_CHANNEL_CONFIG, AudioConfig.AUDIO_FORMAT);
		final AudioRecord record = new AudioRecord(AudioConfig.AUDIO_RESOURCE,
				AudioConfig.SAMPLERATE, AudioConfig.RECORDER_CHANNEL_CONFIG,
				AudioConfig.AUDIO_FORMAT, bufferSize);
		// An uninitialized recorder is refused only when isCheckMicOpen is set; otherwise the
		// thread starts anyway.
		if (isCheckMicOpen && record.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.d(TAG, "mic is not open");
			record.release();
			return;
		}
		isRecording = true;
		new Thread("mic-record") {
			@Override
			public void run() {
				record.startRecording();
				byte[] pcm = new byte[bufferSize];
				while (isRecording) {
					int len = record.read(pcm, 0, pcm.length);
					// Reading goes on while muted; sending needs the mic registered and either
					// speaking or live.
					if (len > 0 && isRegisterMic && (isRecordSpeak || isLiving)) {
						// The message is the type byte, the little-endian player id, then the PCM;
						// 640 PCM bytes make a 649-byte datagram.
						ByteBuffer bb = ByteBuffer.allocate(VOICE_HEADER + len);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.put(P2PManager.MESSAGE_VOICE);
						bb.putLong(playerID);
						bb.put(pcm, 0, len);
						P2PManager.getInstance().SendMsg(bb.array(), VOICE_HEADER + len);
					}
				}
				// After stopRecord ends the loop, the recorder is stopped and released on this
				// thread.
				record.stop();
				record.release();
			}
		}.start();
	}

	public void stopRecord() {
		isRecording = false;
	}

	public void startListen() {
		// Each call starts another thread and track; the loop ends only when ReceiveMsg throws
		// IOException.
		new Thread("mic-listen") {
			@Override
			public void run() {
				int bufferSize = AudioTrack.getMinBufferSize(AudioConfig.SAMPLERATE,
						AudioConfig.PLAYER_CHANNEL_CONFIG, AudioConfig.AUDIO_FORMAT);
				AudioTrack track = new AudioTrack(android.media.AudioManager.STREAM_MUSIC,
						AudioConfig.SAMPLERATE, AudioConfig.PLAYER_CHANNEL_CONFIG,
						AudioConfig.AUDIO_FORMAT, bufferSize, AudioTrack.MODE_STREAM);
				track.play();
				byte[] message = new byte[65536];
				try {
					while (true) {
						int len = P2PManager.getInstance().ReceiveMsg(message);
						// Only voice messages longer than the 9-byte header are played, skipping
						// type and id; a 649-byte message writes 640 PCM bytes.
						if (len > VOICE_HEADER && message[0] == P2PManager.MESSAGE_VOICE) {
							track.write(message, VOICE_HEADER, len - VOICE_HEADER);
						}
					}
				} catch (IOException e) {
					Log.e(TAG, "listen: " + e.getMessage());
				}
				track.release();
			}
		}.start();
	}
}
