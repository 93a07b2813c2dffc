/*
 * Holds the device real-name status returned by the device check request, filled from its JSON
 * data object by parse.
 */
package com.ss.union.game.sdk.core.realName.entity;

import org.json.JSONObject;

public class CheckDeviceRealNameInfo {

    private static final String KEY_IDENTIFY_VALIDATED = "has_identify_validated";
    private static final String KEY_IS_ADULT = "is_adult";
    private static final String KEY_IS_LINK_TIPS = "show_link_tips";
    private static final String KEY_LINK_TIPS = "link_tips";

    // 是否已进行实名认证；true:已实名认证，false:未实名认证
    public boolean is_identify_validated;
    // 是否成年
    public boolean is_adult;
    // 是否显示链接提醒
    public boolean show_link_tips;
    // 提醒文案
    public String link_tips;

    /**
     * Each boolean falls back to its current value when its key is absent, so on a fresh instance
     * a missing key leaves false; link_tips instead resets to an empty string. A null object
     * throws inside the try and is only printed, leaving the fields unchanged.
     */
    public void parse(JSONObject object) {
        try {
            is_identify_validated = object.optBoolean(KEY_IDENTIFY_VALIDATED, is_identify_validated);
            is_adult = object.optBoolean(KEY_IS_ADULT, is_adult);
            link_tips = object.optString(KEY_LINK_TIPS, "");
            show_link_tips = object.optBoolean(KEY_IS_LINK_TIPS, show_link_tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
