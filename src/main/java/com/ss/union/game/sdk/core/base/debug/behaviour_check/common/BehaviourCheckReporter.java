/*
 * Turns error codes from ad, payment and account API callbacks into api-type CheckError entries
 * and posts them to the CheckManager singleton as ERROR events. Each handler does nothing until
 * BehaviourCheck reports that it is initialized. It then looks the code up through
 * CheckError.create. When only a module default matched, it also hands the code and message to
 * ApiLogger.reportErrNotFound.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.BehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting.ApiLogger;

public class BehaviourCheckReporter {
    public static String TAG = "LGBehaviourCheck";

    /**
     * The caller supplies the source here, while the pay and account handlers below fix it. The
     * error passed on can be null when no config entry matches, and the event is still added.
     */
    public static void handleAdApiError(CheckSource source, int errorCode, String errorMsg) {
        if (!BehaviourCheck.isInitialized()) {
            return;
        }

        CheckError error = CheckError.create(
                CheckError.apiType,
                "",
                String.valueOf(errorCode),
                errorMsg
        );

        if (error != null && error.usingDefault) {
            ApiLogger.reportErrNotFound("", "", String.valueOf(errorCode), errorMsg);
        }

        CheckManager.getInstance().reportError(source, errorMsg, error);
    }

    public static void handlePayApiError(int errorCode, String errorMsg) {
        if (!BehaviourCheck.isInitialized()) {
            return;
        }

        CheckError error = CheckError.create(
                CheckError.apiType,
                "",
                String.valueOf(errorCode),
                errorMsg
        );

        if (error != null && error.usingDefault) {
            ApiLogger.reportErrNotFound("", "", String.valueOf(errorCode), errorMsg);
        }

        CheckManager.getInstance().reportError(CheckSource.PAY, errorMsg, error);
    }

    public static void handleAccountApiError(int errorCode, String errorMsg) {
        if (!BehaviourCheck.isInitialized()) {
            return;
        }

        // Error code -1004 is dropped here, before any lookup or report.
        if (errorCode == -1004) {
            return;
        }

        CheckError error = CheckError.create(
                CheckError.apiType,
                "",
                String.valueOf(errorCode),
                errorMsg
        );

        if (error != null && error.usingDefault) {
            ApiLogger.reportErrNotFound("", "", String.valueOf(errorCode), errorMsg);
        }

        CheckManager.getInstance().reportError(CheckSource.ACCOUNT, errorMsg, error);
    }

    public static void handleReflectError(String error, Exception e) {
    }
}
