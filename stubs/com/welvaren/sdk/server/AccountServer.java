// Stand-in for the SDK's account server (a sign-in service, not rebuilt here): HTTP on loopback,
// accounts in memory. Every phone has the one verification code of the setting account.code
// (default: a random code), logged as if texted when an unbind code is asked for; the setting
// account.realname.mode gives the real-name dialog mode (default 0). Each endpoint answers the
// codes that its callback reads.
package com.welvaren.sdk.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountServer implements HttpHandler {
	private static final String TAG = "AccountServer";
	private final HttpServer mServer;
	private final String mRandomCode = String.format("%06d", new SecureRandom().nextInt(1000000));
	private final Map<String, String> mPhoneToUid = new HashMap<String, String>();
	private int mNextUid = 10001;

	private AccountServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public static AccountServer start() throws IOException {
		return new AccountServer();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private String code() {
		return System.getProperty("account.code", mRandomCode);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			raw.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : raw.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		JSONObject answer;
		try {
			answer = answer(path, form);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		Log.i(TAG, path + " " + form + " -> " + answer);
		byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject answer(String path, Map<String, String> form)
			throws JSONException {
		String phone = form.get("phone");
		String uid = form.get("uid");
		String code = form.get("code");
		boolean validPhone = phone != null && phone.matches("1\\d{10}");
		boolean missing = uid == null || phone == null;
		if ("/login".equals(path)) {
			if (phone == null || code == null) {
				return code(102);
			}
			if (!code.equals(code())) {
				return code(104);
			}
			String id = mPhoneToUid.get(phone);
			if (id == null) {
				id = String.valueOf(mNextUid++);
				mPhoneToUid.put(phone, id);
			}
			return code(200).put("data", new JSONObject().put("uid", id).put("phone", phone));
		} else if ("/phone/check".equals(path)) {
			if (!validPhone) {
				return code(0);
			}
			return code(mPhoneToUid.containsKey(phone) ? 2 : 1);
		} else if ("/phone/bind".equals(path)) {
			if (missing || code == null) {
				return code(101);
			} else if (!validPhone) {
				return code(102);
			} else if (!code.equals(code())) {
				return code(103);
			} else if (mPhoneToUid.containsKey(phone)) {
				return code(104);
			}
			mPhoneToUid.put(phone, uid);
			return code(200);
		} else if ("/phone/unbind/code".equals(path) || "/phone/unbind".equals(path)) {
			boolean unbind = "/phone/unbind".equals(path);
			if (missing || (unbind && code == null)) {
				return code(101);
			} else if (!validPhone) {
				return code(102);
			} else if (unbind && !code.equals(code())) {
				return code(103);
			} else if (!uid.equals(mPhoneToUid.get(phone))) {
				return code(104);
			}
			if (unbind) {
				mPhoneToUid.remove(phone);
			} else {
				Log.i(TAG, "texted to " + phone + ": verification code " + code());
			}
			return code(200);
		} else if ("/realname/mode".equals(path)) {
			return new JSONObject().put("initialization",
					Integer.parseInt(System.getProperty("account.realname.mode", "0")));
		}
		return null;
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}
}
