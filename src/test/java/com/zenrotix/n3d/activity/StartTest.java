/*
 * Checks start-up and the activity's links to the Unity player and the SDK channel, reading the
 * Unity log to see which player calls ran. An instance created while another is alive finishes at
 * once, so tests that need a new instance destroy the base one first. The lifecycle test swaps in
 * a recording channel through SdkProxyManager.Init and restores it in a finally block.
 */
package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zenrotix.n3d.sdk.SdkProxyManager;
import com.zenrotix.util.SdkChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsPlayerAndLoginReachesGame() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());

        activity.loginSdk("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("LoginSdkCallBack").size());
        // The game code is appended as the last key of the JSON the game receives.
        assertTrue(sent("LoginSdkCallBack").get(0).endsWith("\"sdk_game_code\":\"100002\"}"));
    }

    @Test
    public void secondInstanceFinishesAtOnce() {
        UnityMainActivity second = Robolectric.buildActivity(UnityMainActivity.class, launchIntent()).create().get();
        assertTrue(second.isFinishing());
        // No player is built for an instance that finishes in create.
        assertNull(second.mUnityPlayer);

        // Its destroy leaves the guard to the first instance.
        Robolectric.buildActivity(UnityMainActivity.class, launchIntent()).create().destroy();
        // A fourth instance still finishes, showing the third's destroy left the guard in place.
        assertTrue(Robolectric.buildActivity(UnityMainActivity.class, launchIntent()).create().get().isFinishing());
    }

    @Test
    public void lifecycleReachesTheChannelThatInitSetAndThePlayer() {
        // Destroys the base activity so the instance built below is not turned away as a second
        // one.
        controller.destroy();
        List<String> calls = new ArrayList<>();
        SdkProxyManager.Init((SdkChannel) Proxy.newProxyInstance(SdkChannel.class.getClassLoader(),
                new Class<?>[] {SdkChannel.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Recording proxy: every channel call is noted by name; boolean methods answer
                    // false, the rest null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        try {
            ActivityController<UnityMainActivity> c = Robolectric.buildActivity(UnityMainActivity.class, launchIntent()).setup();
            // Walks each lifecycle step so every channel callback and player call fires at least
            // once.
            c.pause().stop().restart().start().resume().newIntent(new Intent()).configurationChange();
            c.windowFocusChanged(false).saveInstanceState(new Bundle());
            c.get().onActivityResult(1, 0, null);
            c.get().onRestoreInstanceState(new Bundle());
            c.get().onLowMemory();
            c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
            c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            c.destroy();
            assertTrue(calls.containsAll(Arrays.asList("onCreate", "initSdk", "onStart", "onResume", "onPause",
                    "onStop", "onRestart", "onNewIntent", "onConfigurationChanged", "onWindowFocusChanged",
                    "onSaveInstanceState", "onActivityResult", "onRestoreInstanceState", "onDestroy")));
            for (String call : new String[] {"start", "resume", "pause", "configurationChanged", "windowFocusChanged false", "quit"}) {
                assertTrue(call, count("Unity", call) > 0);
            }
            // Low memory and the critical trim level each reach the player, but the UI-hidden trim
            // level does not, giving 2.
            assertEquals(2, count("Unity", "lowMemory"));
        } finally {
            // Restores the channel so other tests do not see the recording proxy.
            SdkProxyManager.Init(null);
        }
    }

    @Test
    public void inputReachesPlayerWhileBackKeyStartsSdkExit() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // A multiple-character key event also goes to the player, which with the touch and the
        // hover makes five injected events.
        activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        assertEquals(5, count("Unity", "injectEvent"));
        assertTrue(sent("LogoutSdkCallBack").isEmpty());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is not injected; it starts the SDK exit instead, which logs out once and
        // finishes.
        assertEquals(5, count("Unity", "injectEvent"));
        assertEquals(Arrays.asList(""), sent("LogoutSdkCallBack"));
        assertTrue(activity.isFinishing());
    }
}
