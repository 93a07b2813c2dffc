/*
 * Stores the device-mode real-name result as two booleans in one SharedPreferences file, read and
 * written through SPUtils. clear() wipes both keys at once.
 */
package com.ss.union.game.sdk.core.realName.cache;

import com.ss.union.game.sdk.common.util.SPUtils;

/**
 * The device's real-name status, kept in SharedPreferences "lg_real_name_status".
 */
public class RealNameCache {
    /**
     * Shared by clear() and the nested store, so a single clear() drops both the verified flag and
     * the adult flag.
     */
    static final String SP_NAME = "lg_real_name_status";

    /**
     * Forgets the stored status (after the device's info collection was switched off).
     */
    public static void clear() {
        SPUtils.getInstance(SP_NAME).clear();
    }

    /**
     * 设备是否已实名、是否成年（设备模式的实名结果）
     */
    public static class RealNameStatusStore {
        private static final String KEY_VALIDATED = "key_identify_validated";
        private static final String KEY_ADULT = "key_is_adult";

        public static void saveIdentifyValidated(boolean validated) {
            SPUtils.getInstance(SP_NAME).put(KEY_VALIDATED, validated);
        }

        public static void saveIsAdult(boolean adult) {
            SPUtils.getInstance(SP_NAME).put(KEY_ADULT, adult);
        }

        /**
         * Same write as saveIdentifyValidated, so both names update one key.
         */
        public static void setRealNameValid(boolean validated) {
            saveIdentifyValidated(validated);
        }

        public static void setAdult(boolean adult) {
            saveIsAdult(adult);
        }

        /**
         * Returns false when nothing is stored, so a cleared or never-written cache reads as not
         * verified.
         */
        public static boolean isRealNameValid() {
            return SPUtils.getInstance(SP_NAME).getBoolean(KEY_VALIDATED, false);
        }

        public static boolean isRealNameVerified() {
            return isRealNameValid();
        }

        public static boolean isAdult() {
            // Also false when unset, so an unknown status counts as not adult.
            return SPUtils.getInstance(SP_NAME).getBoolean(KEY_ADULT, false);
        }
    }
}
