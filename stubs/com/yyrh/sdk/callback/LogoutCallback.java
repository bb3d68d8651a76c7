/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the listener SDKEntry tells of each logout.
 */
package com.yyrh.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
