/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the answer to SDKEntry.pay.
 */
package com.yyrh.sdk.callback;

public interface PayCallback {
    void onPaySuccess(String result);

    void onPayFailed(String err);
}
