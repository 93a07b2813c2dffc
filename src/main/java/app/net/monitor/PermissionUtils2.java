package app.net.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils2 {

    /**
     * Whether the app holds the permission; false while no context is set.
     */
    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.getInstance().context;
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
