/*
 * Answers whether each login callback has been set: it calls the static getter named in the
 * constants to get the account service, then scans the declared fields of that object's class for
 * a static field whose type equals the callback class, and returns whether that field is non-null.
 * A missing service or any exception is sent to BehaviourCheckReporter and yields false.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.account;

import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AccountHookChecker implements AccountCheckConstants {
    public static boolean hasGlobalLoginCallback() {
        try {
            Object accountService = Reflect.onClass(ACCOUNT_MANAGER_CLASS)
                    .call(GET_ACCOUNT_SERVICE_METHOD)
                    .get();
            if (accountService == null) {
                BehaviourCheckReporter.handleReflectError("no account module detected", null);
                return false;
            }
            // Only fields declared directly on the service's runtime class are scanned, not
            // inherited ones, and the type must match the callback class exactly.
            for (Field field : Class.forName(accountService.getClass().getName()).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != Class.forName(GLOBAL_LOGIN_CALLBACK_CLASS)) {
                    continue;
                }
                field.setAccessible(true);
                // The first matching field decides the result; field.get receives the instance,
                // but the filter above admits static fields only.
                return field.get(accountService) != null;
            }
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook account manager failed.", e);
        }
        // Also reached when no field matches, returning false without reporting anything.
        return false;
    }

    public static boolean hasLoginBoxPopCallback() {
        try {
            Object accountService = Reflect.onClass(ACCOUNT_MANAGER_CLASS)
                    .call(GET_ACCOUNT_SERVICE_METHOD)
                    .get();
            if (accountService == null) {
                BehaviourCheckReporter.handleReflectError("no account module detected", null);
                return false;
            }
            for (Field field : Class.forName(accountService.getClass().getName()).getDeclaredFields()) {
                // Same exact-type, static-only filter as hasGlobalLoginCallback, applied to the
                // login box pop callback class.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != Class.forName(LOGIN_BOX_POP_CALLBACK_CLASS)) {
                    continue;
                }
                field.setAccessible(true);
                return field.get(accountService) != null;

            }
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook account manager failed.", e);
        }
        return false;
    }
}
