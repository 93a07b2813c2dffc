package app.net.monitor;

import android.content.Context;

/**
 * Holds the application context; set by whoever creates the services.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public volatile Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }
}
