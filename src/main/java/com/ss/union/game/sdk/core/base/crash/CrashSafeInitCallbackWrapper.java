/*
 * Wraps a game's init callback so that any Throwable it throws, Errors included, is logged under
 * the LG_LOGGER tag instead of propagating into the SDK code that invoked it.
 */
package com.ss.union.game.sdk.core.base.crash;

import android.util.Log;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Wraps the game's init callback so that an exception thrown inside it does not escape into the SDK.
 */
public class CrashSafeInitCallbackWrapper {

    public LGSdkInitCallback wrap(final LGSdkInitCallback callback) {
        // A null callback stays null, so callers must still check the result before invoking it.
        if (callback == null) {
            return null;
        }
        // Arguments are forwarded unchanged to the wrapped callback.
        return new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                try {
                    callback.onInitSuccess(did, iid, ssid, userUniqueId);
                } catch (Throwable e) {
                    Log.e("LG_LOGGER", "exception in onInitSuccess of the game's callback", e);
                }
            }

            @Override
            public void onInitFailed(int code, String msg) {
                try {
                    callback.onInitFailed(code, msg);
                } catch (Throwable e) {
                    Log.e("LG_LOGGER", "exception in onInitFailed of the game's callback", e);
                }
            }
        };
    }
}
