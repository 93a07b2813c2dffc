/*
 * Lists the permissions requested in the app's manifest, read from its PackageInfo.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * The permissions the app's manifest asks for.
     */
    public static String[] getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (Exception ignore) {
        }
        // Returns an empty array rather than null when the lookup fails or the manifest requests
        // nothing.
        return new String[0];
    }
}
