package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.util.Logger;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

/**
 * Answer of an HTTP request, called on the main thread: the response, or the error and its text.
 */
public abstract class HttpCallback {

    private static final String TAG = "HttpCallback";

    /**
     * Both defaults only log. The account callbacks override them and call them first.
     */
    public void onSuccess(i response) {
        Logger.log(TAG, "request succeeded");
    }

    public void onFailure(b error, String errorMessage) {
        Logger.log(TAG, "request failed: " + errorMessage);
    }
}
