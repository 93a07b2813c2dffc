/*
 * Finds the current process name by trying three sources in turn, and uses that name to tell the
 * main process from the others. Foreground state is taken from ActivityUtils.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;

public class ProcessUtils {

    public static String getCurrentProcessName() {
        // On API 28 and later Application.getProcessName is asked first; a null or empty answer
        // falls through to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        Context context = GlobalApplicationUtils.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    // Picks this process out of the app's running processes by its pid.
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        // Last resort: /proc/self/cmdline holds the command line with NUL bytes between arguments,
        // so the name ends at the first NUL.
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // A name longer than 256 bytes is cut at 256.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            // Returns null only when the file can't be opened or read.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * True when this process is the app's main process (named after the package).
     */
    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName();
        // A process name that can't be found counts as the main process; "pkg:remote" differs from
        // "pkg" and so returns false.
        return name == null || name.equals(context.getPackageName());
    }

    /**
     * True while one of the app's activities is started.
     */
    public static boolean appIsForeground() {
        return ActivityUtils.isAppForeground();
    }
}
