/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the answer to SDKEntry.exitGame.
 */
package com.yyrh.sdk.callback;

public interface ExitCallback {
    void onExit(boolean isExit);
}
