package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole SDK. Set once by the SDK's start.
 */
public class GlobalApplicationUtils {

    private static volatile Context sContext;

    /**
     * Stores the application context and starts the activity tracking of {@link ActivityUtils}.
     * A second call with the same application does nothing.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == sContext) {
            return;
        }
        sContext = app;
        if (app instanceof Application) {
            ActivityUtils.init((Application) app);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Application getApplication() {
        return sContext instanceof Application ? (Application) sContext : null;
    }
}
