package com.welvaren.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ErrorHelper {

    /**
     * The text shown for a failed request: a network text when the device has no active network,
     * else the caller's fallback.
     */
    public static String getErrorMessage(Context context, String errorMessage, String fallback) {
        // A missing ConnectivityManager counts as no network, so the network text is returned.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives the network text.
        if (network == null || !network.isConnected()) {
            return "网络连接失败，请检查网络设置";
        }
        return fallback;
    }
}
