package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * Base init, safe to call more than once: holds the application (which also starts the activity
 * tracking). The HTTP client starts itself on its first request.
 */
public class GameSdkCoreInit {

    public static void init(Context context) {
        GlobalApplicationUtils.init(context);
    }
}
