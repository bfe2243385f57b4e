package com.welvaren.sdk.support.account;

import android.content.Context;

import com.welvaren.sdk.base.login.HttpCallback;
import com.welvaren.sdk.support.ResultCallback;
import com.welvaren.xutils.HttpSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Account requests to the account server at the base URL given by the caller. Each result reaches
 * the ResultCallback on the main thread.
 */
public class AccountManager {

    /**
     * Package-visible so the callback classes log under this tag.
     */
    final String tag = "AccountManager";

    private final String baseUrl;

    public AccountManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Logs in with a phone and its verification code; success gives the account's data. */
    public void login(Context context, String phone, String code, ResultCallback callback) {
        // A null phone or code is left out of the request, not sent empty.
        post("/login", params("phone", phone, "code", code),
                new LoginCallback(this, callback, context));
    }

    /** Success gives 0 when the phone is not bound, 1 when it is. */
    public void checkPhone(Context context, String phone, ResultCallback callback) {
        post("/phone/check", params("phone", phone),
                new PhoneCheckCallback(this, callback, context));
    }

    /**
     * Success gives null.
     */
    public void bindPhone(Context context, String uid, String phone, String code,
            ResultCallback callback) {
        post("/phone/bind", params("uid", uid, "phone", phone, "code", code),
                new BindPhoneCallback(this, callback, context));
    }

    /** Asks the server to text the verification code for unbinding the phone. */
    public void getUnbindPhoneMessage(Context context, String uid, String phone,
            ResultCallback callback) {
        post("/phone/unbind/code", params("uid", uid, "phone", phone),
                new UnbindPhoneMessageCallback(this, callback, context));
    }

    public void unbindPhone(Context context, String uid, String phone, String code,
            ResultCallback callback) {
        post("/phone/unbind", params("uid", uid, "phone", phone, "code", code),
                new UnbindPhoneCallback(this, callback, context));
    }

    /**
     * Plain string concatenation, so a baseUrl ending in a slash gives a doubled slash before the
     * path.
     */
    private void post(String path, Map<String, String> params, HttpCallback callback) {
        HttpSender.post(baseUrl + path, params, callback);
    }

    /**
     * Takes key, value pairs in order, and drops a pair whose value is null. For example,
     * params("uid", null, "phone", "5") gives {phone=5}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps the later value. With no arguments
     * it returns an empty map.
     */
    static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            if (keysAndValues[k + 1] != null) {
                params.put(keysAndValues[k], keysAndValues[k + 1]);
            }
        }
        return params;
    }
}
