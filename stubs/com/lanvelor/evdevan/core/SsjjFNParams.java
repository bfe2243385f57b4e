// Stand-in for the platform SDK's key/value parameters of invoke calls.
package com.lanvelor.evdevan.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, String> {
	public void add(String key, String value) {
		put(key, value);
	}
}
