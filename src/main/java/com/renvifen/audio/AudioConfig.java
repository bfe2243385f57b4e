/*
 * Fixed audio settings for capture and playback: 8000 Hz sample rate, microphone input, 16-bit
 * PCM, and mono for both input and output.
 */
package com.renvifen.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig
{
	// 采样率
	public static final int SAMPLERATE = 8000;  
	// 音频输入-麦克风
	public static final int AUDIO_RESOURCE = MediaRecorder.AudioSource.MIC;  
	// 采样精度-PCM16是所有安卓设备都支持的
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;  
	// 录制通道-单声道
	public static final int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	// 播放通道-单声道
	public static final int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	
public AudioConfig()
{
}

}
