// Stand-in for the platform SDK's init listener.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNInitListener {
	void onSucceed();

	void onFailed(String msg);
}
