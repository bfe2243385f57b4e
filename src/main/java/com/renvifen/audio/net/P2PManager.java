package com.renvifen.audio.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The UDP socket to the voice server. Every message starts with one of the type bytes below and
 * carries its numbers little-endian.
 */
public class P2PManager {
	private static final String TAG = "micPhone";

	public static final byte RegisterMic = 1;
	public static final byte DegisterMic = 2;
	/** Type byte, 8-byte sender player id, then PCM data. */
	public static final byte MESSAGE_VOICE = 3;
	public static final byte MESSAGE_SHIELD_VOIVE = 4;
	public static final byte MESSAGE_BACK_SHIELD_VOIVE = 5;

	private static P2PManager sInstance = null;

	private DatagramSocket mSocket;

	private InetSocketAddress mServer;

	/**
	 * Lazily creates the single shared instance. It is synchronized so that concurrent first calls
	 * get the same object.
	 */
	public static synchronized P2PManager getInstance() {
		if (sInstance == null) {
			sInstance = new P2PManager();
		}
		return sInstance;
	}

	/**
	 * Must run before SendMsg or ReceiveMsg. A failure is only logged, and mSocket keeps its
	 * previous value.
	 */
	public void InitSocket() {
		try {
			// Binds to any free local port.
			mSocket = new DatagramSocket();
		} catch (SocketException e) {
			Log.e(TAG, "socket: " + e.getMessage());
		}
	}

	/**
	 * Sets the destination of every later SendMsg. A port outside 0 to 65535 makes the constructor
	 * throw IllegalArgumentException.
	 */
	public void InitNet(String ip, int port) {
		mServer = new InetSocketAddress(ip, port);
	}

	/**
	 * Sends only the first len bytes of data. A send error is logged, not thrown, so the caller
	 * cannot tell the message was lost.
	 */
	public void SendMsg(byte[] data, int len) {
		try {
			mSocket.send(new DatagramPacket(data, len, mServer));
		} catch (IOException e) {
			Log.e(TAG, "send: " + e.getMessage());
		}
	}

	/**
	 * Blocks until a message arrives, and returns its length.
	 */
	public int ReceiveMsg(byte[] buffer) throws IOException {
		// A datagram longer than the buffer is cut to buffer.length bytes.
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		mSocket.receive(packet);
		return packet.getLength();
	}
}
