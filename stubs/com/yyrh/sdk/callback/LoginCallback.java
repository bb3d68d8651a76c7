/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the answer to SDKEntry.login.
 */
package com.yyrh.sdk.callback;

public interface LoginCallback {
    void onLoginSuccess(String token);

    void onLoginFailed(String err);

    void onLoginError(String errMsg);
}
