/*
 * Loads an optional JSON file from the app's external files directory into a shared JSONObject and
 * answers flag queries from it. readLocalConfig builds a complete new object and then assigns it
 * to the volatile field in one step, so other threads see either the old config or the new one,
 * never a partial one. Before the first read, or when the file is missing or cannot be parsed, the
 * config is empty and the flag takes its default.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * The developer's local config: lg_local_config.json in the app's external files directory
 * (e.g. {"permission_check": true}), read after the permissions are granted. Absent means defaults.
 */
public class LocalConfigManager {

    private static final String FILE_NAME = "lg_local_config.json";

    private static volatile JSONObject config = new JSONObject();

    public static void readLocalConfig() {
        // Stays empty when there is no context, no file or a failed parse, so a re-read in those
        // cases also clears any earlier config.
        JSONObject read = new JSONObject();
        Context context = GlobalApplicationUtils.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, FILE_NAME);
        if (file != null && file.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                while (off < bytes.length) {
                    // read may return fewer bytes than asked for. off totals the bytes that
                    // actually arrived, and only that many bytes are decoded.
                    int n = in.read(bytes, off, bytes.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                read = new JSONObject(new String(bytes, 0, off, "UTF-8"));
            } catch (Exception e) {
                LogUtils.log("LocalConfig", "read " + file + " failed: " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        config = read;
    }

    /**
     * Whether the debug behaviour check also checks permissions.
     */
    public static boolean canPermissionCheck() {
        return config.optBoolean("permission_check", false);
    }
}
