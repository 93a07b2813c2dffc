/*
 * Persists the latest anti-addiction state for the account and for the device in one shared
 * preference store, with a separate key set for each. update writes an AntiAddictionInfo and info
 * reads it back, while remainTime, serverTime and isHoliday each read a single value. triggerAnti
 * marks the stored id as exhausted for the date of the stored server time. remainTime then reports
 * 0 for as long as that id and date stay stored.
 */
package com.ss.union.game.sdk.core.antiAddiction.config;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

/**
 * 防沉迷的配置，包含当前剩余游戏时长等信息
 *
 */
public class AntiAddictionConfig {
    /**
     * Account and Device both use this store, so a clear(true) call from either one also runs on
     * the other's keys.
     */
    private static SPUtils getSpUtils() {
        return SPUtils.getInstance("lg_game_anti_addiction");
    }

    public static class Account {
        // id 账号id
        private static final String KEY_ID = "sp_key_anti_addiction_account_id";
        // 剩余时间
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_account_remain_time";
        // 是否在节假日
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_account_is_holiday";
        // 是否在未成年限制中
        private static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_account_is_in_minor_limit";
        // 服务器返回的时间戳，单位：s
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_account_server_time";

        /**
         * 更新 AntiAddiction 信息
         *
         * @param antiAddictionInfo info
         */
        public static void update(AntiAddictionInfo antiAddictionInfo) {
            // Null input leaves the stored values untouched.
            if (antiAddictionInfo == null) {
                return;
            }
            SPUtils sp = getSpUtils();
            sp.put(KEY_ID, antiAddictionInfo.id);
            sp.put(KEY_REMAIN_TIME, antiAddictionInfo.remainingTime);
            sp.put(KEY_IS_HOLIDAY, antiAddictionInfo.isHoliday);
            sp.put(KEY_IS_IN_MINOR_LIMIT, antiAddictionInfo.isInMinorLimit);
            sp.put(KEY_SERVER_TIME, antiAddictionInfo.serverTime);
        }

        /**
         * 服务器的时间，单位: s
         */
        public static long serverTime() {
            // -1 marks a missing entry. Any value of zero or below falls back to the device clock
            // in seconds.
            long serverTimestamp = getSpUtils().getLong(KEY_SERVER_TIME, -1);
            return serverTimestamp <= 0 ? (System.currentTimeMillis() / 1000) : serverTimestamp;
        }

        public static int remainTime() {
            // -1 stands for no stored time and is turned into 0 below, like any other negative
            // value.
            int remainTime = getSpUtils().getInt(KEY_REMAIN_TIME, -1);
            // The exhausted flag wins over the stored value, so a triggered id reads 0 even if a
            // later update stores a positive time for the same date.
            if (hasTriggeredAnti()) {
                LogDevKitUtils.logAntiAddiction("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        public static void triggerAnti() {
            // The current info is read before the clear so it can be written back straight after.
            // The clear also drops flags stored for earlier dates.
            AntiAddictionInfo info = info();
            getSpUtils().clear(true);
            update(info);
            // The key is the stored id, an underscore, and the formatted date of serverTime
            // converted to milliseconds. With an id of abc it reads abc_ followed by that date.
            String key = getSpUtils().getString(KEY_ID, "") + "_" + DateUtils.formatDate(serverTime() * 1000);
            getSpUtils().put(key, true);
        }

        /**
         * 最后一次更新信息时 是否触发防沉迷
         */
        private static boolean hasTriggeredAnti() {
            // This is the same key that triggerAnti builds, so the flag is found only while the
            // stored id and the date of the stored server time match those at trigger time.
            String key = getSpUtils().getString(KEY_ID, "") + "_" + DateUtils.formatDate(serverTime() * 1000);
            return getSpUtils().getBoolean(key, false);
        }

        public static boolean isHoliday() {
            return getSpUtils().getBoolean(KEY_IS_HOLIDAY, false);
        }

        /**
         * 获取当前账号的防沉迷信息
         */
        public static AntiAddictionInfo info() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SPUtils sp = getSpUtils();
            // Each missing key keeps the default that a new AntiAddictionInfo carries.
            info.id = sp.getString(KEY_ID, info.id);
            info.remainingTime = sp.getInt(KEY_REMAIN_TIME, info.remainingTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }
    }

    /**
     * Mirrors Account with device-prefixed keys. The same rules on missing values, fallbacks and
     * the exhausted flag apply.
     */
    public static class Device {
        // 设备id
        private static final String KEY_ID = "sp_key_anti_addiction_device_id";
        // 剩余时间
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_device_remain_time";
        // 是否在节假日
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_device_is_holiday";
        // 是否在未成年限制中
        private static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_device_is_in_minor_limit";
        // 服务器返回的时间戳，单位：s
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_device_server_time";

        /**
         * 更新 AntiAddiction 信息
         *
         * @param antiAddictionInfo info
         */
        public static void update(AntiAddictionInfo antiAddictionInfo) {
            if (antiAddictionInfo == null) {
                return;
            }
            SPUtils sp = getSpUtils();
            sp.put(KEY_ID, antiAddictionInfo.id);
            sp.put(KEY_REMAIN_TIME, antiAddictionInfo.remainingTime);
            sp.put(KEY_IS_HOLIDAY, antiAddictionInfo.isHoliday);
            sp.put(KEY_IS_IN_MINOR_LIMIT, antiAddictionInfo.isInMinorLimit);
            sp.put(KEY_SERVER_TIME, antiAddictionInfo.serverTime);
        }

        /**
         * 服务器的时间，单位: s
         */
        public static long serverTime() {
            long serverTimestamp = getSpUtils().getLong(KEY_SERVER_TIME, -1);
            return serverTimestamp <= 0 ? (System.currentTimeMillis() / 1000) : serverTimestamp;
        }

        public static int remainTime() {
            int remainTime = getSpUtils().getInt(KEY_REMAIN_TIME, -1);
            if (hasTriggeredAnti()) {
                LogDevKitUtils.logAntiAddiction("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        /**
         * Uses the same clear-and-restore order as Account.triggerAnti, which keeps the device
         * info while setting the flag.
         */
        public static void triggerAnti() {
            AntiAddictionInfo info = info();
            getSpUtils().clear(true);
            update(info);
            String key = getSpUtils().getString(KEY_ID, "") + "_" + DateUtils.formatDate(serverTime() * 1000);
            getSpUtils().put(key, true);
        }

        /**
         * 最后一次更新信息时 是否触发防沉迷
         */
        private static boolean hasTriggeredAnti() {
            String key = getSpUtils().getString(KEY_ID, "") + "_" + DateUtils.formatDate(serverTime() * 1000);
            return getSpUtils().getBoolean(key, false);
        }

        public static boolean isHoliday() {
            return getSpUtils().getBoolean(KEY_IS_HOLIDAY, false);
        }

        /**
         * 获取当前设备的防沉迷信息
         */
        public static AntiAddictionInfo info() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SPUtils sp = getSpUtils();
            info.id = sp.getString(KEY_ID, info.id);
            info.remainingTime = sp.getInt(KEY_REMAIN_TIME, info.remainingTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }
    }
}
