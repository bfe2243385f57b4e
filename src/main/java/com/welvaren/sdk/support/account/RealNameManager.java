package com.welvaren.sdk.support.account;

import android.content.Context;

import com.welvaren.sdk.support.ResultCallback;
import com.welvaren.xutils.HttpSender;

/**
 * The real-name dialog mode (0, 1 or 2) from the account server at the base URL given by the
 * caller.
 */
public class RealNameManager {

    static final String tag = "RealNameManager";

    private final String baseUrl;

    /**
     * Stays 0 until a mode response with an integer "initialization" arrives. Failed requests
     * leave it unchanged.
     */
    private int initialization = 0;

    public RealNameManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Fetches the mode and keeps it; success gives the mode. */
    public void getRealNameMode(Context context, ResultCallback callback) {
        // Sent with an empty parameter map.
        HttpSender.post(baseUrl + "/realname/mode", AccountManager.params(),
                new RealNameStatusCallback(this, callback, context));
    }

    public void setInitialization(int initialization) {
        this.initialization = initialization;
    }

    public int getInitialization() {
        return initialization;
    }
}
