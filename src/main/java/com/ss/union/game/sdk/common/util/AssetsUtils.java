/*
 * Reads a whole asset into memory in 8 KB chunks and decodes it as UTF-8. Any failure, including a
 * missing asset, gives null.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The asset's text (UTF-8), or null when it can't be read.
     */
    public static String readFromAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // in stays null if open failed, so only a stream that was opened is closed, and an
            // error from close never replaces the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
