// Stand-in for the platform SDK's signed-in user.
package com.lanvelor.evdevan.core.entity;

public class SsjjFNUser {
	public String name;
	public String uid;
	public String ext;
}
