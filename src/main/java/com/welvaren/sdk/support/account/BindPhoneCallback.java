/*
 * Turns the server's reply to a bind-phone request into a single call on a ResultCallback. Network
 * failures arrive at onFailure, which logs under the manager's tag and forwards a message from
 * ErrorHelper, with a bind-failure text as the fallback. Replies that arrive go to onSuccess,
 * which parses the field a of the response as JSON. It then maps its "code" either to success with
 * a null payload or to a failure text the user sees.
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
 * 绑定手机结果回调
 */
class BindPhoneCallback extends HttpCallback {

    /**
     * Only the manager's tag is read, for logging; context is used only for the ErrorHelper
     * lookup.
     */
    final AccountManager manager;
    final ResultCallback callback;
    final Context context;

    BindPhoneCallback(AccountManager manager,ResultCallback callback,Context context){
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
                // The cast throws if a is not a String, and a JSON syntax error or a non-numeric
                // "code" also throws. All of these land in the catch below with the generic retry
                // text.
                String result = (String) response.a;
                Logger.log(manager.tag,"result is "+result);
                if(!StringUtils.isEmpty(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("code")){
                        int code = jsonObject.getInt("code");
                        // 200 is the only success code. 105 gets the bind-failure text with the
                        // code appended, and any code not listed here gets the generic retry text.
                        if(code==200){
                            callback.onSuccess(null);
                        }else if(code==101){//缺少参数
                            callback.onFailure("缺乏参数");
                        }else if(code==102){//无效参数
                            callback.onFailure("无效参数");
                        }else if(code==103){//验证码错误
                            callback.onFailure("验证码错误，请输入正确的验证码");
                        }else if(code==104){//手机号已被绑定
                            callback.onFailure("手机号已被绑定");
                        }else if(code==105){
                            callback.onFailure("绑定手机失败，请尝试重新绑定(105)");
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
