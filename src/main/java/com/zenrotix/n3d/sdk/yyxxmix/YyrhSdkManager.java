/*
 * Adapts the game's SdkChannel calls to the yyrh SDKEntry, and turns the SDK's callbacks into
 * UnityMessenger messages for Unity. onCreate must run first, because it stores the activity,
 * context and saved state and fetches the sdk instance that every later call uses. A login
 * requested before initSdk is remembered in isNeedLoginAfterInit and replayed when initSdk
 * finishes. Payment and role reports parse JSON strings from the game, fill blank fields with
 * defaults and hand them to the SDK as a map or a RoleInfo. Activity lifecycle events are
 * forwarded to the SDK with the activity stored in onCreate.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yyrh.constant.RoleInfo;
import com.yyrh.sdk.SDKEntry;
import com.yyrh.sdk.callback.ExitCallback;
import com.yyrh.sdk.callback.InitCallback;
import com.yyrh.sdk.callback.LoginCallback;
import com.yyrh.sdk.callback.LogoutCallback;
import com.yyrh.sdk.callback.PayCallback;
import com.yyrh.sdk.callback.RealNameMsgCallback;
import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.util.SdkChannel;
import com.zenrotix.util.UnityMessenger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RealNameMsgCallback lets api pass this instance to the SDK, so real-name results
 * arrive in onLoadRealNameMsg.
 */
public class YyrhSdkManager implements SdkChannel , RealNameMsgCallback {
    Activity activity;
    Context context;
    private SDKEntry sdk;


    /**
     * Kept only so initSdk, which runs after onCreate, can pass it to sdkOnCreate.
     */
    Bundle savedInstanceState;
    /**
     * Set as soon as initSdk starts, not when init succeeds, so a second initSdk returns at once
     * even if the first init failed; login reads it to decide whether to defer.
     */
    private boolean isInit = false;
    /**
     * Set by login when it is called before initSdk, and cleared by doLogin.
     */
    private boolean isNeedLoginAfterInit = false;


    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, Context context) {
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
        this.context = context;
        UnityMainActivity.log("YyrhSdkManager  onCreate" + savedInstanceState);
        // initSdk, switchAccount and api use this without a null check, so they depend on onCreate
        // having run.
        sdk = SDKEntry.getSdkInstance();
    }


    @Override
    public void initSdk(Activity activity, Context context) {
        // Later calls return here, so the init call, the logout listener and sdkOnCreate each
        // happen at most once per instance.
        if (isInit) {
            return;
        }
        isInit = true;
        UnityMainActivity.log("YyrhSdkManager  initSdk");
        // Uses the activity stored in onCreate and ignores the parameters. All four callbacks are
        // empty, so no init outcome ever reaches Unity.
        sdk.initSdk(this.activity, new InitCallback() {
            @Override
            public void onInitSuccess(String roleId) {

            }

            @Override
            public void onInitFailed(String err) {

            }

            @Override
            public void onInitError(String errMsg) {

            }

            @Override
            public void onGetOaid(boolean b, String s) {

            }
        }, false);
        // sdkOnCreate is forwarded here, after initSdk, not in onCreate, so the SDK sees it only
        // once init has been started.
        sdk.sdkOnCreate(this.activity, savedInstanceState);
        // Registered once; every SDK-side logout, including those from logout and switchAccount,
        // reaches Unity as LogoutSdkCallBack with an empty payload.
        sdk.setSDKLogoutListener(this.activity, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                UnityMessenger.sendToUnity("LogoutSdkCallBack", "");
            }
            @Override
            public void onLogoutFailed() {
            }
        });
        // Replays a login that arrived before init, so the game needs no retry of its own.
        if (isNeedLoginAfterInit) {
            doLogin();
        }

    }


    /**
     * Clears the deferred flag first, so a replayed login is not repeated; with no sdk it returns
     * without telling Unity.
     */
    private void doLogin() {
        isNeedLoginAfterInit = false;
        UnityMainActivity.log("+++++++++++++++++++++++++++ login:");
        if (sdk == null) {
            return;
        }
        sdk.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // For a token "abc" Unity receives {"sdk_token":"abc","sdk_game_code":"100002"};
                // if building the JSON throws, the exception is swallowed and nothing is sent.
                JSONObject loginResult = new JSONObject();
                try {
                    loginResult.put("sdk_token", token);
                    loginResult.put("sdk_game_code", "100002");
                    UnityMessenger.sendToUnity("LoginSdkCallBack", loginResult.toString());
                } catch (Exception e) {
                }

            }

            // Login failure and error are not reported to Unity, so the game gets no callback in
            // those cases.
            @Override
            public void onLoginFailed(String s) {

            }

            @Override
            public void onLoginError(String s) {

            }
        });


    }

    @Override
    public void login(Activity activity, Context context, String loginParams) {
        // loginParams and the passed activity are ignored; doLogin always uses the activity stored
        // in onCreate.
        if (!isInit) {
            isNeedLoginAfterInit = true;
            return;
        }
        doLogin();
    }


    @Override
    public void logout(Activity activity, Context context) {
        // The outcome reaches Unity only through the logout listener registered in initSdk.
        if(sdk!=null){
            sdk.logout();
        }
    }

    /**
     * Sends the same message as the logout listener; it is not part of SdkChannel.
     */
    public void logoutSuccess() {
        UnityMainActivity.log("注销账号成功!");
        UnityMessenger.sendToUnity("LogoutSdkCallBack", "");
    }


    /**
     * Every key read with getString or getDouble is required; a missing one throws JSONException,
     * which is caught at the end, so no payment starts and Unity gets no pay callback. Only
     * reincarnationCount is optional.
     */
    @Override
    public void payNew(Activity activity, Context context, String jsonData) {
        UnityMainActivity.log("payNew+++++" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            String roleId = jsonObject.getString("playerId");
            String roleName = jsonObject.getString("playerName");
            String roleLevel = jsonObject.getString("playerLevel");
            String vipLevel = jsonObject.getString("playerVip");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            double amount = jsonObject.getDouble("postAmount");
            String ratio = jsonObject.getString("exchange");
            String productId = jsonObject.getString("productId");
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productDesc");
            String ext = jsonObject.getString("custom");
            String orderId = jsonObject.getString("orderId");

            String guild = jsonObject.getString("partyName");
            String count = jsonObject.getString("count");
            String productType = jsonObject.getString("productType");
            String roleState = jsonObject.getString("roleState");
            String hasGold = jsonObject.getString("diamond");
            //角色转生等级
            String reincarnationCount = "0";
            // Defaults "0" when the key is absent; the blank checks below also turn an empty
            // partyName, count or roleState into fixed defaults.
            if (jsonObject.has("reincarnationCount")) {
                reincarnationCount = jsonObject.getString("reincarnationCount");
            }


            // 社团
            if (guild == null || "".equals(guild)) {
                guild = "暂无";
            }
            // 设置默认为 1
            if (count == null || "".equals(count)) {
                count = "1";
            }
            // 设置默认为 0(角色转生等级)
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }
            //角色转生次数
            if (reincarnationCount == null || "".equals(reincarnationCount)) {
                reincarnationCount = "0";
            }
            // 金额由元换算为分
            int payMoney = (int) Math.round(amount * 100);

            // pay_money holds amount times 100, rounded to the cent: 6.0 gives "600" and 0.29 gives
            // "29", though 0.29*100 is 28.999... as a double.
            Map<String, String> request = new HashMap<>();
            request.put("role_id", roleId);
            request.put("role_name", roleName);
            request.put("role_level", roleLevel);
            request.put("server_id", serverId);
            request.put("server_name", serverName);
            request.put("game_no", orderId); // 游戏订单号，用来进行游戏商订单核对区分不同的订单
            // Entries map game fields onto the SDK's key names: product_name gets productType,
            // order_name gets productName, and "radio" carries the exchange value.
            request.put("pay_money", payMoney + "");
            request.put("order_desc", productDesc);
            request.put("order_name", productName);
            request.put("product_name", productType);
            request.put("vip_level", vipLevel);
            request.put("party_name", guild);
            request.put("count", count);
            request.put("radio", ratio);
            request.put("ext", ext);
            request.put("reincarnationCount", reincarnationCount);
            request.put("hasGold", hasGold);
            request.put("productId", productId);


            // With no sdk the order is dropped silently and Unity receives no pay result.
            if (sdk != null) {
                sdk.pay(request, new PayCallback() {
                    @Override
                    public void onPaySuccess(String s) {
                        // The SDK's result string is ignored; Unity only gets a fixed suc/success
                        // or err/failure pair joined by joinWithSeparator.
                        UnityMessenger.sendToUnity("SDKPayResultCallBack",UnityMessenger.joinWithSeparator("suc","success"));
                    }

                    @Override
                    public void onPayFailed(String s) {
                        UnityMessenger.sendToUnity("SDKPayResultCallBack",UnityMessenger.joinWithSeparator("err","failure"));
                    }
                }, this.activity);
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing required key ends here, with only a stack trace.
            e.printStackTrace();
        }


    }

    /**
     * Always true, so the game may offer logout for this channel.
     */
    @Override
    public boolean hasLogout() {
        return true;
    }

    @Override
    public boolean hasSwitchAccount() {
        return true;
    }

    /**
     * Account switching is just an SDK logout; Unity learns of it through the logout listener. No
     * null check, so onCreate must have run.
     */
    @Override
    public void switchAccount(Activity activity, Context context) {
        sdk.logout();
    }

    @Override
    public void roleLvUpgradeLog(Activity activity, Context context, String jsonData) {
        // The three role log methods differ only in the upload type key passed to roleInfoLog.
        roleInfoLog(context, "UPLOADTYPE_LEVELUP", jsonData);
    }

    @Override
    public void createRoleLog(Activity activity, Context context, String jsonData) {
        roleInfoLog(context, "UPLOADTYPE_CREATEROLE", jsonData);
    }

    @Override
    public void enterSceneLog(Activity activity, Context context, String jsonData) {
        roleInfoLog(context, "UPLOADTYPE_ENTERGAME", jsonData);
    }

    /**
     * Required keys are read with getString, so a missing one aborts the upload via the
     * JSONException catch; partyId, rolePower, charge and petLevel are optional. Blank values get
     * defaults: party id "0", power "0", party name "暂无", role state "0", role type "无".
     */
    void roleInfoLog(Context context, String typeKey, String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            String roleId = jsonObject.getString("playerId");
            String roleName = jsonObject.getString("playerName");
            String roleType = jsonObject.getString("roleType");
            String roleLevel = jsonObject.getString("playerLevel");
            String vipLevel = jsonObject.getString("vipLevel");
            String gender = jsonObject.getString("roleSex");
            String roleCreateTime = jsonObject.getString("roleCTime");
            String guildName = jsonObject.getString("partyName");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String hasGold = jsonObject.getString("diamond");
            String ext = jsonObject.getString("custom");
            String roleState = jsonObject.getString("roleState");
            String guild_id = null;
            if (jsonObject.has("partyId")) {
                guild_id = jsonObject.getString("partyId");
            }
            String roleGS = null;
            if (jsonObject.has("rolePower")) {
                roleGS = jsonObject.getString("rolePower");
            }
            String roleCharge = "0";
            if (jsonObject.has("charge")) {
                roleCharge = jsonObject.getString("charge");
            }
            // 社团
            if (guild_id == null || "".equals(guild_id)) {
                guild_id = "0";
            }
            // 若没有相关的字段提供，可跟cp商定默认值
            if (roleGS == null || "".equals(roleGS)) {
                roleGS = "0";
            }
            // 社团
            if (guildName == null || "".equals(guildName)) {
                guildName = "暂无";
            }
            // 性别
            if ("1".equals(gender)) {
                gender = "男";
            } else if ("2".equals(gender)) {
                gender = "女";
            } else {
                gender = "无";
            }
            // 若没有相关的字段提供，可跟cp商定默认值
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }
            if (roleType == null || "".equals(roleType)) {
                roleType = "无";
            }

            String petLevel = "";
            try {
                JSONObject petInfo = new JSONObject();
                if (jsonObject.has("petLevel")) {
                    petLevel = jsonObject.getString("petLevel");
                }
                petInfo.put("pet_level", petLevel);
                petLevel = petInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without an sdk nothing is uploaded and nothing is reported.
            if (sdk != null) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(roleId);
                roleInfo.setRoleName(roleName);
                roleInfo.setRoleLevel(roleLevel);
                roleInfo.setGender(gender);
                roleInfo.setServerId(serverId);
                roleInfo.setServerName(serverName);
                roleInfo.setHasGold(hasGold);
                roleInfo.setVipLevel(vipLevel);
                roleInfo.setRolePower(roleGS);
                roleInfo.setPartyId(guild_id);
                roleInfo.setPartyName(guildName);
                roleInfo.setRoleCreateTime(roleCreateTime);
                // roleState from the game is sent as the reincarnation count, and roleCharge,
                // default "0", as the charge.
                roleInfo.setReincarnationCount(roleState);
                roleInfo.setCharge(roleCharge);
                roleInfo.setProfession(roleType);
                // Uses the activity stored in onCreate, not the context parameter.
                sdk.upLoadRoleInfo(typeKey, activity, roleInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean hasExitDialog(Context context) {
        // Always true, so the game routes exit through showExitDialog, which hands it to the SDK's
        // own exit flow.
        return true;
    }

    @Override
    public boolean hasChannelCenter(Context context) {
        // No channel center, so openChannelCenter is left empty.
        return false;
    }

    @Override
    public void openChannelCenter(Context context) {
    }

    @Override
    public String getGameChannelId() {
        try {
            // Reads the yyrh_gameChannelID meta-data of this app; prefixing "" turns a number such
            // as 5 into "5". Only NameNotFoundException falls back to "0".
            return "" + this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("yyrh_gameChannelID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public String getChannelParameter1() {
        return "";
    }

    @Override
    public String getChannelParameter2() {
        return "";
    }

    @Override
    public String query(String cmd, String param) {
        return "";
    }

    @Override
    public void showExitDialog(Context context) {
        doExit();
    }

    @Override
    public void onBackPressed() {
        doExit();
    }

    @Override
    public void exitGame() {
        doExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; other keys return false so the caller keeps handling them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        doExit();
        // The back key counts as consumed even when sdk is null and no exit dialog appears.
        return true;
    }

    /**
     * Shows the SDK exit flow. On confirmation Unity gets LogoutSdkCallBack before the activity
     * finishes; on cancel nothing happens.
     */
    private void doExit(){
        if(sdk!=null){
            sdk.exitGame(activity, new ExitCallback() {
                @Override
                public void onExit(boolean isExit) {
                    if (isExit) {
                        UnityMessenger.sendToUnity("LogoutSdkCallBack", "");
                        activity.finish();
                    }
                }
            });
        }


    }

    @Override
    public void onStart() {
        // Each lifecycle forwarder passes the activity stored in onCreate and does nothing while
        // sdk is null.
        if(sdk!=null){
            sdk.sdkOnStart(activity);
        }

    }

    @Override
    public void onResume() {
        if(sdk!=null){
            sdk.sdkOnResume(activity);
        }

    }

    @Override
    public void onPause() {
        if(sdk!=null){
            sdk.sdkOnPause(activity);
        }
    }

    @Override
    public void onStop() {
        if(sdk!=null){
            sdk.sdkOnStop(activity);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestart() {
        if(sdk!=null){
            sdk.sdkOnRestart(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        if(sdk!=null){
            sdk.sdkOnDestroy(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(sdk!=null){
            sdk.onWindowFocusChanged(activity, hasFocus);
        }

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        if(sdk!=null){
            sdk.sdkOnNewIntent(activity, intent);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(sdk!=null){
            sdk.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sdk!=null){
            // Uses the stored activity rather than any activity from the caller.
            sdk.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(sdk!=null){
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onLoginVerifyed(Activity activity, String openId) {
    }

    @Override
    public void api(String apiName, String content) {
        // Only "SdkRealNameInfo" is handled, and content is ignored; the result arrives later in
        // onLoadRealNameMsg. No null check on sdk here.
        if ("SdkRealNameInfo".equals(apiName)) {
            sdk.getRealNameInfo(activity, this);
        }
    }

    @Override
    public void buyItemLog(String buyInfo) {
    }


    @Override
    public void onLoadRealNameMsg(boolean realNameVerified, String birthday) {
        // Unity gets an APICallback object with key "SdkRealNameInfo", isIssm "1" or "0", and the
        // SDK's string under "birthday".
        UnityMessenger.sendToUnity("APICallback", UnityMessenger.toJsonObject("key", "SdkRealNameInfo", "isIssm", realNameVerified ? "1" : "0", "birthday", birthday));
    }
}
