/*
 * Reads the code id string from an ad config DTO through its declared field by reflection; any
 * reflective failure is reported and yields an empty string.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.Field;

class CodeIdReader {

    static String readCodeId(Object dto) {
        try {
            Class<?> dtoClass = Class.forName(AdHookNames.AD_DTO_CLASS);
            Field codeIdField = dtoClass.getDeclaredField(AdHookNames.CODE_ID_FIELD);
            return (String) codeIdField.get(dto);
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("Get codeId from DTO failed.", e);
        }
        return "";
    }
}
