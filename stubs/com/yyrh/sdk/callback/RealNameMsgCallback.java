/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the answer to SDKEntry.getRealNameInfo.
 */
package com.yyrh.sdk.callback;

public interface RealNameMsgCallback {
    void onLoadRealNameMsg(boolean realNameVerified, String birthday);
}
