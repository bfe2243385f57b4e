/*
 * Turns the server's reply to a login request into one call on a ResultCallback. onFailure logs
 * under the manager's tag and forwards whatever ErrorHelper returns, with a login-failure text as
 * the fallback. onSuccess parses the field a of the response as JSON and, on "code" 200, hands the
 * "data" object to the caller. Codes 101 to 105 each map to their own failure text the user sees,
 * and every other outcome maps to the generic retry text.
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
 * 登录结果回调
 */
class LoginCallback extends HttpCallback {

    final AccountManager manager;
    final ResultCallback callback;
    final Context context;

    LoginCallback(AccountManager manager,ResultCallback callback,Context context){
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(b error, String errorMessage) {
        super.onFailure(error, errorMessage);
        Logger.log(manager.tag,"onFailure："+errorMessage);
        String msg=ErrorHelper.getErrorMessage(context, errorMessage,"登录失败，请尝试重新登录");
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
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            // With org.json, getJSONObject throws when "data" is absent or is not
                            // an object. That case therefore reaches the catch and reports the
                            // generic retry text, not the account-failure text.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if(data!=null){
                                callback.onSuccess(data);
                            }else{
                                callback.onFailure("获取帐号失败，请尝试重新登录");
                            }
                        }else if(code==101){//登录异常
                            callback.onFailure("登录异常，请尝试重新登录");
                        }else if(code==102){//登录时缺少参数
                            callback.onFailure("登录缺少参数，请尝试重新登录");
                        }else if(code==103){//sign 验证有误
                            callback.onFailure("登录签名验证失败，请尝试重新登录");
                        }else if(code==104){//验证码有误
                            callback.onFailure("登录验证码有误，请尝试重新登录");
                        }else if(code==105){
                            // 105 is the only code here that tells the user to contact support
                            // instead of retrying.
                            callback.onFailure("该设备号存在问题，请联系客服人员");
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
            // Every exception from the try ends up here, including one thrown by the caller's own
            // onSuccess. In that case the caller also receives onFailure after its success handler
            // ran.
            callback.onFailure("获取数据失败，请重新尝试");
        }
    }

}
