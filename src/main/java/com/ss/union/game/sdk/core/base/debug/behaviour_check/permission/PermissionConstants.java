/*
 * Holds the log tag, plus the preference file names and keys under which PermissionChecker stores
 * the declared and still-unseen permission sets.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.permission;

public interface PermissionConstants {
    String LOG_TAG = "LGBehaviourCheck";
    String LOCAL_PERMISSION_INSTANCE = "SP_LOCAL_PERMISSION_INSTANCE";
    String LOCAL_PERMISSION_KEY = "SP_LOCAL_PERMISSION";
    String REAL_PERMISSION_INSTANCE = "SP_REAL_PERMISSION_INSTANCE";
    String REAL_PERMISSION_KEY = "SP_REAL_PERMISSION";
}
