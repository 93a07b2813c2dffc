/*
 * Shared string keys for the behaviour-check config: the problem types that form its top-level
 * sections, the field names read from each entry, and groups of code values.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

public interface CheckConstants {
    /**
     * These five values are the type argument of CheckError.create and the cases matched in
     * describeType.
     */
    String behaviourType = "behavior";
    String paramType = "param";
    String apiType = "api";
    String staticType = "static";
    String permissionType = "permission";


    /**
     * 权限异常
     */
    String permissionTypeName = "";

    /**
     * 其他静态问题
     */
    String staticTypeName = "";

    /**
     * 接口问题
     */
    String apiTypeName = "";

    /**
     * 参数问题
     */
    String paramTypeName = "";

    /**
     * 行为问题
     */
    String behaviourTypeName = "";

    /* -------------------- 行为检测反馈 -------------------- */

    String errorKey = "error";
    /**
     * Field names that CheckError.create reads from a config entry; default names the per-module
     * fallback entry, used when a code has no entry of its own.
     */
    String guideKey = "guide";
    String blockKey = "block";
    String docKey = "doc";
    String defaultKey = "default";

    /**
     * code 1 （行为缺失）
     * code 2 （调用不规范）
     */
    interface ModeCodes {
        /**
         * code 1 （行为缺失）
         */
        String missingBehaviour = "1";

        /**
         * code 2 （调用不规范）
         */
        String irregularCall = "2";
    }


    interface DefaultCodes {
        /**
         * 使用激活 接口
         */
        String activate = "2";
    }


    interface StateCodes {
        /**
         * 状态存在问题
         */
        String stateError = "1";
    }

    /**
     * code 1(onActivated)
     * code 2 (initialize)
     */
    interface ExtraCodes {
        String onActivated = "1";
        String initialize = "2";
    }

}
