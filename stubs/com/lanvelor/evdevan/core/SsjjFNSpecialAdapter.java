// Stand-in for the platform SDK's channel API types: the listeners of the channel calls and the
// user info of the momo channel.
package com.lanvelor.evdevan.core;

import java.util.ArrayList;

public class SsjjFNSpecialAdapter {

	public interface QihooRegRealNameListener {
		void onCompleted(String value);
	}

	public interface QihooQueryAntiAddictionListener {
		void onCompleted(String value);
	}

	public interface UCShowVipPageListener {
		void onFailed();

		void onExitPage();
	}

	public interface MomoFriendListListener {
		void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

		void onFriendListFailed();
	}

	public interface MomoGetUserInfoListener {
		void onGetInfoSuccess(MomoUserInfo userInfo);

		void onGetInfoFailed();
	}

	public interface MomoShareListener {
		void onShareSuccess();

		void onShareFailed();

		void onShareCancel();
	}

	public static class MomoUserInfo {
		public String userId;
		public String name;

		MomoUserInfo(String userId, String name) {
			this.userId = userId;
			this.name = name;
		}

		@Override
		public String toString() {
			return "userId = " + userId + "\nname = " + name;
		}
	}
}
