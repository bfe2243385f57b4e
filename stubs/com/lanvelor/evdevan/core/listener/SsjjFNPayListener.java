// Stand-in for the platform SDK's billing listener.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNPayListener {
	void onSucceed();

	void onFailed(String errorMsg);

	void onCancel();
}
