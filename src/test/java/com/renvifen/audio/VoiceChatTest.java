/*
 * Plays the voice server for the activity's UDP voice-chat calls: a loopback DatagramSocket
 * receives each packet, decodes it as little-endian fields, and can reply to the address the
 * client last sent from. Every packet starts with a one-byte type from P2PManager; the id 42 set
 * through SetUDPIP follows as a long in registration and voice packets.
 */
package com.renvifen.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evdevan.unity.EvdeVanUnityActivity;
import com.renvifen.audio.net.P2PManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Unity's voice chat calls as the voice server (a UDP peer on loopback) receives them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
	private DatagramSocket server;
	private SocketAddress client;
	private EvdeVanUnityActivity activity;

	@Before
	public void connect() throws Exception {
		// Port 0 lets the system pick a free port; the timeout makes receive throw
		// SocketTimeoutException instead of blocking a failed test forever.
		server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		server.setSoTimeout(3000);
		activity = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup().get();
		activity.InitUDPAudio();
		// The address string is host:port, a bar, then the id that later packets carry.
		activity.SetUDPIP("127.0.0.1:" + server.getLocalPort() + "|42");
	}

	@After
	public void close() {
		activity.NoticeStopSpeak();
		activity.StopMicRecoder();
		server.close();
	}

	private ByteBuffer receive() throws Exception {
		// 65536 bytes holds any UDP datagram; only the received length is wrapped, and the
		// sender's address is kept so the test can reply.
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		server.receive(packet);
		client = packet.getSocketAddress();
		return ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Test
	public void micRegistrationAndShieldMessages() throws Exception {
		activity.RegisterMic("7|2|99");
		ByteBuffer bb = receive();
		// 25 = 1 type byte + 8 (id 42) + 4 (7) + 4 (2) + 8 (99).
		assertEquals(25, bb.remaining());
		assertEquals(P2PManager.RegisterMic, bb.get());
		assertEquals(42, bb.getLong());
		assertEquals(7, bb.getInt());
		assertEquals(2, bb.getInt());
		assertEquals(99, bb.getLong());
		activity.RegisterMic("7|2|0");
		bb = receive();
		// With a trailing 0 the last long is left out: 1 + 8 + 4 + 4 = 17, so the 2 sits at
		// absolute offset 13.
		assertEquals(17, bb.remaining());
		assertEquals(P2PManager.RegisterMic, bb.get(0));
		assertEquals(2, bb.getInt(13));
		activity.DegisterMic("7");
		bb = receive();
		assertEquals(13, bb.remaining());
		assertEquals(P2PManager.DegisterMic, bb.get());
		assertEquals(42, bb.getLong());
		assertEquals(7, bb.getInt());
		activity.ShieldSpeakMic("5|6");
		activity.BackShieldSpeakMic("5|6");
		for (byte type : new byte[] { P2PManager.MESSAGE_SHIELD_VOIVE, P2PManager.MESSAGE_BACK_SHIELD_VOIVE }) {
			bb = receive();
			// Shield packets hold the type and the two numbers as longs, 1 + 8 + 8 = 17, without
			// the id; they are expected in the order they were sent.
			assertEquals(17, bb.remaining());
			assertEquals(type, bb.get());
			assertEquals(5, bb.getLong());
			assertEquals(6, bb.getLong());
		}
	}

	@Test
	public void voiceIsSentOnlyWhileSpeakingAndOthersVoiceIsPlayed() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				// Each read fills the buffer with 3 and takes 20 ms, so the fake microphone paces
				// itself and every captured byte is recognisable in sent packets.
				Arrays.fill(buffer, offset, offset + size, (byte) 3);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		activity.RegisterMic("7|2|0");
		receive();
		activity.StartMicRecoder();
		// A 300 ms wait must time out: recording alone sends nothing until NoticeStartSpeak.
		server.setSoTimeout(300);
		try {
			receive();
			fail("voice sent before NoticeStartSpeak");
		} catch (SocketTimeoutException expected) {
		}
		server.setSoTimeout(3000);
		activity.NoticeStartSpeak();
		ByteBuffer bb = receive();
		assertEquals(P2PManager.MESSAGE_VOICE, bb.get());
		assertEquals(42, bb.getLong());
		assertEquals(3, bb.get());

		final LinkedBlockingQueue<byte[]> played = new LinkedBlockingQueue<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.add(pcm));
		// A voice packet from the server: type, id 8 as a little-endian long, then four PCM bytes;
		// only those four bytes must reach the AudioTrack.
		byte[] voice = { P2PManager.MESSAGE_VOICE, 8, 0, 0, 0, 0, 0, 0, 0, 10, 20, 30, 40 };
		server.send(new DatagramPacket(voice, voice.length, client));
		assertArrayEquals(new byte[] { 10, 20, 30, 40 }, played.poll(3, TimeUnit.SECONDS));
	}
}
