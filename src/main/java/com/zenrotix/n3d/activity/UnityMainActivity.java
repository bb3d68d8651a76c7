/*
 * Hosts the Unity player inside an Android activity and bridges the game to a channel SDK object
 * obtained from SdkProxyManager. Lifecycle callbacks go to that SdkChannel instance and, where
 * relevant, to the UnityPlayer, while input events are injected into the player. Public methods
 * are called from game scripts to log in, pay, report role and scene events, read device data, use
 * the clipboard, change brightness and request runtime permissions. A static reference to the
 * first created instance acts as a guard: any later instance finishes itself in onCreate, and
 * the guarded instance's onDestroy clears the reference. Brightness requests go through a Handler
 * so window attributes are read and written on the main thread.
 */
package com.zenrotix.n3d.activity;

import android.support.v4.app.ActivityCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.zenrotix.util.DeviceInfo;
import com.zenrotix.util.SdkChannel;
import com.zenrotix.util.Md5Util;
import com.zenrotix.util.NotchUtil;
import com.zenrotix.util.PermissionChecker;
import com.zenrotix.util.UnityMessenger;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import constant.yysdk.com.yysdk.R;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class UnityMainActivity extends Activity {


    /**
     * Only written to the log in onStart.
     */
    private static final String version = "1.0.0";
    public static final String TAG = "UnityMainActivityTag";
    private static boolean showLog = false;
    /**
     * Message.what codes for screenBrightnessHandler: GetBrightness replies to Unity with the
     * current value, and SetBrightness applies the Float carried in msg.obj.
     */
    private static final int GetBrightness = 0;
    private static final int SetBrightness = 1;
    /**
     * Single-instance guard. It is static, so it outlives instances within the process; onCreate
     * accepts a new activity only while it is null, and that activity's onDestroy resets it.
     */
    private static Activity mainActivity;

    /**
     * Assigned only in onCreate for the accepted instance; an instance finished by the guard keeps
     * it null.
     */
    Context mContext=null;
    protected UnityPlayer mUnityPlayer;
    /**
     * Fetched at construction and fetched again in onCreate if null. Most wrappers below
     * null-check it before use; onKeyDown does not.
     */
    SdkChannel manager = SdkProxyManager.GetInstance();

    public boolean CheckEmulator() {
        return DeviceInfo.isEmulator(mContext);
    }

    /**
     * Checked in onResume on API 23+; when none of these is denied, allPermissionsGranted runs.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,// 申请写文件的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };

    /**
     * The request code that requestPermissions passes to ActivityCompat.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    /**
     * Result codes handed to setResult: granted when every permission passes, denied from the
     * missing-permission dialog.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝


    /**
     * Prefix that turns the package name into the Uri the app details settings screen expects.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    private PermissionChecker mPermissionsChecker;
    /**
     * Keeps more than one missing-permission dialog from stacking; either dialog button clears it
     * again.
     */
    private boolean isShowMissing = false;

    /**
     * Reached from onResume each time no permission in PERMISSIONS is denied, so initSdk runs
     * again on every such resume, in addition to the call made in onCreate.
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        initSdk();
    }


    /**
     * Returns true for a null or empty result array and false at the first PERMISSION_DENIED; the
     * permissions array is not inspected. Example: {GRANTED, DENIED} returns false.
     */
    private boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        if (grantResults == null){
            return true;
        }

        for (int grantResult : grantResults ) {
            // 判断添加的权限授权结果集是否有拒绝授权的
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void log(String msg) {
        // Every line of a multi-line message gets the prefix, so "a\nb" is logged as "fnsdk:
        // [log]: a\nfnsdk: [log]: b"; a null message is logged as "null".
        msg = "fnsdk: [log]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [log]: "));
        if (showLog) {
            Log.i(TAG, msg);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events (repeated keys or character strings) go straight to the
        // player; all other key events take normal dispatch and reach onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(mainActivity ==null){
            mainActivity =this;
            mContext=this;
            if(manager==null){
                manager = SdkProxyManager.GetInstance();
            }
            // The SDK is created before any window setup. requestWindowFeature must still come
            // before setContentView, or the framework throws.
            manager.onCreate(savedInstanceState, mainActivity, mContext);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            CrashReport.enableBugly(true);
            // Sets the window surface to RGBX_8888.
            getWindow().setFormat(PixelFormat.RGBX_8888);
            NotchUtil.enableNotchDisplayMode(mainActivity);

            // The player becomes the whole content view and takes focus, so key events reach it.
            mUnityPlayer = new UnityPlayer(this);
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            mPermissionsChecker = new PermissionChecker(this);
            isShowMissing = false;
            // First initSdk call; onResume may call it again through allPermissionsGranted.
            initSdk();
        }else{
            // Another instance is already alive, so this one closes without creating a player or
            // permission checker.
            this.finish();
        }
    }

    @Override public void onNewIntent(Intent intent)
    {
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent);
        super.onNewIntent(intent);

        if(manager != null){
            manager.onNewIntent(intent);
        }
    }

    // Quit Unity
    @Override public void onDestroy ()
    {
        // The player is quit before super.onDestroy; the SDK is notified afterwards. An instance
        // the guard finished leaves the SDK and the guard to the one that lives.
        if(mUnityPlayer !=null){
            mUnityPlayer.quit();
        }
        super.onDestroy();
        if(mainActivity != this){
            return;
        }
        if(manager != null){
            manager.onDestroy();
        }
        // Clearing the guard lets the next created activity pass the check in onCreate.
        mainActivity =null;
    }

    @Override public void onStop()
    {
        super.onStop();
        if(manager != null){
            manager.onStop();
        }
    }

    // Pause Unity
    @Override public void onPause()
    {
        super.onPause();
        if(manager != null){
            manager.onPause();
        }
        if(mUnityPlayer!=null){
            // The SDK is paused before the player.
            mUnityPlayer.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK gets the results first; a denied answer to this class's own request then shows
        // the missing-permission dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(manager != null){
            manager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        if (requestCode == PERMISSION_REQUEST_CODE && !hasAllPermissionsGranted(permissions, grantResults)) {
            showMissingPermissionDialog();
        }
        log("+++++++++++++++++++++++++++ onRequestPermissionsResult:");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super is not called, so every activity result is handled by the SDK alone.
        if(manager != null){
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackPressed()
    {
        // super is not called, so back does not finish the activity by default; the SDK decides
        // what happens.
        if(manager != null){
            manager.onBackPressed();
        }
    }

    @Override public void onRestart()
    {
        super.onRestart();
        if(manager != null){
            manager.onRestart();
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(manager != null){
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(manager != null){
            manager.onSaveInstanceState(outState);
        }
    }

    // Resume Unity
    @Override public void onResume()
    {
        super.onResume();
        if(manager != null){
            manager.onResume();
        }
        if(mUnityPlayer!=null){
            mUnityPlayer.resume();
        }
        // Runtime permissions exist only from API 23; on older devices this path never calls
        // allPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mPermissionsChecker.isAnyPermissionDenied(PERMISSIONS)) {
                allPermissionsGranted();
            }
        }
    }

    @Override public void onStart()
    {
        super.onStart();
        if(manager != null){
            manager.onStart();
        }
        if(mUnityPlayer!=null){
            mUnityPlayer.start();
        }
        log("version:" + version);
    }
    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if(mUnityPlayer!=null){
            mUnityPlayer.lowMemory();
        }
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on as a low-memory signal; other trim levels
        // are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if(mUnityPlayer!=null){
                mUnityPlayer.lowMemory();
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(manager != null){
            manager.onConfigurationChanged(newConfig);
        }
        if(mUnityPlayer!=null){
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
        super.onWindowAttributesChanged(params);
        if(manager != null){
            manager.onWindowAttributesChanged(params);
        }
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(manager != null){
            manager.onWindowFocusChanged(hasFocus);
        }
        if(mUnityPlayer!=null){
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }


    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     {
        // Every key-up goes to the player, with no null check on it.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The SDK sees key-downs first; when it returns true the event is consumed and the player
        // never sees it.
        if (manager.onKeyDown(keyCode, event))return true;
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if(mUnityPlayer!=null){
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if(mUnityPlayer!=null){
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }
    /*API implementations*/
    public void API(String apiName, String content) {
        // Forwards the name and content unchanged; does nothing when manager is null.
        if(manager != null){
            manager.api(apiName, content);
        }
    }
    public void loginSdk(String uinfo) {

        // Posted to the UI thread, so the SDK login runs on the main thread whatever thread the
        // caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(manager != null){
                    manager.login(UnityMainActivity.this,mContext,uinfo);
                }
            }
        });
    }
    public void onLoginVerifyed(String jsonData) {
        if(manager != null){
            manager.onLoginVerifyed(this,jsonData);
        }
    }
    public void switchAccount() {
        if(manager != null){
            manager.switchAccount(this,mContext);
        }
    }
    public void CreateRoleLog(String roleInfo) {
        if(manager != null){
            manager.createRoleLog(this,mContext,roleInfo);
        }
    }

    public void logout() {
        if(manager != null){
            manager.logout(this,mContext);
        }
    }

    public String    GetPackageName()
    {
        return DeviceInfo.getPackageName(mContext);
    }
    public String GetMAC() {
        return DeviceInfo.getWifiMacAddress(mContext);
    }
    public String GetMEID() {
        return DeviceInfo.getUniqueId(mContext);
    }

    public String[] GetIMEI() {
        // Null entries are replaced with empty strings, so the caller gets no nulls inside the
        // array; the array itself is used without a null check.
        String[] ids = DeviceInfo.getDeviceIds(mContext);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == null) {
                ids[i] = "";
            }
        }
        return ids;
    }
    public String GetDeviceVersion(){
        // The user-visible Android release string, such as "10".
        return Build.VERSION.RELEASE;
    }
    public String getCpuName(){
        return DeviceInfo.getCpuName();
    }
    public String getSignMD5(){
        // Returns the hex MD5 of the first signing certificate's DER encoding, or "" when there
        // are no signatures or any step throws.
        String sid="";
        try {
            PackageManager pm=getPackageManager();
            PackageInfo pkgInfo=pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures=pkgInfo.signatures;
            int length=signatures.length;
            Signature sign=null;
            if(length>0){
                sign=signatures[0];
                // The raw signature bytes are parsed as an X.509 certificate, and the hash is
                // taken over its re-encoded form.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert  = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
                sid=Md5Util.toMd5Hex(cert.getEncoded());
            }
        } catch (Exception e) {
            sid="";
        }
        return sid;
    }

    public int GetFringeHeight(){
        // Returns 0 when NotchUtil reports no notch; otherwise returns the height NotchUtil gives,
        // in its units.
        if (NotchUtil.hasNotchInScreen(mContext,mainActivity)) {
            return NotchUtil.getNotchHeight(mContext);
        }
        return 0;
    }
    public String getGameChannelId() {
        if (manager != null) {
            return manager.getGameChannelId();
        }
        // "0" is the channel id reported when no SDK object exists.
        return "0";
    }
    public void payNew(String orderInfo) {
       if(manager!=null){
            manager.payNew(this,mContext,orderInfo);
        }
    }

    public String Query(String queryName,String content){
        if(manager != null){
            return   manager.query(queryName,content);
        }
        // Empty string when there is no SDK object to answer the query.
        return "";
    }

    public boolean hasSwitchAccount() {
        if(manager != null){
            return manager.hasSwitchAccount();
        }
        return false;
    }

    public boolean hasLogout() {
        if (manager != null) {
            return manager.hasLogout();
        }
        return false;
    }

    public boolean hasExitDialog() {
        if (manager != null) {
            return manager.hasExitDialog(mContext);
        }
        return false;
    }
    public void showExitDialog() {
        if (manager != null) {
            manager.showExitDialog(mContext);
        }
    }
    public boolean hasChannelCenter() {
        if (manager != null) {
            return manager.hasChannelCenter(mContext);
        }
        return false;
    }

    public String getChannelParameter1() {
        if (manager != null) {
            return manager.getChannelParameter1();
        }
        return "";
    }

    public String getChannelParameter2() {
        if (manager != null) {
            return manager.getChannelParameter2();
        }
        return "";
    }

    public void openChannelCenter() {
        if (manager != null) {
            manager.openChannelCenter(mContext);
        }
    }


    public void initSdk() {
        if(manager != null){
            manager.initSdk(this,mContext);
        }
    }
    public void EnterSceneLog(String sceneName){
        if(manager != null){
            manager.enterSceneLog(this,mContext,sceneName);
        }
    }

    public void exitGame(){
        if(manager != null){
            manager.exitGame();
        }
    }

    public void RoleLvUpgradeLog(String content) {
        if(manager != null){
            manager.roleLvUpgradeLog(this,mContext,content);
        }
    }

    public void buyItemLog(String content) {
        if(manager != null){
            manager.buyItemLog(content);
        }
    }

    /*
    程序相关实现
     */
    @SuppressLint("HandlerLeak")
    private Handler screenBrightnessHandler = new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(Message msg){
            // Attributes are read fresh for each message, so a set followed by a get reports the
            // new value.
            WindowManager.LayoutParams layoutParams =  getWindow().getAttributes();
            int id = msg.what;
            log("handleMessage light what:"+id+" screenBrightness:"+layoutParams.screenBrightness+" obj:"+msg.obj);
            switch(id){
                case GetBrightness:
                    // Sent as a decimal string, e.g. 0.5f becomes "0.5"; the layout default
                    // BRIGHTNESS_OVERRIDE_NONE appears as "-1.0".
                    String str = Float.valueOf(layoutParams.screenBrightness).toString();
                    UnityMessenger.sendToUnity("GetScreenBrightnessCallBack",str);
                    break;
                case SetBrightness:
                    // msg.obj holds the boxed Float from SetSreenBrightness; values from 0 to 1
                    // override the window brightness, and a negative value restores the default.
                    layoutParams.screenBrightness = (float) msg.obj;
                    getWindow().setAttributes(layoutParams);
                    break;
            }
        }
    };

    /*
    设备信息
     */
    public void SetSreenBrightness(final float brightness){
        // Goes through the handler so the window attributes change on the main thread even when
        // the caller is not on it.
        Message msg = new Message();
        msg.what = SetBrightness;
        msg.obj = brightness;
        screenBrightnessHandler.sendMessage(msg);
    }

    public void GetSreenBrightness(){
        Message msg = new Message();
        msg.what = GetBrightness;
        // The answer arrives asynchronously through the Unity callback
        // GetScreenBrightnessCallBack, not as a return value.
        screenBrightnessHandler.sendMessage(msg);
    }

    /*
    系统相关
     */
    public void quitkApp(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log("QuitkApp");
                // finish only schedules the close; the process is killed right after, so remaining
                // lifecycle callbacks may not run.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    public boolean CheckExternalStorage(){
        // True only for MEDIA_MOUNTED; a card mounted read-only reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
    }

    public void doRestartApp(int restartDelay){
        // restartDelay appears only in this log line; no delay is applied.
        log("=======++++++++++++++++++++++++="+"doRestartApp" + " "+ restartDelay);
        // A background thread starts the launcher intent for this package and then kills the
        // process, while this.finish runs on the calling thread right after the thread starts.
        new Thread(){
            @SuppressLint("NewApi")
            public void run(){
                final Intent intent =     mContext.getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
                // CLEAR_TOP clears any activities above the launcher activity on the task stack
                // when it restarts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                android.os.Process. killProcess(android.os.Process.myPid());
            }
        }.start();
        this.finish();
    }

    public void copyTextToClipboard(String text) {
        try {
            // The local manager shadows the SDK field. Lookup goes through the static
            // mainActivity; any exception, including one from a null reference, is printed and
            // swallowed.
            ClipboardManager manager = (ClipboardManager) mainActivity
                    .getSystemService(CLIPBOARD_SERVICE);
            // The clip label is "data"; only the text matters to getTextFromClipboard.
            ClipData data = ClipData.newPlainText("data", text);
            manager.setPrimaryClip(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTextFromClipboard() {
        try {
            ClipboardManager manager = (ClipboardManager) mainActivity
                    .getSystemService(CLIPBOARD_SERVICE);
            // Only a primary clip that declares plain text is read; anything else returns "".
            if (manager != null && manager.hasPrimaryClip()
                    && manager.getPrimaryClipDescription()
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only the first item of the clip is returned.
                return manager.getPrimaryClip().getItemAt(0).getText()
                        .toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in system settings, where the user can grant permissions
        // by hand.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName())); // 跳转到应用配置界面
        startActivity(intent);
    }

    private void showMissingPermissionDialog() {

        // Returns at once while a dialog is already showing.
        if(isShowMissing){
            return;
        }
        isShowMissing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_missing_title);
        builder.setMessage(R.string.permission_missing_message);

        // 拒绝
        builder.setNegativeButton(R.string.permission_missing_deny,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        isShowMissing = false;
                        // Declining records PERMISSIONS_DENIED as the activity result and leaves
                        // the activity open.
                        setResult(PERMISSIONS_DENIED);
                    }
                });

        builder.setPositiveButton(R.string.permission_missing_settings,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        isShowMissing = false;
                        startAppSettings();
                    }
                });

        // Not cancelable, so the dialog closes only through a button, and each button resets
        // isShowMissing.
        builder.setCancelable(false);

        builder.show();
    }


    public void requestPermissions(String... permissions) {
        // Results come back through onRequestPermissionsResult, which hands them to the SDK.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    public boolean checkPhonePermission() {
        // Returns false right after issuing a request, so the grant decision arrives later; below
        // API 23 it always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.isPermissionDenied(android.Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(android.Manifest.permission.READ_PHONE_STATE);
                return false;
            }
        }
        return true;
    }

    public boolean checkLocationPermission() {
        // Same pattern as checkPhonePermission, for fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.isPermissionDenied(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
                return false;
            }
        }
        return true;
    }

    public boolean checkRecorderPermission() {
        // Same pattern as checkPhonePermission, for audio recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.isPermissionDenied(android.Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(android.Manifest.permission.RECORD_AUDIO);
                return false;
            }
        }
        return true;
    }

    public boolean isReadPhoneStatePermissionGranted() {
        // Unlike checkPhonePermission, this has no API-level check and never requests anything.
        return !mPermissionsChecker.isPermissionDenied(android.Manifest.permission.READ_PHONE_STATE);
    }

    public void Showlog (boolean show){
        // Stores the flag in the static field, so it applies to every instance in the process.
        showLog = show;
    }

}
