/*
 * Connects game code to the SsjjEVDEVAN SDK singleton and to the optional SsjjFNSpecial APIs. Most
 * public methods post their work to the UI thread, call the SDK with UnityPlayer.currentActivity,
 * and report results through AndroidCallbackUnity.Callback under fixed event names such as
 * LoginComplete or EvdeVanPaySuccess. onCreate starts SDK init. A successful init registers the
 * user listener and then runs the version check. A login or switch stores the user's uid in mUid,
 * which pay later copies into each order, and in debug mode a login is also checked over HTTP in
 * an AsyncTask. Every activity lifecycle override calls super and then forwards the same event to
 * the SDK.
 */
package com.evdevan.unity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.evdevan.core.FNInfo;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjEVDEVAN;
import com.lanvelor.evdevan.core.SsjjFNSpecial;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;
import com.renvifen.audio.AudioUnityActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EvdeVanUnityActivity extends AudioUnityActivity {

	/**
	 * Tag for every logcat line written by log().
	 */
	private static final String TAG = "EVDEVANUnity";
	// Field separator for messages passed to Unity
	private static final String Separator = Character.toString((char) 1);
	/**
	 * Uid of the current SDK user. It is set by login and switch callbacks and may be replaced by
	 * the uid from the verify response. pay reads it when its runnable runs, so a pay before any
	 * login sends a null uid.
	 */
	private String mUid;
	/**
	 * Overwritten once per friend in each friend-list result, so it ends with the id of the last
	 * entry. An empty list leaves the earlier value in place.
	 */
	private String momoOtherUid;

	/**
	 * onCreate runs on the UI thread, so the runOnUiThread call inside initEVDEVAN runs at once,
	 * after super.onCreate has finished.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initEVDEVAN();
	}

	public void setAndroidCallbackUnityObjectName(String ObjectName) {
		// Every Callback call in this class goes through the same AndroidCallbackUnity singleton
		// that receives this object name.
		AndroidCallbackUnity.getInstance().Init(ObjectName);
	}

	/**
	 * On success, init chains to the user listener and the update check. On failure it only
	 * reports EvdeVanInitFailed with the SDK's message, so no user listener is registered and no
	 * update check runs.
	 */
	public void initEVDEVAN() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().init(UnityPlayer.currentActivity,
						new SsjjFNInitListener() {

							@Override
							public void onSucceed() {
								// The user listener is registered before the update check starts,
								// and only after a successful init.
								setUserListener();
								checkUpdate();
								log("初始化成功");

							}

							@Override
							public void onFailed(String msg) {
								AndroidCallbackUnity.getInstance().Callback(
										"EvdeVanInitFailed", msg);
								log("初始化失败");
							}
						});

			}
		});
	}

	/**
	 * Maps SDK account events to game events: LoginComplete, LoginError, SwitchComplete and
	 * LoginOutSuccess. Login cancel and logout exceptions only toast or log, so the game receives
	 * no event for them.
	 */
	public void setUserListener() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().setUserListener(
						new SsjjFNUserListener() {

							@Override
							public void onLoginSucceed(final SsjjFNUser user) {
								// For user name "a", uid "7" and ext "e", the message is name = a,
								// uid = 7 and ext = e joined by Separator, followed by two
								// newlines and the status text.
								String msg = "";
								msg += "name = " + user.name;
								msg += Separator + "uid = " + user.uid;
								msg += Separator + "ext = " + user.ext;
								msg += "\n\n 正在进行登录验证...";

								// Stored before the callback fires, so a pay triggered by
								// LoginComplete already has this uid.
								mUid = user.uid;

								setMsgText(msg);
								AndroidCallbackUnity.getInstance().Callback(
										"LoginComplete", msg);
								log(msg);

								// The HTTP check runs only when mIsDebug is set, because
								// testVerifyLogin tests it on the UI thread.
								testVerifyLogin(user);
							}

							@Override
							public void onLoginFailed(String msg) {
								AndroidCallbackUnity.getInstance().Callback(
										"LoginError", msg);
								setMsgText("登录失败");
							}

							@Override
							public void onLoginCancel() {
								setMsgText("登录取消");
								toast("登录取消");
							}

							@Override
							public void onSwitchUser(SsjjFNUser user) {
								log("切换账号成功");

								// Unlike the login message, these fields are joined with "@"
								// rather than Separator. Code that parses SwitchComplete must
								// therefore split on "@".
								String msg = "";
								msg += "name = " + user.name;
								msg += "@uid = " + user.uid;
								msg += "@ext = " + user.ext;
								msg += "\n\n 正在进行登录验证...";

								// Replaces the previous user's uid, so later orders go to the
								// switched account.
								mUid = user.uid;

								AndroidCallbackUnity.getInstance().Callback(
										"SwitchComplete", msg);

								setMsgText(msg);
								log(msg);

								testVerifyLogin(user);
							}

							@Override
							public void onLogout() {
								AndroidCallbackUnity.getInstance().Callback(
										"LoginOutSuccess", "注销成功");
								setMsgText("注销成功");
								toast("注销成功");
							}

							@Override
							public void onLogoutException(String msg) {
								log("注销异常");
							}
						});
			}
		});
	}

	/**
	 * The outcome arrives through the listener set in setUserListener, not through a return value.
	 */
	public void login() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Copies every argument into one SsjjFNProduct on the UI thread. Only success reaches the
	 * game, as EvdeVanPaySuccess carrying callbackInfo so the order can be matched. Failure and
	 * cancel only call toast, which shows nothing unless mIsDebug is set.
	 */
	public void pay(final String productName, final String productDesc,
			final String price, final String productCount, final int rate,
			final String productId, final String coinName,
			final String serverId, final String roleName, final String roleId,
			final String level, final String callbackInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Declared final so the success callback can read info.callbackInfo after the pay
				// call returns.
				final SsjjFNProduct info = new SsjjFNProduct();
				info.uid = mUid;
				info.productName = productName;
				info.productDesc = productDesc;
				info.price = price;
				info.productCount = productCount;
				info.rate = rate;
				info.productId = productId;
				info.coinName = coinName;
				info.callbackInfo = callbackInfo;
				info.serverId = serverId;
				info.roleName = roleName;
				info.roleId = roleId;
				info.level = level;

				SsjjEVDEVAN.getInstance().pay(UnityPlayer.currentActivity, info,
						new SsjjFNPayListener() {

							@Override
							public void onSucceed() {
								AndroidCallbackUnity.getInstance().Callback(
										"EvdeVanPaySuccess", info.callbackInfo);
								toast("订单成功");
							}

							@Override
							public void onFailed(String errorMsg) {
								toast("订单失败 " + errorMsg);
							}

							@Override
							public void onCancel() {
									toast("订单取消 ");
							}
						});
			}
		});
	}

	public void showUserCenter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().showUserCenter(UnityPlayer.currentActivity);
			}
		});
	}

	public void showBBS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().showBBS(UnityPlayer.currentActivity);
			}
		});
	}

	public void showGameCenter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().showGameCenter(UnityPlayer.currentActivity);
			}
		});
	}

	public void showFloatBar() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().showFloatBar(UnityPlayer.currentActivity);
			}
		});
	}

	public void hideFloatBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().hideFloatBar(UnityPlayer.currentActivity);
			}
		});
	}

	public void logout() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logout(UnityPlayer.currentActivity);
			}
		});
	}

	public void switchUser() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().switchUser(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * When the raw pid equals "274", it calls SsjjFNSpecial.invoke with the named function and
	 * null params and listener. Any other pid takes the same switchUser path as switchUser().
	 */
	public void onSwitchUser() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ("274".equals(FNInfo.getRawFNPid())) {
					SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
							"4399SenselessAccountSetFunc", null, null);
				} else {
					SsjjEVDEVAN.getInstance().switchUser(UnityPlayer.currentActivity);
				}
			}
		});
	}

	/**
	 * Waits for the SDK to release its resources, then finishes the activity and kills its own
	 * process. No code after killProcess runs in this process.
	 */
	public void releaseSDKAndExitApp() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The exit starts the SDK's release. Only its completion callback closes the app,
				// so if the SDK never completes, the app stays open.
				SsjjEVDEVAN.getInstance().exit(new SsjjFNExitListener() {
					@Override
					public void onCompleted() {
						log("SDK释放完资源，游戏可以退出");
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
			}
		});
	}

	/**
	 * Uses the platform's own exit dialog when the SDK reports FUNC_showPlatformExitDialog as
	 * supported. Otherwise it builds a two-button AlertDialog. On both paths only the exit choice
	 * leads to releaseSDKAndExitApp; cancel just closes the dialog.
	 */
	public void showExitDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
					SsjjEVDEVAN.getInstance().showPlatformExitDialog(
							new SsjjFNExitDialogListener() {

								@Override
								public void onExit() {
									releaseSDKAndExitApp();
								}

								@Override
								public void onCancel() {

								}
							});
				} else {
					// Fallback for platforms without their own exit dialog. It is attached to
					// UnityPlayer.currentActivity.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UnityPlayer.currentActivity);
					builder.setMessage("确定退出吗？");
					builder.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									releaseSDKAndExitApp();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});
	}

	/**
	 * Unlike most methods here, this one is not posted to the UI thread, so invoke runs on the
	 * caller's thread. Six role and server values plus an empty callbackInfo are sent. The SDK's
	 * answer goes back to the game as one JSON string.
	 */
	public void getShareUrl(String uid, String roleid, String rolename,
			String rolelevel, String serverid, String servername) {
		SsjjFNParams params = new SsjjFNParams();
		params.add("uid", uid);
		params.add("roleId", roleid);
		params.add("roleName", rolename);
		params.add("roleLevel", rolelevel);
		params.add("serverId", serverid);
		params.add("serverName", servername);

		params.add("callbackInfo", "");
		log(uid + "_" + roleid + "_" + rolename + "_" + rolelevel + "_"
				+ serverid + "_" + servername);
		// The callback sends GetShareUrlSuccess for every result code, so the game must read
		// "code" inside the JSON to tell success from failure.
		SsjjEVDEVAN.getInstance().invoke(this, "getShareUrl", params,
				new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams data) {
						// The JSON is built by string concatenation; JSONObject.quote escapes a
						// quote, backslash or newline in msg and the data values.
						String jsondata = new String();
						jsondata += "{";
						// The code is written as a quoted string: code 0 becomes "code":"0", not a
						// number.
						jsondata += " \"code\":\"" + code + "\",";
						jsondata += " \"msg\":" + JSONObject.quote("" + msg) + ",";
						// Prefixing "" turns a null value into the text "null", so a missing url
						// becomes "url":"null" rather than a JSON null.
						jsondata += " \"url\":" + JSONObject.quote("" + data.get("url")) + ",";
						jsondata += " \"qrdata\":" + JSONObject.quote("" + data.get("qrdata"))
								+ ",";
						jsondata += " \"fullurl\":" + JSONObject.quote("" + data.get("fullurl"))
								+ ",";
						jsondata += " \"title\":" + JSONObject.quote("" + data.get("title")) + ",";
						jsondata += " \"desc\":" + JSONObject.quote("" + data.get("desc"));
						jsondata += "}";
						log("getShareUrl callbakc :" + jsondata);
						AndroidCallbackUnity.getInstance().Callback(
								"GetShareUrlSuccess", jsondata);
					}
				});

	}

	/**
	 * Results arrive in the shared mSsjjFNUpdateListener field.
	 */
	public void checkUpdate() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity,
						mSsjjFNUpdateListener);
			}
		});
	}

	/**
	 * Of all the update outcomes, only onNotNewVersion reaches the game, as EvdeVanNotNewVersion.
	 * The others only log and toast, and a cancelled forced update closes the app.
	 */
	private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {

		@Override
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			log(msg);
			toast(msg);
		}

		@Override
		public void onNotNewVersion() {
			String msg = "未发现新版本";
			AndroidCallbackUnity.getInstance().Callback("EvdeVanNotNewVersion",
					msg);
			log(msg);
			toast(msg);
		}

		@Override
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			log(msg);
			toast(msg);
		}

		@Override
		public void onNetWorkError() {
			String msg = "检查更新网络错误";
			log(msg);
			toast(msg);
		}

		@Override
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			log(msg);
			toast(msg);
		}

		@Override
		public void onException(String exception) {
			String msg = "更新异常";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCheckVersionFailure() {
			String msg = "检测版本失败";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			// Starts the SDK exit before the log and toast. Once the exit completion kills the
			// process, nothing queued after it is shown.
			releaseSDKAndExitApp();
			log(msg);
			toast(msg);
		}
	};

	/**
	 * Each lifecycle override calls super first and then passes the same event to the SDK, so the
	 * SDK sees the activity's states in the order Android delivers them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SsjjEVDEVAN.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards request and result codes unchanged, so SDK screens started for a result get
		// their answers.
		SsjjEVDEVAN.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SsjjEVDEVAN.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjEVDEVAN.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjEVDEVAN.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjEVDEVAN.getInstance().onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjEVDEVAN.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SsjjEVDEVAN.getInstance().onDestroy();
	}

	/**
	 * The log methods pass game milestones to the SDK on the UI thread, with every argument given
	 * through unchanged as a string.
	 */
	public void logLoginFinish(final String uid) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logLoginFinish(uid);
			}
		});
	}

	/**
	 * Argument order matters here: role level, user name, then server id, as logSelectServer
	 * expects.
	 */
	public void logSelectServer(final String roleLevel, final String userName,
			final String serverId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logSelectServer(roleLevel, userName,
						serverId);
			}
		});
	}

	public void logCreateRole(final String roleId, final String roleName,
			final String serverId, final String serverName) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logCreateRole(roleId, roleName,
						serverId, serverName);

			}
		});
	}

	public void logEnterGame(final String roleId, final String roleName,
			final String roleLevel, final String serverId,
			final String serverName) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logEnterGame(roleId, roleName,
						roleLevel, serverId, serverName);

			}
		});
	}

	public void logRoleLevel(final String roleLevel, final String serverId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjEVDEVAN.getInstance().logRoleLevel(roleLevel, serverId);

			}
		});
	}

	/**
	 * Each special-API method first asks isSurportApi. When the running platform lacks the API,
	 * the method does nothing and reports nothing.
	 */
	public void qihooRegRealName() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_qihooRegRealName)) {

					SsjjFNSpecial.getInstance().qihooRegRealName(
							UnityPlayer.currentActivity,
							new SsjjFNSpecialAdapter.QihooRegRealNameListener() {

								@Override
								public void onCompleted(String value) {

								}
							});
				}

			}
		});
	}

	/**
	 * The answer arrives as a string compared against "0", "1" and "2". Any other value matches no
	 * branch.
	 */
	public void qihooQueryAntiAddiction() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_qihooQueryAntiAddiction)) {

					SsjjFNSpecial
							.getInstance()
							.qihooQueryAntiAddiction(
									UnityPlayer.currentActivity,
									new SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener() {

										@Override
										public void onCompleted(String value) {
											if ("0".equals(value)) {

											} else if ("1".equals(value)) {

											} else if ("2".equals(value)) {

											}
										}
									});
				}

			}
		});
	}


	/**
	 * Gated on API_ucShowVipPage, like the other special calls.
	 */
	public void ucShowVipPage() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_ucShowVipPage)) {

					SsjjFNSpecial.getInstance().ucShowVipPage(
							UnityPlayer.currentActivity,
							new SsjjFNSpecialAdapter.UCShowVipPageListener() {

								@Override
								public void onFailed() {

								}

								@Override
								public void onExitPage() {

								}
							});
				}

			}
		});
	}


	/**
	 * Shows a progress dialog, requests the friend list with authType 0, and lists the friends'
	 * names in an AlertDialog. The success and failure callbacks both dismiss the progress dialog.
	 */
	public void momoGetFriendList() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetFriendList)) {
					// The arguments indeterminate true and cancelable false mean the user cannot
					// dismiss this dialog. Only the listener callbacks close it.
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "朋友信息", "正在获取朋友信息，请稍后...",
							true, false);

					int authType = 0;
					SsjjFNSpecial
							.getInstance()
							.momoGetFriendList(
									authType,
									new SsjjFNSpecialAdapter.MomoFriendListListener() {

										@Override
										public void onFriendListSuccess(
												ArrayList<SsjjFNSpecialAdapter.MomoUserInfo> friendList) {
											// For friends named A and B, the text is "A\nB\n", and
											// momoOtherUid ends as B's id.
											StringBuffer sb = new StringBuffer();
											for (SsjjFNSpecialAdapter.MomoUserInfo info : friendList) {
												sb.append(info.name).append("\n");
												momoOtherUid = info.userId;
											}

											new AlertDialog.Builder(
													UnityPlayer.currentActivity)
													.setTitle("朋友资料")
													.setMessage(sb.toString())
													.show();
											dialog.dismiss();
										}

										@Override
										public void onFriendListFailed() {
											dialog.dismiss();
										}
									});
				}

			}
		});
	}

	/**
	 * Fetches the signed-in user's own profile and shows its toString() text. Failure shows a
	 * Toast directly, whatever mIsDebug is.
	 */
	public void momoGetUserInfo() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetUserInfo)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true,
							false);

					SsjjFNSpecial
							.getInstance()
							.momoGetUserInfo(
									new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {

										@Override
										public void onGetInfoSuccess(
												SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
											new AlertDialog.Builder(
													UnityPlayer.currentActivity)
													.setTitle("个人资料")
													.setMessage(
															userInfo.toString())
													.show();
											dialog.dismiss();
										}

										@Override
										public void onGetInfoFailed() {
											Toast.makeText(UnityPlayer.currentActivity,
													"获取用户信息失败",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									});
				}

			}
		});
	}

	/**
	 * Fetches another user's profile. The null check comes before the progress dialog, so a null
	 * id only toasts and leaves no dialog open. An empty string is not caught here.
	 */
	public void momoGetUserInfo(final String otherUserId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetUserInfo)) {
					if (otherUserId == null) {
						Toast.makeText(UnityPlayer.currentActivity, "请先获取好友列表资料。",
								Toast.LENGTH_SHORT).show();
					} else {
						final ProgressDialog dialog = ProgressDialog.show(
								UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true,
								false);

						SsjjFNSpecial
								.getInstance()
								.momoGetUserInfo(
										otherUserId,
										new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {

											@Override
											public void onGetInfoSuccess(
													SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
												new AlertDialog.Builder(
														UnityPlayer.currentActivity)
														.setTitle("他人资料")
														.setMessage(
																userInfo.toString())
														.show();
												dialog.dismiss();
											}

											@Override
											public void onGetInfoFailed() {
												Toast.makeText(UnityPlayer.currentActivity,
														"获取用户信息失败",
														Toast.LENGTH_SHORT)
														.show();
												dialog.dismiss();
											}
										});
					}
				}

			}
		});
	}

	/**
	 * Type, content, image path and callbackId are fixed values in the body, not parameters. Every
	 * result shows a Toast directly, not through the debug-gated toast helper, and dismisses the
	 * progress dialog.
	 */
	public void momoGetShareWithUiItent() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoGetShareWithUiItent)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享", "正在分享，请稍后...", true, false);

					int type = 2;
					String content = "分享内容";
					String imageUrl = "/mnt/sdcard/test.png";
					String callbackId = "U678";

					SsjjFNSpecial
							.getInstance()
							.momoGetShareWithUiItent(
									UnityPlayer.currentActivity,
									type,
									content,
									imageUrl,
									callbackId,
									new SsjjFNSpecialAdapter.MomoShareListener() {

										@Override
										public void onShareSuccess() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享成功",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareFailed() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享失败",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareCancel() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享取消",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									});
				}

			}
		});
	}

	/**
	 * Posts fixed content with a null image file. The outcome handling matches the other share
	 * methods: a direct Toast, then the progress dialog is dismissed.
	 */
	public void momoShareToFeed() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShareToFeed)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享到留言板", "正在分享，请稍后...", true, false);

					String content = "分享内容";
					File imageFile = null;
					String callbackId = "U678";

					SsjjFNSpecial
							.getInstance()
							.momoShareToFeed(
									UnityPlayer.currentActivity,
									content,
									imageFile,
									callbackId,
									new SsjjFNSpecialAdapter.MomoShareListener() {

										@Override
										public void onShareSuccess() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享成功",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareFailed() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享失败",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareCancel() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享取消",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									});
				}

			}
		});
	}

	/**
	 * Passes an empty friendId with fixed content and callbackId to the friend share call.
	 */
	public void momoShareToFriend() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShareToFriend)) {
					final ProgressDialog dialog = ProgressDialog.show(
							UnityPlayer.currentActivity, "分享到好友", "正在分享，请稍后...", true, false);

					String friendId = "";
					String content = "分享内容";
					String callbackId = "U678";

					SsjjFNSpecial
							.getInstance()
							.momoShareToFriend(
									UnityPlayer.currentActivity,
									friendId,
									content,
									callbackId,
									new SsjjFNSpecialAdapter.MomoShareListener() {

										@Override
										public void onShareSuccess() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享成功",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareFailed() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享失败",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

										@Override
										public void onShareCancel() {
											Toast.makeText(UnityPlayer.currentActivity,
													"分享取消",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									});
				}

			}
		});
	}

	/**
	 * The logo position is fixed at 2 in the body, not taken from the caller.
	 */
	public void momoShowUserCenterLogo() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShowUserCenterLogo)) {

					int position = 2;

					SsjjFNSpecial.getInstance().momoShowUserCenterLogo(
							UnityPlayer.currentActivity, position);
				}

			}
		});
	}

	public void momoHideUserCenterLogo() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoHideUserCenterLogo)) {

					SsjjFNSpecial.getInstance().momoHideUserCenterLogo(
							UnityPlayer.currentActivity);
				}

			}
		});
	}

	public void momoShowUserCenter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoShowUserCenter)) {

					SsjjFNSpecial.getInstance().momoShowUserCenter(
							UnityPlayer.currentActivity);
				}

			}
		});
	}

	public void momoFeedback() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (SsjjFNSpecial.getInstance().isSurportApi(
						SsjjFNTag.API_momoFeedback)) {

					SsjjFNSpecial.getInstance().momoFeedback(UnityPlayer.currentActivity);
				}

			}
		});
	}


	/**
	 * Thin wrapper over the SDK's support check, used by showExitDialog to choose its dialog.
	 */
	private boolean isSurportFunc(String funcName) {
		return SsjjEVDEVAN.getInstance().isSurportFunc(funcName);
	}

	/**
	 * Reports which of eight SDK functions the platform supports, as one
	 * EvdeVanInitSupprotFunction message of alternating name and true/false fields joined by
	 * Separator. For two entries, A supported and B not, the text is A, true, B, false with a
	 * separator between each pair of fields and none at the end.
	 */
	public void initSupportFuncCallBackUnity() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String[] funcList = { SsjjFNTag.FUNC_hideFloatBar,
						SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showBBS,
						SsjjFNTag.FUNC_showFloatBar,
						SsjjFNTag.FUNC_showGameCenter,
						SsjjFNTag.FUNC_showPlatformExitDialog,
						SsjjFNTag.FUNC_showUserCenter, SsjjFNTag.FUNC_switchUser };

				String msg = "";
				// Stops one short of the last entry, which is appended below without a trailing
				// Separator. This relies on funcList having at least one entry.
				for (int i = 0; i < funcList.length - 1; i++) {
					boolean result = SsjjEVDEVAN.getInstance().isSurportFunc(
							funcList[i]);
					if (result) {
						msg += funcList[i] + Separator + "true" + Separator;
					} else {
						msg += funcList[i] + Separator + "false" + Separator;
					}

				}

				// The final name and flag are added here, so the message ends with a flag rather
				// than a separator.
				boolean result = SsjjEVDEVAN.getInstance().isSurportFunc(
						funcList[funcList.length - 1]);
				if (result) {
					msg += funcList[funcList.length - 1] + Separator + "true";
				} else {
					msg += funcList[funcList.length - 1] + Separator + "false";
				}

				AndroidCallbackUnity.getInstance().Callback(
						"EvdeVanInitSupprotFunction", msg);

				log(msg);
			}
		});
	}


	private void log(String msg) {
		// A null message is logged as "null". Each newline is followed by the prefix, so "a\nb"
		// logs as two lines that both start with "evdevan: [demo]: ".
		Log.i(TAG, "evdevan: [demo]: " + (msg == null ? "null"
				: msg.replace("\n", "\nevdevan: [demo]: ")));
	}

	/**
	 * A Thread object is passed only as a Runnable. runOnUiThread calls its run method on the UI
	 * thread and never starts a new thread. The toast appears only when mIsDebug is set.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				if (mIsDebug) {
					Toast.makeText(EvdeVanUnityActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setMsgText(final String msg) {
		runOnUiThread(new Thread() {
			@Override
			public void run() {

			}
		});
	}

	private String getCurMsg() {
		return "";
	}

	/**
	 * Posting to the UI thread matters because AsyncTask.execute must be called from the UI
	 * thread. Verification is skipped unless mIsDebug is set.
	 */
	private void testVerifyLogin(final SsjjFNUser user) {
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				if (mIsDebug) {
					verifyLogin0(user);
				}
			}
		});
	}

	/**
	 * doInBackground builds a GET request from the user's name, uid and ext, and returns the body
	 * of a 200 response. Any other status, or any exception, returns "". onPostExecute parses the
	 * body on the UI thread and can replace mUid.
	 */
	private void verifyLogin0(final SsjjFNUser user) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The endpoint can be overridden by the JVM system property evdevan.verify.url;
				// otherwise the built-in default is used.
				String url = System.getProperty("evdevan.verify.url",
						"https://evdevan.4399sy.com/sdk/api/login.php");
				url += "?";
				// The one-argument URLEncoder.encode uses the platform default charset, and a
				// space becomes "+": "a b" is sent as name=a+b.
				url += "name=" + URLEncoder.encode(user.name);
				url += "&uid=" + URLEncoder.encode(user.uid);
				url += "&ext=" + URLEncoder.encode(user.ext);
				log("ext = " + user.ext);
				log(url);

				String ret = "";
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpclient.execute(httpGet);
					// Only a 200 status keeps the body. Any other status leaves ret as "", which
					// onPostExecute treats as a failed verification.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						ret = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after both success and failure, so the client's connections are
					// released on every path.
					httpclient.getConnectionManager().shutdown();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(String result) {
				log("" + result);
				boolean isLoginOk = false;
				String msg = "";
				// An empty or blank result skips parsing, leaving isLoginOk false and msg empty,
				// so the failure text carries no details.
				if (result != null && result.trim().length() > 0) {
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						// Code 1 means success. Any other code builds a failure message such as
						// "code = 2" followed by the server's msg on the next line.
						if (code == 1) {
							// The content value is read as a string and then parsed again as its
							// own JSON object to get uid and name.
							JSONObject content = new JSONObject(
									json.getString("content"));
							String uid = content.getString("uid");
							// Replaces the SDK uid with the server-confirmed one, so later pay
							// calls use it.
							mUid = uid;
							String name = content.getString("name");
							msg = "\nname = " + name;
							msg += "\nuid = " + uid;
							isLoginOk = true;
						} else {
							msg = "code = " + code + "\n" + json.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String text;
				if (isLoginOk) {
					text = getCurMsg() + "\n\n登录验证成功！\n" + msg;
				} else {
					text = getCurMsg() + "\n\n登录验证失败！\n" + msg;
				}
				setMsgText(text);
				log(msg);
			}
		}.execute();
	}
}
