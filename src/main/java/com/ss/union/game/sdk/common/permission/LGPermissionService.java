/*
 * Hands out a single reminder manager, created when the class loads and shared by all callers.
 */
package com.ss.union.game.sdk.common.permission;

public class LGPermissionService {

    private static final LGPermissionReminderManager REMINDER_MANAGER = new LGPermissionReminderManager();

    public static LGPermissionReminderManager getPermissionReminderManager() {
        return REMINDER_MANAGER;
    }
}
