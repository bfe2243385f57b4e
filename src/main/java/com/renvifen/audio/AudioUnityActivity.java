/*
 * A Unity activity that offers public methods, most taking '|'-separated strings, to record and
 * play voice clips, run UDP voice chat, copy text, rescan media, restart the app and scan
 * barcodes. Voice-clip and barcode results go back to Unity through UnitySendMessage to "Main
 * Camera". UDP packets are built as little-endian byte buffers and handed to the P2PManager
 * singleton. Shared state such as the player id and the register, live and speak flags lives on
 * the AudioManager singleton. Register, deregister and shield packets need the player id that
 * SetUDPIP stores, so SetUDPIP should run before any of them.
 */
package com.renvifen.audio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dalravik.Record.GameVoiceListener;
import com.dalravik.Record.GameVoiceManager;
import com.evdevan.unity.EvdeVanUnityActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.renvifen.audio.net.P2PManager;
import com.quadania.barcode.activity.BarcodeActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioUnityActivity extends UnityPlayerActivity { 
    protected Boolean mIsDebug = true;
    
	/**
	 * InitPlugins runs first because it sets contextNow, which PasteBoard and UpdataPic later
	 * read; InitGetAction then captures any launch URI.
	 */
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        InitPlugins();
        InitGetAction();
        
    }
    
    /**
     * The match ignores case, so "TRUE" enables; any other string, including an empty one,
     * disables, and a null argument throws.
     */
    public void setDebug(String debug)
    {
    	if(debug.equalsIgnoreCase("true")){
    		mIsDebug = true;
    	}else{
    		mIsDebug = false;
    	}
    }
    
	 private void InitPlugins(){
		 	// The application context is stored in a static field so the UI-thread runnables below
		 	// can use it without holding this activity.
		 	contextNow = this.getApplicationContext();
	        // On error a toast shows the path; on completion Unity gets "path|length", so a path
	        // /a/b with length 5 is sent as "/a/b|5".
	        GameVoiceManager.getIntance().setGameVoiceListener(new GameVoiceListener() {
				
				@Override
				public void onRecordError(String path, int length) {
					Toast.makeText(AudioUnityActivity.this.getApplicationContext(), "error:"+path, 2).show();
				}
				
				@Override
				public void onRecordCompletion(String path, int length) {
					UnityPlayer.UnitySendMessage("Main Camera", "RecordOver", path+"|"+length);
					}
			});
	    }
	   
	    //开始录音
	    public void StartRecording(int time, String path)
	    {
	    	GameVoiceManager.getIntance().startRecording(time, path);
	    }
	    
	    //结束录音
	    public void StopRecording()
	    {
	    	GameVoiceManager.getIntance().stopRecording();
	    }
	    
	    //播放录音
	    public void PlayVoice(String path)
	    {
	    	GameVoiceManager.getIntance().startPlayVoice(path);
	    }
	    
	    //停止播放录音
	    public void StopVoice()
	    {
	    	GameVoiceManager.getIntance().stopPlayVoice();
	    }
	    
	    /*
	     * 设置UDP的IP、端口和玩家ID
	     */
	    public void SetUDPIP(String ip_port_playerid)
	    {
	    	// Expects "ip:port|playerId"; for example "host:9000|42" gives ip host, port 9000 and
	    	// playerID 42. Missing parts throw ArrayIndexOutOfBoundsException, and non-numeric
	    	// parts throw NumberFormatException.
	    	String[] srcs = ip_port_playerid.split("\\|");
	    	String[] srcd = srcs[0].split("\\:");
	    	String ip = srcd[0];
	    	int port = Integer.parseInt(srcd[1]);
	    	P2PManager.getInstance().InitNet(ip,port);
	    	AudioManager.getInstance().playerID = Long.parseLong(srcs[1]);
	    	// startListen runs only on the first call; later calls update the address and player
	    	// id but do not start another listener.
	    	if (!isListen) {
	    		isListen = true;
	    		AudioManager.getInstance().startListen();
			}
	    	Log.d("micPhone","ip: "+ip  +"port: "+String.valueOf(port)  +"playerid: "+String.valueOf(AudioManager.getInstance().playerID));
	    }
	    
	    /*
	     * 初始化UDP语聊
	     */
	    private boolean isListen = false;
	    private boolean isInitSocket = false;
	    public void InitUDPAudio()
	    {
    	    // The flag is never reset, so InitSocket runs at most once per activity instance.
    	    if (!isInitSocket) {
    	    	isInitSocket = true;
    	    	P2PManager.getInstance().InitSocket();
			}
	    }
	    
	    /*
	     * 注册MIC
	     */
	    public void RegisterMic(String roomidandTeamid)
	    {
	    	// Expects "roomid|teamid|guanzhanPlayerID"; for example "7|2|0" takes the shorter
	    	// branch below.
	    	String[] srcs = roomidandTeamid.split("\\|");
	    	int roomid = Integer.parseInt(srcs[0]);
	    	int teamid = Integer.parseInt(srcs[1]);
	    	long guanzhanPlayerID = Long.parseLong(srcs[2]);
	    	// With a positive guanzhanPlayerID the packet is 25 bytes (1 type + 8 player id + 4
	    	// room + 4 team + 8 guanzhan id); with zero or a negative id it is 17 bytes, without
	    	// the last field.
	    	if (guanzhanPlayerID > 0) {
	    		ByteBuffer bb = ByteBuffer.allocate(25);
	    		// Little-endian order writes each multi-byte field lowest byte first, and the
	    		// receiving side must decode it in the same order.
	    		bb.order(ByteOrder.LITTLE_ENDIAN);
	    		bb.put(P2PManager.RegisterMic);
	    		bb.putLong(AudioManager.getInstance().playerID);
	    		bb.putInt(roomid);
	    		bb.putInt(teamid);
	    		bb.putLong(guanzhanPlayerID);
	    		P2PManager.getInstance().SendMsg(bb.array(),25);
			}else {
				ByteBuffer bb = ByteBuffer.allocate(17);
	    		bb.order(ByteOrder.LITTLE_ENDIAN);
	    		bb.put(P2PManager.RegisterMic);
	    		bb.putLong(AudioManager.getInstance().playerID);
	    		bb.putInt(roomid);
	    		bb.putInt(teamid);
	    		P2PManager.getInstance().SendMsg(bb.array(),17);
			}
	    	// The flag is set once SendMsg has been called, whatever the outcome of the send.
	    	AudioManager.getInstance().isRegisterMic = true;
	    }
	    
	    /*
	     * 去注册Mic
	     */
	    public void DegisterMic(String roomid)
	    {
	    	// 13 bytes: 1 type byte, then the 8-byte player id, then the 4-byte room id.
	    	ByteBuffer bb = ByteBuffer.allocate(13);
    		bb.order(ByteOrder.LITTLE_ENDIAN);
    		bb.put(P2PManager.DegisterMic);
    		bb.putLong(AudioManager.getInstance().playerID);
    		int room = Integer.parseInt(roomid);
    		bb.putInt(room);
    		P2PManager.getInstance().SendMsg(bb.array(),13);
    		Log.d("micPhone","DegisterMic: "+ roomid + "playerID: "+AudioManager.getInstance().playerID+"roomID: "+String.valueOf(room));
    		AudioManager.getInstance().isRegisterMic = false;
	    }
	    
	    /*
	     * 开始录音
	     */
	    public void StartMicRecoder()
	    {
	    	AudioManager.getInstance().startRecord();
	    	Log.d("micPhone","startRecord: "+ "");
	    }
	    
	    /*
	     * 停止录音
	     */
	    public void StopMicRecoder()
	    {
	    	AudioManager.getInstance().stopRecord();
	    	Log.d("micPhone","stopRecord: "+ "");
	    }
	    
	    /*
	     * 开始直播
	     */
	    public void StartLive()
	    {
	    	// Only sets the flag on AudioManager; this method sends nothing.
	    	AudioManager.getInstance().isLiving = true;
	    }
	    
	    /*
	     * 结束直播
	     */	    
	    public void StopLive()
	    {
	    	AudioManager.getInstance().isLiving = false;
	    }
	    
	    /*
	     * 开始说话
	     */
	    public void NoticeStartSpeak()
	    {
	    	AudioManager.getInstance().isRecordSpeak = true;
	    }
	    
	    /*
	     * 结束说话
	     */
	    public void NoticeStopSpeak()
	    {
	    	AudioManager.getInstance().isRecordSpeak = false;
	    }
	    
	    /*
	     * 屏蔽语音
	     */
	    public void ShieldSpeakMic(String shieldandunshieldid)
	    {
	    	// Expects "shieldID|unshieldID" and sends 17 bytes: a type byte followed by two 8-byte
	    	// ids.
	    	String[] srcs = shieldandunshieldid.split("\\|");
	    	long shieldID = Long.parseLong(srcs[0]);
	    	long unshieldID = Long.parseLong(srcs[1]);
    		ByteBuffer bb = ByteBuffer.allocate(17);
    		bb.order(ByteOrder.LITTLE_ENDIAN);
    		bb.put(P2PManager.MESSAGE_SHIELD_VOIVE);
    		bb.putLong(shieldID);
    		bb.putLong(unshieldID);
    		P2PManager.getInstance().SendMsg(bb.array(),17);
	    }
	    
	    /*
	     * 取消屏蔽语音
	     */
	    public void BackShieldSpeakMic(String shieldandunshieldid)
	    {
	    	String[] srcs = shieldandunshieldid.split("\\|");
	    	long shieldID = Long.parseLong(srcs[0]);
	    	long unshieldID = Long.parseLong(srcs[1]);
    		ByteBuffer bb = ByteBuffer.allocate(17);
    		bb.order(ByteOrder.LITTLE_ENDIAN);
    		// Same layout as ShieldSpeakMic; only the leading type byte differs.
    		bb.put(P2PManager.MESSAGE_BACK_SHIELD_VOIVE);
    		bb.putLong(shieldID);
    		bb.putLong(unshieldID);
    		P2PManager.getInstance().SendMsg(bb.array(),17);
	    }
	    
	    /*
	     * 设置是否检查麦克风开启
	     */
	    public void SetCheckMicOpen(String micbool)
	    {
	    	// Only the exact string "1" enables the check; anything else, including "true",
	    	// disables it.
	    	if (micbool.equals("1") ) {
	    		AudioManager.getInstance().isCheckMicOpen = true;
			}else {
				AudioManager.getInstance().isCheckMicOpen = false;
			}
	    }
	    
	    //重启app
	    public  void RestartApp()  
	    {  
	        Context context = getBaseContext();  
	        Intent mStartActivity = new Intent(context, EvdeVanUnityActivity.class);  
	        int mPendingIntentId = 123456;  
	        // FLAG_CANCEL_CURRENT replaces any pending intent already registered under request
	        // code 123456.
	        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,   
	                PendingIntent.FLAG_CANCEL_CURRENT);  
	        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
	        // The alarm fires 100 ms from now, after System.exit has ended the process, and
	        // relaunches EvdeVanUnityActivity.
	        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);  
	        System.exit(0);  
	    }  
	    
	    private static Context contextNow;
	    @SuppressWarnings("deprecation")
		public void PasteBoard(String text) {
	        // Clipboard access is posted to the UI thread and uses the static contextNow, so
	        // onCreate must already have run.
	        runOnUiThread(new Runnable() {
	            public void run() {
	                ClipboardManager clip = (ClipboardManager) contextNow.getSystemService(Context.CLIPBOARD_SERVICE);
	                clip.setText(text);  
	            }
	        });  
	    }
	    
	    public void UpdataPic(String path)
	    {
	        runOnUiThread(new Runnable() {
	        	
	        			
						@Override
						public void run() {
								// Scans the file at DCIM/path so it shows up in media listings,
								// then broadcasts a scan request for the external storage root.
								MediaScannerConnection.scanFile(
										AudioUnityActivity.contextNow, 
										new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/"+path}, 
										null,                                  
										null);
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
						}
	        		});  
	    }
	    
	    private String actionUriParam = "";//存放外部跳转传入的URI
	    /**
	     * Stores the data URI only when the activity was started with ACTION_VIEW; otherwise, or
	     * on any exception, actionUriParam stays "".
	     */
	    private void InitGetAction()
	    {
	    	try{
	    		Intent i_getvalue = getIntent();
	    	    if (i_getvalue != null) {
	    	        String action = i_getvalue.getAction();
	    	        if (action != null && Intent.ACTION_VIEW.equals(action)) {
	    	            Uri uri = i_getvalue.getData();
	    	            if (uri != null) {
	    	            	actionUriParam = uri.toString();
	    	            	Log.d("GetActionUrlParma","uri: "+uri.toString());
	    	            }
	    	        }
	    	    }
	    	    }catch(Exception e) {
	    	    	e.printStackTrace();
	    	    	}
	    }
	    
	    public void StartBarcode(String path) {
	        runOnUiThread(new Runnable() {
	            public void run() {
	                startBarcodeActivity();
	            }
	        });  
	    }
	    
	    private void startBarcodeActivity() {
			Intent intent = new Intent(this, BarcodeActivity.class);
			// The activity is started with request code 100, but onActivityResult checks only the
			// result code.
			startActivityForResult(intent, 100);	
    	}
	    
	  //Activity返回一个结果
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BarcodeActivity.RESULT_SCAN is handled; any other result code, including a cancel,
        // is ignored.
        switch (resultCode) {
            case BarcodeActivity.RESULT_SCAN:

                Bundle b = data.getExtras();
                String result = b.getString("result");
                
                // A null "result" extra shows a failure toast instead of sending anything to
                // Unity.
                if(result != null) {
                    handleResult(result);
                } else {
                    Toast.makeText(this, "扫描失败", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void handleResult(final String content) {
        // Posts to the UI thread, which then sends the scanned text to the Unity "BarcodeResult"
        // handler.
        runOnUiThread(new Runnable() {
            public void run() {              
                // 将扫描结果发送给Unity
                UnityPlayer.UnitySendMessage("Main Camera", "BarcodeResult",content);
            }
        });
    }
	    
	    
	    
	    /**
	     * Returns the URI captured by InitGetAction at creation, or "" if there was none.
	     */
	    public String GetActionUrlParma()
	    {
	    	try{
	    	return actionUriParam ;
	    	}catch(Exception e){
	    	e.printStackTrace();
	    	}
	    	return "";
	    }
    
}
