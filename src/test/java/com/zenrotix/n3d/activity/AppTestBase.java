/*
 * Gives every test a fresh activity, started before it and destroyed after it, plus two readers of
 * the Robolectric log that tests use to check what reached the game and the SDK.
 */
package com.zenrotix.n3d.activity;

import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts UnityMainActivity from the launch intent, as Android does, and reads what the game is sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<UnityMainActivity> controller;
    protected UnityMainActivity activity;

    @Before
    public void launch() {
        // setup runs the full create, start, resume and visible sequence.
        controller = Robolectric.buildActivity(UnityMainActivity.class, launchIntent()).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Tests may destroy the activity themselves, so destroy runs only once.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    protected static Intent launchIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The contents sent to the game's App object under METHOD, oldest first. */
    protected static List<String> sent(String method) {
        List<String> contents = new ArrayList<>();
        String prefix = "App." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // Keeps the text between the parenthesis after METHOD and the last character:
                // "App.Foo(x)" gives "x".
                contents.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return contents;
    }

    /** How many lines under TAG hold TEXT. */
    protected static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line counts once however often TEXT occurs in it.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
