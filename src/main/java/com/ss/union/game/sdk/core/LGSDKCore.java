package com.ss.union.game.sdk.core;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * The game's entry to the SDK.
 */
public class LGSDKCore {

    /**
     * Starts the SDK; the result comes to the callback (onInitSuccess with the device ids, or onInitFailed).
     */
    public static void init(Context context, LGSdkInitCallback callback) {
        GlobalApplicationUtils.init(context);
        SdkInitManager.init(context, callback);
    }

    public static boolean isSdkInitSuccess() {
        return SdkInitManager.isInitSucceeded();
    }
}
