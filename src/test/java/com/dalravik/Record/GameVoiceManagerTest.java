/*
 * Drives the activity's voice-message calls under Robolectric and checks what reaches Unity:
 * recording to a cache file, stopping it by hand or on its own, cancelling, and playing a file
 * back. Unity messages are read back from log entries under the tag Unity, and toasts through
 * ShadowToast.
 */
package com.dalravik.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;


import com.evdevan.unity.EvdeVanUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameVoiceManagerTest {
	private static final String MISSING = "error:录制的音频文件不存在！";
	private EvdeVanUnityActivity activity;
	private File voice;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup().get();
		// The voice subdirectory of the cache does not exist yet; the recording tests expect
		// StartRecording to create it, and the playback test creates it itself.
		voice = new File(activity.getCacheDir(), "voice/message.amr");
	}

	/**
	 * Returns the text after the prefix in the last matching log entry, so a later RecordOver
	 * wins; null means none was sent.
	 */
	private static String recordOver() {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("Main Camera.RecordOver: ")) {
				found = item.msg.substring("Main Camera.RecordOver: ".length());
			}
		}
		return found;
	}

	/**
	 * Writes the given count of zero bytes; the parent directory must already exist or the stream
	 * throws.
	 */
	private void writeVoice(int bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(voice);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void recordingStopsByItselfAndReportsAMissingFile() throws Exception {
		activity.StartRecording(1, voice.getPath());
		assertTrue(voice.getParentFile().isDirectory());
		assertFalse(voice.exists());
		// Polls for up to 3000 ms: the real sleep lets other threads progress while idleFor
		// advances the paused main looper by the same 10 ms so its delayed tasks run.
		for (int waited = 0; waited < 3000 && !MISSING.equals(ShadowToast.getTextOfLatestToast()); waited += 10) {
			Thread.sleep(10);
			shadowMainLooper().idleFor(Duration.ofMillis(10));
		}
		assertEquals(MISSING, ShadowToast.getTextOfLatestToast());
		assertNull(recordOver());
	}

	@Test
	public void manualStopSendsPathAndLengthOfTheRecording() throws Exception {
		activity.StartRecording(60, voice.getPath());
		writeVoice(4500);
		activity.StopRecording();
		shadowMainLooper().idle();
		// Expects the path, a bar and the length value 3 for this 4500-byte file; the second stop
		// below must not send another RecordOver.
		assertEquals(voice.getPath() + "|3", recordOver());
		activity.StopRecording();
		shadowMainLooper().idle();
		assertEquals(1, ShadowLog.getLogsForTag("Unity").stream()
				.filter(item -> item.msg.contains("RecordOver")).count());
	}

	@Test
	public void cancelGivesNoCallback() throws Exception {
		activity.StartRecording(60, voice.getPath());
		writeVoice(1500);
		// Only the first cancel finds a recording to drop, so the second returns false.
		assertTrue(GameVoiceManager.getIntance().cancelRecordingVoice());
		assertFalse(GameVoiceManager.getIntance().cancelRecordingVoice());
		shadowMainLooper().idle();
		assertNull(recordOver());
		assertFalse(ShadowToast.showedToast(MISSING));
	}

	@Test
	public void playsAnExistingFileUntilStopped() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity.PlayVoice(voice.getPath());
		assertTrue(players.isEmpty());
		voice.getParentFile().mkdirs();
		writeVoice(1500);
		// Registers a 1000 ms duration with no preparation delay so the shadow player can prepare
		// this data source; the earlier PlayVoice on the absent file created no player at all.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.PlayVoice(voice.getPath());
		ShadowMediaPlayer shadow = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		activity.StopVoice();
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
	}
}
