package com.cgs.out;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-game SDK's manager (com.cgs.out.CGManager): accepts its calls and logs them,
 * keeping the logged lines in {@link #records}.
 */
public class CGManager {
    private static final String TAG = "CGManager";
    private static volatile CGManager instance;

    public final List<String> records = new ArrayList<>();
    private CGConfig config;

    public static void init(Context context, CGConfig config) {
        getInstance().config = config;
        getInstance().log("init " + config);
    }

    public static CGManager getInstance() {
        if (instance == null) {
            synchronized (CGManager.class) {
                if (instance == null) {
                    instance = new CGManager();
                }
            }
        }
        return instance;
    }

    public void callbacksLogger(Activity activity) {
        log("callbacksLogger " + (activity == null ? null : activity.getClass().getName()));
    }

    public void loggerAdStart(long codeId, long extra) {
        log("adStart " + codeId + " " + extra);
    }

    public void loggerAdClose(long codeId) {
        log("adClose " + codeId);
    }

    private synchronized void log(String msg) {
        records.add(msg);
        Log.d(TAG, msg);
    }
}
