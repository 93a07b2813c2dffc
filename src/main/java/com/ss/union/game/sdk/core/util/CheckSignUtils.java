/*
 * Verifies a server-sent signature. It computes an HMAC-MD5 of the request JSON, keyed with the
 * login token plus a fixed key, and compares the result to the given value.
 */
package com.ss.union.game.sdk.core.util;

import com.ss.union.game.sdk.common.util.HMacMD5;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;

public class CheckSignUtils {

    public static final String KEY_HTTP_HEADER_SIGN = "Data-Sign";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static boolean checkSign(String requestContentJson, String signFromServer) {
        String generateSign = null;
        try {
            String key = LGAccountDataUtil.getLoginToken() + SIGN_KEY;
            generateSign = HMacMD5.hmacMD5(key.getBytes(), requestContentJson.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception, such as a null requestContentJson, leaves the sign null and yields false.
        if (generateSign == null) {
            LogUtils.log("generateSign is null...");
            return false;
        }

        // The comparison is exact and case-sensitive, and a null signFromServer gives false.
        return generateSign.equals(signFromServer);
    }
}
