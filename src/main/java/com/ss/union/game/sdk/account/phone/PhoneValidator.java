/*
 * Validates a phone against the pattern of the constant whose regionCode equals the region
 * exactly; an unknown region or a null phone gives false. matches needs the whole string to fit,
 * so spaces fail.
 */
package com.ss.union.game.sdk.account.phone;

import java.util.regex.Pattern;

/**
 * 手机号校验：按地区区号（发送时为 区号-手机号）校验号码格式
 */
public enum PhoneValidator {
    CHN("+86", "1\\d{10}"),
    // 台湾号码可带开头的 0，发送前去掉
    TWN("+886", "0?9\\d{8}");

    public final String regionCode;
    private final Pattern pattern;

    PhoneValidator(String regionCode, String regex) {
        this.regionCode = regionCode;
        this.pattern = Pattern.compile(regex);
    }

    public static boolean isValid(String phone, String region) {
        for (PhoneValidator validator : values()) {
            if (validator.regionCode.equals(region)) {
                // For example, "0912345678" with "+886" passes TWN through the optional leading 0,
                // while with "+86" it fails CHN.
                return phone != null && validator.pattern.matcher(phone).matches();
            }
        }
        return false;
    }
}
