/*
 * Stand-in for a permission helper that no registry serves under this name: it hands the request
 * on to the support library's ActivityCompat, whose answer arrives in onRequestPermissionsResult.
 */
package support.compat.app.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
