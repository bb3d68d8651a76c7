/*
 * Sets device state through Robolectric shadows, then calls the activity's device queries
 * directly, asserting that each answer follows that state. Where the activity posts work, the test
 * idles the main looper before asserting; where it uses its own thread, the test polls.
 */
package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

public class DeviceTest extends AppTestBase {
    /**
     * Base64 of one certificate; its decoded bytes become the package's only signature in the MD5
     * test.
     */
    private static final String CERT = "MIIBNDCB3KADAgECAgkAjBbdoR5w9f8wCgYIKoZIzj0EAwIwDjEMMAoGA1UEAxMDbjNkMCAXDTI2MTIxNjE3NTQxOVoYDzIx"
            + "MjYxMTIyMTc1NDE5WjAOMQwwCgYDVQQDEwNuM2QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASPCFNDue7lAunp3HWQ48EqgOZDRpmc"
            + "WASDUl4voiv/3JzRPxK75XYq/9lECRpLK6ya+tMOvh9QJCEESknnZKn+oyEwHzAdBgNVHQ4EFgQUE3Jzyb0epzjTp/yBXEjbOIfNNfMw"
            + "CgYIKoZIzj0EAwIDRwAwRAIgNCnQcBRpi4PVV/WMS4EqBMxTOXycLGxjR0nkvBjcwmgCIHVDWGU2Nc9GRZg1XNeuRD049CZwWKeGo4Cx"
            + "QetnyNZs";

    @Test
    public void deviceDataComesFromTheDevice() {
        assertEquals("com.zenrotix.n3d", activity.GetPackageName());
        assertEquals(Build.VERSION.RELEASE, activity.GetDeviceVersion());
        // Under Robolectric the emulator check is expected to say yes.
        assertTrue(activity.CheckEmulator());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(activity.CheckExternalStorage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(activity.CheckExternalStorage());
    }

    @Test
    public void imeiListHasNoNulls() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(0, "860000000000001");
        // The second slot has no id set and must come back as an empty string, not null.
        assertArrayEquals(new String[] {"860000000000001", ""}, activity.GetIMEI());
    }

    @Test
    public void signMd5IsTheFirstCertificatesMd5OrEmpty() {
        // With no signatures the answer is empty rather than an error.
        assertEquals("", activity.getSignMD5());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // After one signature is installed, the result is the lowercase hex MD5 of its bytes, 32
        // characters.
        assertEquals("050fdc6968a4677e03f462d544e23fe2", activity.getSignMD5());
    }

    @Test
    public void fringeHeightFollowsTheMaker() {
        assertEquals(0, activity.GetFringeHeight());
        // The maker name is matched regardless of case, and an Oppo without the notch feature
        // still reports 0.
        ShadowBuild.setManufacturer("oppo");
        assertEquals(0, activity.GetFringeHeight());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(80, activity.GetFringeHeight());
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Guards against a zero status bar height, which would let the next equality pass
        // trivially.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.GetFringeHeight());
    }

    @Test
    public void clipboardGivesPlainTextOnly() {
        activity.copyTextToClipboard("hello");
        assertEquals("hello", activity.getTextFromClipboard());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newIntent("data", new Intent()));
        // A clip holding an intent yields an empty string, not its text form.
        assertEquals("", activity.getTextFromClipboard());
    }

    @Test
    public void brightnessSetIsWhatGetSends() {
        activity.SetSreenBrightness(0.5f);
        activity.GetSreenBrightness();
        // Runs the posted work so the window attributes and the callback are in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Arrays.asList("0.5"), sent("GetScreenBrightnessCallBack"));
    }

    @Test
    public void quitFinishesAndKills() {
        activity.quitkApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Quitting also kills the app's own process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartStartsTheLaunchIntentOnTopAndFinishes() throws InterruptedException {
        // Finishing happens at once; the new start arrives later from another thread.
        activity.doRestartApp(3);
        assertTrue(activity.isFinishing());
        Intent started = null;
        // Polls up to 100 times at 20 ms, about two seconds, for that start.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(launchIntent().getComponent(), started.getComponent());
        // The restart must reuse the launcher's component and clear the task above it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
