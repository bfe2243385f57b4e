// Stand-in for the platform SDK's listener of its release on exit.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitListener {
	void onCompleted();
}
