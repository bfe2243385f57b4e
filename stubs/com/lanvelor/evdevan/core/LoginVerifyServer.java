// Stand-in for the game's login verify server (the real server is not part of this project):
// HTTP on loopback, answering GET ?name=&uid=&ext= with code 1 and the user as a content JSON
// string when ext is the token that the sign-in stand-in gave that uid, else code 0 and a msg.
package com.lanvelor.evdevan.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoginVerifyServer implements HttpHandler {
	private static final String PATH = "/sdk/api/login.php";
	private final HttpServer mServer;

	private LoginVerifyServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext(PATH, this);
		mServer.start();
	}

	public static LoginVerifyServer start() throws IOException {
		return new LoginVerifyServer();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
		}
		String uid = query.get("uid");
		JSONObject answer = new JSONObject();
		try {
			if (uid != null && SsjjEVDEVAN.token(uid).equals(query.get("ext"))) {
				JSONObject content = new JSONObject().put("uid", uid).put("name", query.get("name"));
				answer.put("code", 1).put("content", content.toString());
			} else {
				answer.put("code", 0).put("msg", "ext is not the sign-in token of uid " + uid);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
