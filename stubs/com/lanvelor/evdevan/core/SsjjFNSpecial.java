// Stand-in for the platform SDK's channel APIs (the channels are not rebuilt): each call logs
// itself under the tag "FN". An API is supported when the setting fn.support lists its name;
// momo friends come from the setting fn.friends ("id:name,id:name").
package com.lanvelor.evdevan.core;

import android.app.Activity;

import com.lanvelor.evdevan.core.entity.SsjjFNUser;

import java.io.File;
import java.util.ArrayList;

public class SsjjFNSpecial extends SsjjFNSpecialAdapter {
	private static SsjjFNSpecial sInstance;

	public static synchronized SsjjFNSpecial getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNSpecial();
		}
		return sInstance;
	}

	public boolean isSurportApi(String apiName) {
		return SsjjEVDEVAN.supported(apiName);
	}

	public void invoke(Activity activity, String funcName, SsjjFNParams params,
			SsjjFNListener listener) {
		SsjjEVDEVAN.log("special invoke", funcName);
		if ("4399SenselessAccountSetFunc".equals(funcName)) {
			SsjjEVDEVAN.getInstance().signIn(true);
		}
	}

	public void qihooRegRealName(Activity activity, QihooRegRealNameListener listener) {
		SsjjEVDEVAN.log("qihooRegRealName");
	}

	public void qihooQueryAntiAddiction(Activity activity,
			QihooQueryAntiAddictionListener listener) {
		SsjjEVDEVAN.log("qihooQueryAntiAddiction");
	}

	public void ucShowVipPage(Activity activity, UCShowVipPageListener listener) {
		SsjjEVDEVAN.log("ucShowVipPage");
	}

	public void momoGetFriendList(int authType, MomoFriendListListener listener) {
		SsjjEVDEVAN.log("momoGetFriendList", authType);
		String friends = System.getProperty("fn.friends");
		if (friends == null) {
			listener.onFriendListFailed();
			return;
		}
		listener.onFriendListSuccess(friends());
	}

	public void momoGetUserInfo(MomoGetUserInfoListener listener) {
		SsjjEVDEVAN.log("momoGetUserInfo");
		SsjjFNUser user = SsjjEVDEVAN.getInstance().mUser;
		if (user == null) {
			listener.onGetInfoFailed();
		} else {
			listener.onGetInfoSuccess(new MomoUserInfo(user.uid, user.name));
		}
	}

	public void momoGetUserInfo(String otherUserId, MomoGetUserInfoListener listener) {
		SsjjEVDEVAN.log("momoGetUserInfo", otherUserId);
		for (MomoUserInfo friend : friends()) {
			if (friend.userId.equals(otherUserId)) {
				listener.onGetInfoSuccess(friend);
				return;
			}
		}
		listener.onGetInfoFailed();
	}

	public void momoGetShareWithUiItent(Activity activity, int type, String content,
			String imageUrl, String callbackId, MomoShareListener listener) {
		SsjjEVDEVAN.log("momoGetShareWithUiItent", type, content, imageUrl, callbackId);
		share(content, listener);
	}

	public void momoShareToFeed(Activity activity, String content, File imageFile,
			String callbackId, MomoShareListener listener) {
		SsjjEVDEVAN.log("momoShareToFeed", content, imageFile, callbackId);
		share(content, listener);
	}

	public void momoShareToFriend(Activity activity, String friendId, String content,
			String callbackId, MomoShareListener listener) {
		SsjjEVDEVAN.log("momoShareToFriend", friendId, content, callbackId);
		share(content, listener);
	}

	public void momoShowUserCenterLogo(Activity activity, int position) {
		SsjjEVDEVAN.log("momoShowUserCenterLogo", position);
	}

	public void momoHideUserCenterLogo(Activity activity) {
		SsjjEVDEVAN.log("momoHideUserCenterLogo");
	}

	public void momoShowUserCenter(Activity activity) {
		SsjjEVDEVAN.log("momoShowUserCenter");
	}

	public void momoFeedback(Activity activity) {
		SsjjEVDEVAN.log("momoFeedback");
	}

	private static void share(String content, MomoShareListener listener) {
		if (content == null || content.isEmpty()) {
			listener.onShareFailed();
		} else {
			listener.onShareSuccess();
		}
	}

	private static ArrayList<MomoUserInfo> friends() {
		ArrayList<MomoUserInfo> list = new ArrayList<MomoUserInfo>();
		for (String friend : System.getProperty("fn.friends", "").split(",")) {
			String[] idAndName = friend.split(":", 2);
			if (idAndName.length == 2) {
				list.add(new MomoUserInfo(idAndName[0], idAndName[1]));
			}
		}
		return list;
	}
}
