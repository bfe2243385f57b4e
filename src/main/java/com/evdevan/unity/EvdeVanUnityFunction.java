/*
 * String keys whose values equal their names, grouped into init, version and payment results, then
 * login, logout, account-switch and share-URL results.
 */
package com.evdevan.unity;

public class EvdeVanUnityFunction {
	public static final String EvdeVanInitFailed = "EvdeVanInitFailed"; // evdevan init failed
	public static final String EvdeVanInitSupprotFunction = "EvdeVanInitSupprotFunction";// evdevan init supprot function
	public static final String EvdeVanNotNewVersion = "EvdeVanNotNewVersion";
	public static final String EvdeVanPaySuccess = "EvdeVanPaySuccess";
	
	public static final String LoginComplete = "LoginComplete";
	public static final String LoginError = "LoginError";
	public static final String LoginOutSuccess = "LoginOutSuccess";
	
	public static final String SwitchComplete = "SwitchComplete";
	public static final String GetShareUrlSuccess = "GetShareUrlSuccess";
}
