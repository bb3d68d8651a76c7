/*
 * Exercises the activity's permission flow against Robolectric's permission and app-op shadows. It
 * covers checks that request while denied, the app-op rule below target SDK 23, the explanation
 * dialog after a denial and what its buttons do, and the logging switch. deny plays the user
 * refusing whatever was asked last.
 */
package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.zenrotix.util.PermissionChecker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PermissionTest extends AppTestBase {

    /**
     * Answers with a single DENIED, so it suits only requests for one permission; idling then runs
     * whatever the activity posts in reply.
     */
    private void deny() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkRequestsWhileDeniedAndPassesOnceGranted() {
        // A denied check returns false and issues a request as a side effect, which the next line
        // reads.
        assertFalse(activity.checkPhonePermission());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isReadPhoneStatePermissionGranted());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // Once granted, each check returns true without needing an answer.
        assertTrue(activity.checkPhonePermission());
        assertTrue(activity.checkLocationPermission());
        assertTrue(activity.checkRecorderPermission());
        assertTrue(activity.isReadPhoneStatePermissionGranted());
    }

    @Test
    public void revokedAppOpCountsAsDeniedBelowTarget23() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.targetSdkVersion = 22;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_READ_PHONE_STATE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(new PermissionChecker(activity).isPermissionDenied(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void deniedAnswerShowsOneDialogWhoseNegativeButtonSetsDenied() {
        activity.checkRecorderPermission();
        deny();
        activity.checkRecorderPermission();
        deny();
        // Two denials in a row still show only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button records the denied result code on the activity.
        assertEquals(UnityMainActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());

        // On resume with every permission granted the result turns to granted.
        shadowOf(activity.getApplication()).grantPermissions(UnityMainActivity.PERMISSIONS);
        controller.pause().resume();
        assertEquals(UnityMainActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }

    @Test
    public void positiveButtonOpensSettingsPage() {
        activity.checkLocationPermission();
        deny();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to the app's own page in system settings, identified by a
        // package: URI.
        assertEquals("package:" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showlogTurnsLogOutputOnAndOff() {
        try {
            activity.Showlog(true);
            // getCpuName serves only as a call that writes under TAG.
            activity.getCpuName();
            assertFalse(ShadowLog.getLogsForTag(UnityMainActivity.TAG).isEmpty());
            activity.Showlog(false);
            // Clears earlier lines so the next check sees only what was logged while off.
            ShadowLog.clear();
            activity.getCpuName();
            assertTrue(ShadowLog.getLogsForTag(UnityMainActivity.TAG).isEmpty());
        } finally {
            // Turns logging off even when an assertion fails, so later tests start with it off.
            activity.Showlog(false);
        }
    }
}
