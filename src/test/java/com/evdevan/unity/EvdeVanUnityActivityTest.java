package com.evdevan.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.evdevan.core.LoginVerifyServer;
import com.lanvelor.evdevan.core.SsjjEVDEVAN;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EvdeVanUnityActivityTest {
	private static final String[] SETTINGS = { "fn.init.error", "fn.user", "fn.support", "fn.pid",
			"fn.friends" };
	private static final String SEP = "\u0001";

	private ActivityController<EvdeVanUnityActivity> controller;
	private EvdeVanUnityActivity activity;

	@Before
	public void clearSettings() {
		for (String key : SETTINGS) {
			System.clearProperty(key);
		}
		// Debug sign-ins are verified; nothing answers here unless a test starts the stand-in.
		System.setProperty("evdevan.verify.url", "http://127.0.0.1:9/");
	}

	@After
	public void unpaid() {
		SsjjEVDEVAN.getInstance().setPaidForTest(false);
	}

	private EvdeVanUnityActivity start(Intent intent) {
		controller = Robolectric.buildActivity(EvdeVanUnityActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	private EvdeVanUnityActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	/** The last message that Unity got for the method, or null. */
	static String unity(String method) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			int at = item.msg.indexOf("." + method + ": ");
			if (at >= 0) {
				found = item.msg.substring(at + method.length() + 3);
			}
		}
		return found;
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sdk(String call) {
		return logged("FN", call);
	}

	private static void awaitLog(String tag, String text) throws InterruptedException {
		for (int waited = 0; waited < 5000 && !logged(tag, text); waited += 10) {
			Thread.sleep(10);
			shadowMainLooper().idleFor(Duration.ofMillis(10));
		}
		assertTrue(tag + " never logged " + text, logged(tag, text));
	}

	@Test
	public void startInitsSdkThenChecksForUpdate() {
		start();
		assertTrue(sdk("setUserListener"));
		assertEquals("未发现新版本", unity("EvdeVanNotNewVersion"));
	}

	@Test
	public void failedInitIsSentToUnityWithoutUserListener() {
		System.setProperty("fn.init.error", "no channel");
		start();
		assertEquals("no channel", unity("EvdeVanInitFailed"));
		assertFalse(sdk("setUserListener"));
		assertNull(unity("EvdeVanNotNewVersion"));
	}

	@Test
	public void messagesGoToTheNamedGameObject() {
		start().setAndroidCallbackUnityObjectName("Bridge");
		activity.initSupportFuncCallBackUnity();
		assertTrue(logged("Unity", "Bridge.EvdeVanInitSupprotFunction: "));
	}

	@Test
	public void loginIsVerifiedAndTheVerifiedUidPays() throws Exception {
		LoginVerifyServer verify = LoginVerifyServer.start();
		try {
			System.setProperty("evdevan.verify.url", verify.url());
			System.setProperty("fn.user", "hero");
			start().login();
			String uid = String.valueOf("hero".hashCode() & 0x7fffffff);
			assertTrue(unity("LoginComplete").startsWith("name = hero" + SEP + "uid = " + uid + SEP + "ext = "));
			awaitLog("EVDEVANUnity", "uid = " + uid);
			activity.pay("Gold", "60 gold", "6", "60", 10, "gold60", "Gold", "s1", "Hero", "r1", "3", "order-1");
			assertTrue(sdk("pay [" + uid + ", Gold, 6, 60, gold60, s1, r1, order-1]"));
		} finally {
			verify.stop();
		}
	}

	@Test
	public void failedSignInIsALoginError() {
		System.setProperty("fn.user", "");
		start().login();
		assertEquals("no user signed in", unity("LoginError"));
	}

	@Test
	public void payToastsFailureUnlessBillingPaid() {
		start().pay("Gold", "", "6", "60", 10, "gold60", "Gold", "s1", "Hero", "r1", "3", "order-1");
		assertEquals("订单失败 unpaid", ShadowToast.getTextOfLatestToast());
		assertNull(unity("EvdeVanPaySuccess"));
		SsjjEVDEVAN.getInstance().setPaidForTest(true);
		activity.pay("Gold", "", "6", "60", 10, "gold60", "Gold", "s1", "Hero", "r1", "3", "order-2");
		assertEquals("order-2", unity("EvdeVanPaySuccess"));
		assertEquals("订单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformUiCallsReachTheSdk() {
		start().showUserCenter();
		activity.showBBS();
		activity.showGameCenter();
		activity.showFloatBar();
		activity.hideFloatBar();
		for (String call : new String[] { "showUserCenter", "showBBS", "showGameCenter",
				"showFloatBar", "hideFloatBar" }) {
			assertTrue(call, sdk(call));
		}
	}

	@Test
	public void logoutAfterLoginIsSentAndASecondOneIsAnException() {
		start().login();
		activity.logout();
		assertEquals("注销成功", unity("LoginOutSuccess"));
		activity.logout();
		assertTrue(logged("EVDEVANUnity", "注销异常"));
	}

	@Test
	public void switchUserAndThePid274SpecialSwitch() {
		System.setProperty("fn.user", "alice");
		start().switchUser();
		String uid = String.valueOf("alice".hashCode() & 0x7fffffff);
		assertTrue(unity("SwitchComplete").startsWith("name = alice@uid = " + uid + "@ext = "));
		activity.onSwitchUser();
		assertFalse(sdk("special invoke"));
		System.setProperty("fn.pid", "274");
		System.setProperty("fn.user", "bob");
		activity.onSwitchUser();
		assertTrue(sdk("special invoke [4399SenselessAccountSetFunc]"));
		assertTrue(unity("SwitchComplete").startsWith("name = bob@"));
	}

	@Test
	public void exitDialogCancelsOrExits() {
		start().showExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowMainLooper().idle();
		assertFalse(sdk("exit") || activity.isFinishing());
		activity.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowMainLooper().idle();
		assertTrue(sdk("exit") && activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void platformExitDialogIsPreferredWhenSupported() {
		System.setProperty("fn.support", "showPlatformExitDialog");
		start().showExitDialog();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(sdk("showPlatformExitDialog") && sdk("exit") && activity.isFinishing());
	}

	@Test
	public void shareUrlIsSentAsJson() throws Exception {
		start().getShareUrl("7", "r1", "Hero", "3", "s1", "Server 1");
		JSONObject json = new JSONObject(unity("GetShareUrlSuccess"));
		assertEquals("1", json.getString("code"));
		assertEquals("https://share.invalid/game?uid=7&serverId=s1&roleId=r1", json.getString("url"));
		assertEquals("Hero @ Server 1", json.getString("title"));
	}

	@Test
	public void gameLogsReachTheSdk() {
		start().logLoginFinish("7");
		activity.logSelectServer("3", "hero", "s1");
		activity.logCreateRole("r1", "Hero", "s1", "Server 1");
		activity.logEnterGame("r1", "Hero", "3", "s1", "Server 1");
		activity.logRoleLevel("4", "s1");
		assertTrue(sdk("logLoginFinish [7]") && sdk("logSelectServer [3, hero, s1]")
				&& sdk("logCreateRole [r1, Hero, s1, Server 1]")
				&& sdk("logEnterGame [r1, Hero, 3, s1, Server 1]") && sdk("logRoleLevel [4, s1]"));
	}

	@Test
	public void channelApisRunOnlyWhenSupported() {
		System.setProperty("fn.friends", "m1:Lily,m2:Tom");
		start().momoGetFriendList();
		activity.qihooRegRealName();
		assertFalse(sdk("momoGetFriendList") || sdk("qihooRegRealName"));
		System.setProperty("fn.support", "qihooRegRealName,qihooQueryAntiAddiction,ucShowVipPage,"
				+ "momoGetFriendList,momoGetUserInfo,momoShareToFeed,momoShowUserCenterLogo");
		activity.qihooRegRealName();
		activity.qihooQueryAntiAddiction();
		activity.ucShowVipPage();
		activity.momoShowUserCenterLogo();
		assertTrue(sdk("qihooRegRealName") && sdk("qihooQueryAntiAddiction") && sdk("ucShowVipPage")
				&& sdk("momoShowUserCenterLogo [2]"));
		activity.momoGetFriendList();
		assertEquals("Lily\nTom\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		activity.momoGetUserInfo("m2");
		assertEquals("他人资料", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		activity.momoGetUserInfo((String) null);
		assertEquals("请先获取好友列表资料。", ShadowToast.getTextOfLatestToast());
		activity.momoGetUserInfo();
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
		activity.momoShareToFeed();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supportListHasSixteenFieldsInOrder() {
		System.setProperty("fn.support", "logout,switchUser");
		start().initSupportFuncCallBackUnity();
		String[] fields = unity("EvdeVanInitSupprotFunction").split(SEP, -1);
		assertEquals(16, fields.length);
		assertEquals("hideFloatBar", fields[0]);
		assertEquals("false", fields[1]);
		assertEquals("true", fields[3]);
		assertEquals("switchUser", fields[14]);
		assertEquals("true", fields[15]);
	}

	@Test
	public void lifecycleReachesTheSdkAndDebugOffHidesToasts() {
		start();
		controller.newIntent(new Intent()).pause().stop().restart().start().resume();
		for (String call : new String[] { "onNewIntent", "onPause", "onStop", "onRestart" }) {
			assertTrue(call, sdk(call));
		}
		activity.setDebug("false");
		int toasts = ShadowToast.shownToastCount();
		activity.pay("Gold", "", "6", "60", 10, "gold60", "Gold", "s1", "Hero", "r1", "3", "o");
		assertEquals(toasts, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
		assertTrue(sdk("onDestroy"));
	}

	@Test
	public void restartSchedulesTheLauncherBeforeExit() {
		start();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.RestartApp();
			fail("RestartApp returned");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(EvdeVanUnityActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void clipboardGalleryScanAndLaunchUri() {
		start().PasteBoard("room 7");
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room 7", clip.getText().toString());
		activity.UpdataPic("shot.png");
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(activity).getBroadcastIntents().get(0).getAction());
		assertEquals("", activity.GetActionUrlParma());
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite/7")));
		assertEquals("game://invite/7", activity.GetActionUrlParma());
	}
}
