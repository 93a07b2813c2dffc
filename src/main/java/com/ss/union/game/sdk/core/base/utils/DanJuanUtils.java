package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.ProcessUtils;

public class DanJuanUtils {

    // package of the V app that can host the game in its virtual space
    private static final String DAN_JUAN_PACKAGE = "com.playgame.havefun";

    /**
     * True when the game runs inside the V app's virtual space (a process of that app).
     */
    public static boolean isRunningDanJuanVirtual() {
        String processName = ProcessUtils.getCurrentProcessName();
        return processName != null && processName.startsWith(DAN_JUAN_PACKAGE);
    }
}
