package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsPlayerAndLoginReachesGame() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());

        activity.loginSdk("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("LoginSdkCallBack").size());
        assertTrue(sent("LoginSdkCallBack").get(0).endsWith("\"sdk_game_code\":\"100002\"}"));
    }
}
