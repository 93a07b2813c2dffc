package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;

/**
 * Starts AppLog, which issues the device ids (a second start keeps them).
 */
public class AppLogComponent {

    public static void init() {
        AppLogManager.getInstance().init(GlobalApplicationUtils.getContext());
    }
}
