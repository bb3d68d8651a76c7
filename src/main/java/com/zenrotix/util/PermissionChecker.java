/*
 * Reports whether any of the given permissions is denied, checking them in order. The check used
 * depends on the app's targetSdkVersion, which is read from PackageManager on first use and
 * cached. Below Android 6.0 permissions are never reported as denied.
 */
package com.zenrotix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

// 检测权限是否被拒绝，根据应用的targetSdkVersion选择不同的检查方式。
public class PermissionChecker {
    private final Context appContext;
    /**
     * 0 means not yet read; if the lookup fails the value stays 0 and is retried on the next call.
     */
    private int cachedTargetSdk; // 缓存的targetSdkVersion
    public PermissionChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    private int getTargetSdkVersion() {
        if (cachedTargetSdk > 0) {
            return cachedTargetSdk;
        }
        try {
            cachedTargetSdk = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedTargetSdk;
    }

    public boolean isPermissionDenied(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0及以上的运行时权限
            boolean denied;
            // Apps targeting 23 or higher use ContextCompat; older targets use the support-library
            // PermissionChecker, which also accounts for app-op state and answers a revoked app op
            // with PERMISSION_DENIED_APP_OP, so anything but granted counts as denied.
            if (getTargetSdkVersion() >= Build.VERSION_CODES.M) { // android M
                denied = ContextCompat.checkSelfPermission(appContext, permission)
                        == PackageManager.PERMISSION_DENIED;
            } else {
                denied = android.support.v4.content.PermissionChecker.checkSelfPermission(appContext, permission)
                        != PackageManager.PERMISSION_GRANTED;
            }
            return denied;
        }
        return false;
    }

	// 检查是否有任一权限被拒绝
    public boolean isAnyPermissionDenied(String... permissions) {
        // Stops at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
