// Stand-in for the platform SDK's listener of its own exit dialog.
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitDialogListener {
	void onExit();

	void onCancel();
}
