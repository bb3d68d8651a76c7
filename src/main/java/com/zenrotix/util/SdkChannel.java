/*
 * Declares the contract a channel SDK adapter implements for the game's main activity. It forwards
 * Activity lifecycle and system callbacks: creation, start and stop, configuration, state saving,
 * intents, focus, window attributes, permissions, activity results, key and back presses. It also
 * covers account actions (init, login, verified login, logout, switch account), payment, event
 * reports for purchases, role creation, scene entry and level-up, and exit handling. Capability
 * checks returning boolean sit beside the matching actions, and query and api carry free-form
 * string commands.
 */
package com.zenrotix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public interface SdkChannel {

	/**
	 * The activity and context are passed here and again as parameters to many later methods, so
	 * the contract itself keeps no reference between calls.
	 */
	void onCreate(Bundle savedInstanceState,  Activity mainActivity, Context context) ;

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void buyItemLog(String buyInfo);

	void createRoleLog(Activity mainActivity, Context context,
			String createRoleInfo);

	void enterSceneLog(Activity mainActivity, Context context,
			String enterSceneInfo);

	void roleLvUpgradeLog(Activity mainActivity, Context context,
			String roleLvUpgradeInfo);

	void switchAccount(final Activity mainActivity, final Context context);

	void login(final Activity mainActivity, final Context context,
			String loginInfo);

	void initSdk(final Activity mainActivity, final Context context);

	void payNew(Activity mainActivity, final Context context,
			String orderInfo);

	/**
	 * Channel identity and the two channel parameters are returned as plain strings.
	 */
	String getGameChannelId();

	void openChannelCenter(Context context);

	void logout(Activity mainActivity, Context context);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean hasChannelCenter(Context context);

	boolean hasLogout();

	boolean hasExitDialog(Context context);

	boolean hasSwitchAccount();

	void showExitDialog(Context context);

	void exitGame();

	String getChannelParameter1();

	String getChannelParameter2();

	String query(String cmd, String param);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);
	
	void onRestoreInstanceState(Bundle savedInstanceState);

	void onNewIntent (Intent intent);

	void onWindowFocusChanged (boolean hasFocus);

	void onWindowAttributesChanged (WindowManager.LayoutParams params);

	void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult (int requestCode, int resultCode, Intent data);

	void onLoginVerifyed(Activity mainActivity, String accountInfo);

	void api(String className, String params);

	void onBackPressed();
}
