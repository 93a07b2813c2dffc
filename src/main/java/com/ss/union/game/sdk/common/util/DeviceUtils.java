/*
 * Reads device and app facts through the context held by GlobalApplicationUtils: package name,
 * version code, the top CPU core frequency from sysfs and total RAM from ActivityManager.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceUtils {

    public static String getAppPackageName() {
        return GlobalApplicationUtils.getContext().getPackageName();
    }

    public static int getVersionCode() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure yields 0 instead of an exception.
            return 0;
        }
    }

    /**
     * The highest max frequency of the CPU cores in kHz, or -1 when unknown.
     */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Probes cpu0, cpu1 and so on until a core's cpuinfo_max_freq file is missing, so a gap in
        // core numbering ends the scan at the gap.
        for (int i = 0; ; i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                break;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // Keeps the largest value seen, so 1800000 and 2400000 give 2400000; a file that
                // can't be read or parsed is skipped and leaves max unchanged.
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Exception ignore) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Still -1 when cpu0 has no frequency file or none of the files could be parsed.
        return max;
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) GlobalApplicationUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
