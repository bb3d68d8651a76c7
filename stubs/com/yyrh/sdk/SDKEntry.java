/*
 * Stand-in for the yyrh channel SDK, whose sign-in, billing and real-name services cannot be had
 * here. One shared instance answers at once on the calling thread: init succeeds, each login gets a
 * new random token, logout tells the kept listener, pay is logged and answered unpaid, role reports
 * are logged, exit is confirmed as by a player who agrees, and the real-name query finds no
 * verified name. The lifecycle calls do nothing.
 */
package com.yyrh.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.yyrh.constant.RoleInfo;
import com.yyrh.sdk.callback.ExitCallback;
import com.yyrh.sdk.callback.InitCallback;
import com.yyrh.sdk.callback.LoginCallback;
import com.yyrh.sdk.callback.LogoutCallback;
import com.yyrh.sdk.callback.PayCallback;
import com.yyrh.sdk.callback.RealNameMsgCallback;

import java.util.Map;
import java.util.UUID;

public class SDKEntry {
    private static final String TAG = "yyrh";
    private static final SDKEntry instance = new SDKEntry();

    private LogoutCallback logoutListener;

    public static SDKEntry getSdkInstance() {
        return instance;
    }

    public void initSdk(Activity activity, InitCallback callback, boolean landscape) {
        Log.i(TAG, "initSdk");
        callback.onInitSuccess("");
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        logoutListener = callback;
    }

    public void login(Activity activity, LoginCallback callback) {
        Log.i(TAG, "login");
        callback.onLoginSuccess(UUID.randomUUID().toString());
    }

    public void logout() {
        Log.i(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void pay(Map<String, String> order, PayCallback callback, Activity activity) {
        Log.i(TAG, "pay " + order);
        callback.onPayFailed("unpaid");
    }

    public void upLoadRoleInfo(String typeKey, Activity activity, RoleInfo roleInfo) {
        Log.i(TAG, "upLoadRoleInfo " + typeKey + " " + roleInfo);
    }

    public void exitGame(Activity activity, ExitCallback callback) {
        Log.i(TAG, "exitGame");
        callback.onExit(true);
    }

    public void getRealNameInfo(Activity activity, RealNameMsgCallback callback) {
        callback.onLoadRealNameMsg(false, "");
    }

    public void sdkOnCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void sdkOnStart(Activity activity) {
    }

    public void sdkOnResume(Activity activity) {
    }

    public void sdkOnPause(Activity activity) {
    }

    public void sdkOnStop(Activity activity) {
    }

    public void sdkOnRestart(Activity activity) {
    }

    public void sdkOnDestroy(Activity activity) {
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
