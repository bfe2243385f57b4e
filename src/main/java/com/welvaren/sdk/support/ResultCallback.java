package com.welvaren.sdk.support;

/**
 * Result of an SDK request, called on the main thread.
 */
public interface ResultCallback {
    /**
     * The type of result depends on the request: null, a JSONObject or an Integer.
     */
    void onSuccess(Object result);

    void onFailure(String message);
}
