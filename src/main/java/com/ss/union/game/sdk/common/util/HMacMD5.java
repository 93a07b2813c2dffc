package com.ss.union.game.sdk.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMacMD5 {

    /**
     * HMAC-MD5 of data under key, as lower-case hex.
     */
    public static String hmacMD5(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key, "HmacMD5"));
        return MD5Utils.toHex(mac.doFinal(data));
    }
}
