/*
 * Holds one account's or device's anti-addiction state and refreshes it from a server reply
 * through parse.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import org.json.JSONObject;

/**
 * 防沉迷信息（账号或设备维度）
 */
public class AntiAddictionInfo {
    // 账号 open id 或设备 did
    public String id = "";
    // 今日剩余游戏时长，单位：分钟（-1：不限）
    public int remainingTime = 0;
    // 是否节假日
    public boolean isHoliday;
    // 是否处于未成年限制中
    public boolean isInMinorLimit;
    // 服务器时间，单位：s
    public long serverTime;

    /**
     * @param body 接口返回的整个 json（信息在 data 中）
     */
    public void parse(JSONObject body, long serverTimestampS, String id) {
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data != null) {
            // Each opt call uses the field's current value as its default, so a key missing from
            // data leaves that field unchanged. serverTime and id are set even when body or data
            // is null.
            remainingTime = data.optInt("remaining_time", remainingTime);
            isHoliday = data.optBoolean("is_holiday", isHoliday);
            isInMinorLimit = data.optBoolean("is_in_minor_limit", isInMinorLimit);
        }
        serverTime = serverTimestampS;
        this.id = id;
    }
}
