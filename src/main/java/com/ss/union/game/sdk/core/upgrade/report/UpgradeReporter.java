/*
 * Every upgrade-dialog action goes out as the same event with a one-entry map: upgrade_show with
 * force or normal, or upgrade_click with cancel, update or force_update.
 */
package com.ss.union.game.sdk.core.upgrade.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the upgrade dialog: one event, a key per action.
 */
public class UpgradeReporter {

    private static final String EVENT_NAME = "lg_sdk_app_upgrade";

    public static void reportShow(boolean isForce) {
        report("upgrade_show", isForce ? "force" : "normal");
    }

    public static void reportCancelClick() {
        report("upgrade_click", "cancel");
    }

    public static void reportUpdateClick() {
        report("upgrade_click", "update");
    }

    public static void reportForceUpdateClick() {
        report("upgrade_click", "force_update");
    }

    /**
     * Builds a fresh map per call, so no event carries another action's key.
     */
    private static void report(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        PageStater.onEvent(EVENT_NAME, params);
    }
}
