// Stand-in for the platform SDK's listener of invoke calls.
package com.lanvelor.evdevan.core;

public interface SsjjFNListener {
	void onCallback(int code, String msg, SsjjFNParams data);
}
