// Stand-in for the packed HTTP library's request exception (the library is not in this project;
// its packed name stays).
package com.welvaren.xutils.c;

public class b extends Exception {
	public b(String message, Throwable cause) {
		super(message, cause);
	}
}
