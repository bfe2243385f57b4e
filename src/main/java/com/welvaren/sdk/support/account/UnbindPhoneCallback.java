/*
 * Turns the server's reply to an unbind-phone request into one call on a ResultCallback. onFailure
 * logs under the manager's tag and forwards ErrorHelper's message, with an unbind-failure text as
 * the fallback. onSuccess parses the field a of the response as JSON and maps its "code": 200
 * succeeds with a null payload, and 101 to 105 each give their own failure text. Any other code,
 * an empty reply or a parse error gives the generic retry text.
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
 * 解绑手机结果回调
 */
class UnbindPhoneCallback extends HttpCallback {

    /**
     * Only the manager's tag is read, for logging; context is used only for the ErrorHelper
     * lookup.
     */
    final AccountManager manager;
    final ResultCallback callback;
    final Context context;

    UnbindPhoneCallback(AccountManager manager,ResultCallback callback,Context context){
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(b error, String errorMessage) {
        super.onFailure(error, errorMessage);
        Logger.log(manager.tag,"onFailure："+errorMessage);
        String msg=ErrorHelper.getErrorMessage(context, errorMessage,"解绑手机失败，请尝试重新解绑");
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
                    // A reply without "code" is reported as a failed fetch, not as an unbind
                    // failure.
                    if(jsonObject.has("code")){
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            callback.onSuccess(null);
                        }else if(code==101){//解绑时缺少参数
                            // For missing or invalid parameters this text points the user to
                            // support. UnbindPhoneMessageCallback, for the same codes, asks the
                            // user to retry the unbind instead.
                            callback.onFailure("解绑时缺少参数，请联系客服人员");
                        }else if(code==102){//解绑出现无效参数
                            callback.onFailure("解绑出现无效参数，请联系客服人员");
                        }else if(code==103){//验证码错误
                            callback.onFailure("验证码错误，请输入正确的验证码");
                        }else if(code==104){//不正确的解绑号码
                            callback.onFailure("不正确的解绑号码");
                        }else if(code==105){//验证失败，稍候重试
                            callback.onFailure("验证失败，稍候重试");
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
