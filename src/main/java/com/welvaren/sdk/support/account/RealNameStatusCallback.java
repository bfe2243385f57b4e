/*
 * Fetches the display mode for the real-name dialog and records it on the RealNameManager.
 * onFailure logs under RealNameManager's static tag and forwards ErrorHelper's message, with a
 * mode-fetch failure text as the fallback. onSuccess parses the field a of the response as JSON
 * and reads the top-level "initialization" integer instead of a "code". It stores that value on
 * the manager, then reports it to the caller as the success payload.
 */
package com.welvaren.sdk.support.account;

import android.content.Context;

import com.welvaren.sdk.base.util.ErrorHelper;
import com.welvaren.sdk.base.util.Logger;
import com.welvaren.sdk.base.util.StringUtils;
import com.welvaren.sdk.base.login.HttpCallback;
import com.welvaren.sdk.support.ResultCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

import org.json.JSONObject;

/**
 * 获取实名制对话框显示模式
 */
class RealNameStatusCallback extends HttpCallback {

    /**
     * Only the setter of realNameManager is used here; the logging tag is read from the class, not
     * from this instance.
     */
    final RealNameManager realNameManager;
    final ResultCallback callback;
    final Context context;

    RealNameStatusCallback(RealNameManager realNameManager, ResultCallback callback, Context context){
        this.realNameManager = realNameManager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(b error, String errorMessage) {
        super.onFailure(error, errorMessage);
        Logger.log(RealNameManager.tag,"onFailure："+errorMessage);
        String msg=ErrorHelper.getErrorMessage(context, errorMessage,"实名制对话框显示模式获取失败");
        callback.onFailure(msg);
    }

    @Override
    public void onSuccess(i response) {
        super.onSuccess(response);
        Logger.log(RealNameManager.tag,"onSuccess");
        try {
            if(response==null){
                callback.onFailure("获取数据失败，请重新尝试");
            }else{
                String result = (String) response.a;
                Logger.log(RealNameManager.tag,"result is "+result);
                if(!StringUtils.isEmpty(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("initialization")){
                        int initialization = jsonObject.getInt("initialization");
                        Logger.log(RealNameManager.tag,"initialization is "+initialization);
                        // The value is stored before the range check. An out-of-range value such
                        // as 3 is therefore still written to the manager, while the caller
                        // receives the generic failure.
                        realNameManager.setInitialization(initialization);
                        // Only 0, 1 and 2 are passed on as success, each as the same number it
                        // arrived with.
                        if(initialization==0){
                            callback.onSuccess(0);
                        }else if(initialization==1){
                            callback.onSuccess(1);
                        }else if(initialization==2){
                            callback.onSuccess(2);
                        }else{
                            callback.onFailure("获取数据失败，请重新尝试");
                        }
                    }else{
                        callback.onFailure("获取数据失败，请重新尝试");
                    }
                }else{
                    callback.onFailure("获取数据失败，请重新尝试");
                }
            }
        }catch (Exception e){
            callback.onFailure("获取数据失败，请重新尝试");
        }
    }

}
