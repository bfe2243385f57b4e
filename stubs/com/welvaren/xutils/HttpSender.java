// Stand-in for the packed HTTP library's sender: posts form params off the main thread with
// HttpURLConnection and hands the callback the response body (status 200) or the error on the
// main thread.
package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.sdk.base.login.HttpCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Each call starts its own thread, encodes every param as a UTF-8 form pair joined by '&', and
 * reads the whole reply as UTF-8; a status other than 200 becomes an IOException such as "HTTP
 * 404", so it reaches onFailure.
 */
public class HttpSender {

	public static void post(final String url, final Map<String, String> params,
			final HttpCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("http-post") {
			@Override
			public void run() {
				try {
					final String body = send(url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new i(body));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new b(e.getMessage(), e), e.toString());
						}
					});
				}
			}
		}.start();
	}

	private static String send(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
