/*
 * Two format checks. isVirtualNumber strips spaces and needs one of the five prefixes followed by
 * eight digits, so "170 1234 5678" matches. isValidSmsCode needs exactly six digits and does not
 * trim. A null argument gives false in both.
 */
package com.ss.union.game.sdk.account.login3;

import java.util.regex.Pattern;

/**
 * 虚拟运营商号段（170、171、162、165、167）不走短信，由游戏服务端校验验证码
 */
public class PhoneNumberUtils {
    private static final Pattern VIRTUAL_NUMBER = Pattern.compile("(170|171|162|165|167)\\d{8}");
    private static final Pattern SMS_CODE = Pattern.compile("\\d{6}");

    public static boolean isVirtualNumber(String phone) {
        return phone != null && VIRTUAL_NUMBER.matcher(phone.replace(" ", "")).matches();
    }

    public static boolean isValidSmsCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }
}
