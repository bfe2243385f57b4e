// Stand-in for the platform SDK's channel information: the channel pid comes from the setting
// fn.pid (default "0").
package com.lanvelor.evdevan.core;

public class FNInfo {
	public static String getRawFNPid() {
		return System.getProperty("fn.pid", "0");
	}
}
