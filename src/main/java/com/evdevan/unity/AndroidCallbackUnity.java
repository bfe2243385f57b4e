package com.evdevan.unity;

import com.unity3d.player.UnityPlayer;

public class AndroidCallbackUnity {
	
	private static AndroidCallbackUnity mAndroidCallbackUnity = null;
	/**
	 * Fallback target name used until Init is called.
	 */
	private String mGameObjectName = "driver";
	
	/**
	 * 获取 AndroidCallbackUnity 的单例对象
	 * @return AndroidCallbackUnity
	 */
	public static AndroidCallbackUnity getInstance(){
		if(mAndroidCallbackUnity == null){
			mAndroidCallbackUnity = new AndroidCallbackUnity();
		}
		return mAndroidCallbackUnity;
	}
	
	/**
	 * 初始化 gameObject 名称，记得第一时间调用
	 * @param gameObjectName 初始化 gameObject name
	 */
	public void Init(String gameObjectName){
		mGameObjectName = gameObjectName;
	}
	
	/**
	 * * 返回结果给 unity3d
	 * @param functionName 调用的方法名称
	 * @param params 必须是String类型
	 */
	public void Callback(String functionName, String params){
		// Unity invokes functionName on the named object, so both must match the scene exactly.
		UnityPlayer.UnitySendMessage(mGameObjectName, functionName, params);
	}	
	
}
