package com.ss.union.game.sdk.common.util;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 text as lower-case hex, or "" if it can't be computed.
     */
    public static String getMD5Str(String str) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
