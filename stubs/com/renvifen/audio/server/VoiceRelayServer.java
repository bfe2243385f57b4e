// Stand-in for the game's UDP voice server (not part of this project). It keeps the address,
// room, team and watched player of each player from RegisterMic (17 or 25 bytes), drops the player
// on DegisterMic, relays each voice packet to the other players of the sender's room and team and
// to those watching the sender, skips a shielded pair until it is unshielded, and logs each
// message. Numbers are little-endian, as P2PManager sends them.
package com.renvifen.audio.server;

import android.util.Log;

import com.renvifen.audio.net.P2PManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VoiceRelayServer extends Thread {
	private static final String TAG = "VoiceServer";

	private static class Player {
		SocketAddress address;
		int room;
		int team;
		long watched;
	}

	private final DatagramSocket mSocket;
	private final Map<Long, Player> mPlayers = new HashMap<Long, Player>();
	private final Set<String> mShielded = new HashSet<String>();
	private final Set<Long> mSpeakers = new HashSet<Long>();

	private VoiceRelayServer(int port) throws IOException {
		super("voice-server");
		mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setDaemon(true);
	}

	public static VoiceRelayServer start(int port) throws IOException {
		VoiceRelayServer server = new VoiceRelayServer(port);
		server.start();
		Log.i(TAG, "listening on udp 127.0.0.1:" + server.mSocket.getLocalPort());
		return server;
	}

	public void close() {
		mSocket.close();
	}

	private static String pair(long a, long b) {
		return Math.min(a, b) + "|" + Math.max(a, b);
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65536];
		while (!mSocket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				mSocket.receive(packet);
				handle(packet);
			} catch (IOException e) {
				if (!mSocket.isClosed()) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	private void handle(DatagramPacket packet) throws IOException {
		ByteBuffer bb = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		byte type = bb.get();
		if (type == P2PManager.RegisterMic && bb.remaining() >= 16) {
			long id = bb.getLong();
			Player player = new Player();
			player.address = packet.getSocketAddress();
			player.room = bb.getInt();
			player.team = bb.getInt();
			player.watched = bb.remaining() >= 8 ? bb.getLong() : 0;
			mPlayers.put(id, player);
			Log.i(TAG, "RegisterMic player=" + id + " room=" + player.room + " team="
					+ player.team + " watched=" + player.watched + " from " + player.address);
		} else if (type == P2PManager.DegisterMic && bb.remaining() >= 12) {
			long id = bb.getLong();
			int room = bb.getInt();
			Player player = mPlayers.get(id);
			if (player != null && player.room == room) {
				mPlayers.remove(id);
				mSpeakers.remove(id);
			}
			Log.i(TAG, "DegisterMic player=" + id + " room=" + room);
		} else if ((type == P2PManager.MESSAGE_SHIELD_VOIVE
				|| type == P2PManager.MESSAGE_BACK_SHIELD_VOIVE) && bb.remaining() >= 16) {
			long shield = bb.getLong();
			long unshield = bb.getLong();
			boolean on = type == P2PManager.MESSAGE_SHIELD_VOIVE;
			if (on) {
				mShielded.add(pair(shield, unshield));
			} else {
				mShielded.remove(pair(shield, unshield));
			}
			Log.i(TAG, (on ? "ShieldVoice " : "BackShieldVoice ") + shield + "|" + unshield);
		} else if (type == P2PManager.MESSAGE_VOICE && bb.remaining() >= 8) {
			long id = bb.getLong();
			Player sender = mPlayers.get(id);
			if (sender == null) {
				return;
			}
			if (mSpeakers.add(id)) {
				Log.i(TAG, "voice from player=" + id + " (later packets are relayed silently)");
			}
			for (Map.Entry<Long, Player> entry : mPlayers.entrySet()) {
				long to = entry.getKey();
				Player player = entry.getValue();
				boolean hears = (player.room == sender.room && player.team == sender.team)
						|| player.watched == id;
				if (to != id && hears && !mShielded.contains(pair(id, to))) {
					mSocket.send(new DatagramPacket(packet.getData(), packet.getLength(),
							player.address));
				}
			}
		} else {
			Log.i(TAG, "unknown message type " + type + " of " + packet.getLength() + " bytes");
		}
	}
}
