// Stand-in for the packed HTTP library's response (the library is not in this project; its packed
// name stays): field a holds the body.
package com.welvaren.xutils.d;

public class i {
	public Object a;

	public i(Object body) {
		a = body;
	}
}
