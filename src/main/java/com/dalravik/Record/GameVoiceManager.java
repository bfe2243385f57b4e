/*
 * Records voice audio to a file, stops it after a set number of seconds, plays files back, and
 * reports each finished recording through a listener. One instance is shared through getIntance.
 * The recorder's mIsRecording flag gates every start, stop and cancel. mRecordingTimer is shared
 * between the start call that creates it and whichever of stop or cancel runs first. Results are
 * posted to mHandler, which binds to the thread that first calls getIntance, so that thread needs
 * a Looper.
 */
package com.dalravik.Record;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GameVoiceManager {
	private static GameVoiceManager sInstance = null;
	
	private static final String DEFAULT_FILE_DIR = "qiuqiu_voice/qiuqiu.amr";
	
	private Handler mHandler = new Handler();
	
	private GameVoiceRecorder mRecorder = new GameVoiceRecorder();
	
	private GameVoicePlayer mPlayer = new GameVoicePlayer();
	
	private GameVoiceListener mGameVoiceListener;
	
	private Timer mRecordingTimer;
	
	private GameVoiceManager(){
	}
	
	/*
	 * 取得sdcard上默认语音文件名字
	 */
	private String getDefaultFile(){
		return Environment.getExternalStorageDirectory().toString() + "/" + DEFAULT_FILE_DIR;
	}
	
	/*
	 * 创建录音文件目录（以文件路径本身建目录，调用方随后会删除同名的空目录）
	 */
	private void createFileDirectory(String filePath){
		File record_dir = new File(filePath);
		if (!record_dir.exists()){
			record_dir.mkdirs();
		}
	}
	
	/**
	 * 开始录音
	 * @param duration 录音时长
	 * @param filePath 录音文件路径
	 */
	public void startRecording(int duration, String filePath){
		// A start while a recording is running is ignored, and no second timer is made.
		if (!mRecorder.mIsRecording){
			String voicefile = getDefaultFile();
			if (!TextUtils.isEmpty(filePath)){
				voicefile = filePath;
			}
			//如果文件路径不存在则创建
			createFileDirectory(voicefile);
			//如果文件存在则删除
			File recordfile = new File(voicefile);
			if (recordfile.exists()){
				recordfile.delete();
			}
			mRecorder.startRecording(voicefile);
			// The timer's own thread runs stopRecording, so listener calls are posted to mHandler
			// rather than made there.
			mRecordingTimer = new Timer(false);
			TimerTask stoprecordingTask = new TimerTask(){
				public void run(){
					stopRecording();
				}
			};
			// Duration is in seconds: 10 gives a 10000 ms delay, and 0 stops at once.
			mRecordingTimer.schedule(stoprecordingTask, duration * 1000);
		}
	}
	
	/**
	 * 使用默认路径录音
	 * @param duration 录音时长
	 */
	public void startRecording(int duration){
		startRecording(duration, null);
	}

	/*
	 * 停止录音
	 */
	public synchronized void stopRecording(){
		if (mRecorder.mIsRecording){
			// Whichever stop comes first, by hand or by the timer's task, cancels the timer (ending
			// its thread) and sets it to null; the other then finds the recording over.
			if (mRecordingTimer != null){
				mRecordingTimer.cancel();
				mRecordingTimer = null;
			}
			mRecorder.stopRecording();
			final String voicefile = mRecorder.getFilePath();
			File rc = new File(voicefile);
			if (!rc.exists()){
				// Error code 0 is passed with the message.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mGameVoiceListener != null){
							mGameVoiceListener.onRecordError("录制的音频文件不存在！", 0);
						}
					}
				});
			}
			else{
				/* (这里根据文件大小算出录音的时长) */
				final int duration = (int) (rc.length() / 1500);
				// Length is estimated at 1500 bytes per second with integer division: a 15000-byte
				// file gives 10, and a file under 1500 bytes gives 0.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mGameVoiceListener != null){
							mGameVoiceListener.onRecordCompletion(voicefile, duration);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 开始播放语音
	 * @param filePath 要播放的文件路径
	 */
	public void startPlayVoice(String filePath){
		// A null or empty path plays the default file, and a missing file is silently skipped.
		String voicefile = getDefaultFile();
		if (!TextUtils.isEmpty(filePath)){
			voicefile = filePath;
		}
		File recordfile = new File(voicefile);
		if (recordfile.exists()){// File exists
			mPlayer.startPlayFile(voicefile);
		}
	}

	public void startPlayVoice(){
		startPlayVoice(null);
	}
	
	/**
	 * 停止语音播放
	 */
	public void stopPlayVoice(){
		mPlayer.stopPlaying();
	}
	
	/*
	 * 取消语音录制
	 * @return true：成功 false：失败
	 */
	public synchronized boolean cancelRecordingVoice(){
		// Stops like stopRecording but posts no callback and keeps the file; returns false when
		// nothing was recording.
		boolean canceled = false;
		if (mRecorder.mIsRecording){
			if (mRecordingTimer != null){
				mRecordingTimer.cancel();
				mRecordingTimer = null;
			}
			mRecorder.stopRecording();
			canceled = true;
		}
		return canceled;
	}

	public static GameVoiceManager getIntance(){
		if (sInstance == null){
			sInstance = new GameVoiceManager();
		}
		return sInstance;
	}
	
	public void setGameVoiceListener(GameVoiceListener voiceListener){
		// Read only when a posted callback runs; null skips the callback.
		mGameVoiceListener = voiceListener;
	}
}
