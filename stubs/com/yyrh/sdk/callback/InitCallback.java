/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the answer to SDKEntry.initSdk.
 */
package com.yyrh.sdk.callback;

public interface InitCallback {
    void onInitSuccess(String roleId);

    void onInitFailed(String err);

    void onInitError(String errMsg);

    void onGetOaid(boolean success, String oaid);
}
