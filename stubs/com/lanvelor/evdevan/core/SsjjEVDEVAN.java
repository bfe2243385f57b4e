// Stand-in for the platform SDK (sign-in, billing and the channel features are not rebuilt).
// Each call logs itself under the tag "FN". Settings are Java system properties:
// fn.init.error (init fails with this value), fn.user (the user who signs in, default "guest";
// empty: sign-in fails), fn.support (comma-separated names of the supported functions and APIs).
// Billing always answers unpaid; only a test's own call of setPaidForTest makes it pay.
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

public class SsjjEVDEVAN {
	private static final String SECRET = UUID.randomUUID().toString();
	private static SsjjEVDEVAN sInstance;

	private SsjjFNUserListener mUserListener;
	SsjjFNUser mUser;
	private boolean mPaid;

	public static synchronized SsjjEVDEVAN getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjEVDEVAN();
		}
		return sInstance;
	}

	static void log(String call, Object... args) {
		Log.i("FN", call + (args.length == 0 ? "" : " " + Arrays.toString(args)));
	}

	static boolean supported(String name) {
		return Arrays.asList(System.getProperty("fn.support", "").split(",")).contains(name);
	}

	/** The sign-in token of a uid, which the login verify stand-in checks. */
	static String token(String uid) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((uid + ":" + SECRET).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				hex.append(String.format("%02x", digest[i]));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Test-only: makes billing answer paid. */
	public void setPaidForTest(boolean paid) {
		mPaid = paid;
	}

	public void init(Activity activity, SsjjFNInitListener listener) {
		log("init");
		String error = System.getProperty("fn.init.error");
		if (error != null) {
			listener.onFailed(error);
		} else {
			listener.onSucceed();
		}
	}

	public void setUserListener(SsjjFNUserListener listener) {
		log("setUserListener");
		mUserListener = listener;
	}

	public void login(Activity activity) {
		log("login");
		signIn(false);
	}

	public void switchUser(Activity activity) {
		log("switchUser");
		signIn(true);
	}

	void signIn(boolean switching) {
		if (mUserListener == null) {
			log("no user listener");
			return;
		}
		String name = System.getProperty("fn.user", "guest");
		if (name.isEmpty()) {
			mUserListener.onLoginFailed("no user signed in");
			return;
		}
		SsjjFNUser user = new SsjjFNUser();
		user.name = name;
		user.uid = String.valueOf(name.hashCode() & 0x7fffffff);
		user.ext = token(user.uid);
		mUser = user;
		if (switching) {
			mUserListener.onSwitchUser(user);
		} else {
			mUserListener.onLoginSucceed(user);
		}
	}

	public void logout(Activity activity) {
		log("logout");
		if (mUser == null) {
			mUserListener.onLogoutException("not signed in");
		} else {
			mUser = null;
			mUserListener.onLogout();
		}
	}

	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
		log("pay", product.uid, product.productName, product.price, product.productCount,
				product.productId, product.serverId, product.roleId, product.callbackInfo);
		if (mPaid) {
			listener.onSucceed();
		} else {
			listener.onFailed("unpaid");
		}
	}

	public boolean isSurportFunc(String funcName) {
		return supported(funcName);
	}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		log("showPlatformExitDialog");
		listener.onExit();
	}

	public void exit(SsjjFNExitListener listener) {
		log("exit");
		listener.onCompleted();
	}

	public void invoke(Context context, String funcName, SsjjFNParams params,
			SsjjFNListener listener) {
		log("invoke", funcName, params);
		SsjjFNParams data = new SsjjFNParams();
		if (!"getShareUrl".equals(funcName)) {
			listener.onCallback(0, "unsupported: " + funcName, data);
			return;
		}
		String url = "https://share.invalid/game?uid=" + params.get("uid") + "&serverId="
				+ params.get("serverId") + "&roleId=" + params.get("roleId");
		data.add("url", url);
		data.add("qrdata", url + "&qr=1");
		data.add("fullurl", url + "&roleName=" + params.get("roleName") + "&roleLevel="
				+ params.get("roleLevel"));
		data.add("title", params.get("roleName") + " @ " + params.get("serverName"));
		data.add("desc", "Lv." + params.get("roleLevel"));
		listener.onCallback(1, "succeed", data);
	}

	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
		log("checkAndUpdateVersion");
		listener.onNotNewVersion();
	}

	public void showUserCenter(Activity activity) {
		log("showUserCenter");
	}

	public void showBBS(Activity activity) {
		log("showBBS");
	}

	public void showGameCenter(Activity activity) {
		log("showGameCenter");
	}

	public void showFloatBar(Activity activity) {
		log("showFloatBar");
	}

	public void hideFloatBar(Activity activity) {
		log("hideFloatBar");
	}

	public void logLoginFinish(String uid) {
		log("logLoginFinish", uid);
	}

	public void logSelectServer(String roleLevel, String userName, String serverId) {
		log("logSelectServer", roleLevel, userName, serverId);
	}

	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		log("logCreateRole", roleId, roleName, serverId, serverName);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel,
			String serverId, String serverName) {
		log("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		log("logRoleLevel", roleLevel, serverId);
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent", intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult", requestCode, resultCode);
	}

	public void onStart() {
		log("onStart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onStop() {
		log("onStop");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onPause() {
		log("onPause");
	}

	public void onDestroy() {
		log("onDestroy");
	}
}
