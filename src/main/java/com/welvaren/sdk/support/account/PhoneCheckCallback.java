/*
 * Reports whether a phone number is already bound, based on the server's reply to a check request.
 * onFailure logs and forwards ErrorHelper's message, with the bind-failure text as the fallback.
 * onSuccess reads the field a of the response as JSON and turns "code" into either an integer flag
 * for the caller or a failure.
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
 * 验证手机是否被绑定
 */
class PhoneCheckCallback extends HttpCallback {

    final AccountManager manager;
    final ResultCallback callback;
    final Context context;

    PhoneCheckCallback(AccountManager manager,ResultCallback callback,Context context){
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(b error, String errorMessage) {
        super.onFailure(error, errorMessage);
        Logger.log(manager.tag,"onFailure："+errorMessage);
        String msg=ErrorHelper.getErrorMessage(context, errorMessage,"绑定手机失败，请尝试重新绑定");
        callback.onFailure(msg);
    }

    @Override
    public void onSuccess(i response) {
        super.onSuccess(response);
        Logger.log(manager.tag,"onSuccess");
        try {
            if(response==null){
                callback.onFailure("获取数据失败，请重新尝试");
            }else{
                String result = (String) response.a;
                Logger.log(manager.tag,"result is "+result);
                if(!StringUtils.isEmpty(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("code")){
                        // Cases traced: code 0 fails with the wrong-number text, code 1 succeeds
                        // with 0, and code 2 succeeds with 1. Code 3, a missing "code" or an empty
                        // reply all give the generic retry text.
                        int code = jsonObject.getInt("code");
                        // 服务端状态 1、2 分别以 0、1 回传
                        if(code==0){
                            // Unlike the bind and unbind replies, 200 is not a success here; it
                            // falls through to the generic failure.
                            callback.onFailure("手机号码错误，请输入正确手机号");
                        }else if(code==1){
                            callback.onSuccess(0);
                        }else if(code==2){
                            callback.onSuccess(1);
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
