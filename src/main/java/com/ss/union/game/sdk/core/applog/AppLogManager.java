/*
 * Wraps the AppLog library in one process-wide instance. init installs an id observer and an OAID
 * observer once; each fans its callbacks out to the registered listeners before AppLog starts. The
 * getters and onEventV3 pass straight through to AppLog. Listeners are held in copy-on-write
 * lists, so the observers can loop over them while others register or unregister. That includes a
 * listener removing itself from inside its own callback.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's access to AppLog: its ids, id and OAID listeners, events.
 */
public class AppLogManager {

    private static final AppLogManager INSTANCE = new AppLogManager();

    private final List<AppLogIdUpdateListener> idListeners = new CopyOnWriteArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new CopyOnWriteArrayList<>();
    /**
     * Set under the instance lock so repeated init calls install the observers only once.
     */
    private boolean observing;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts AppLog, which issues the ids; the listeners hear of them.
     */
    public void init(Context context) {
        synchronized (this) {
            if (!observing) {
                observing = true;
                AppLog.addDataObserver(new IDataObserver() {
                    @Override
                    public void onIdLoaded(String did, String iid, String ssid) {
                        // AppLog's ssid is dropped here; listeners receive only did and iid.
                        for (AppLogIdUpdateListener listener : idListeners) {
                            listener.onIdChanged(did, iid);
                        }
                    }
                });
                AppLog.setOaidObserver(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(String oaid) {
                        for (AppLogOaidListener listener : oaidListeners) {
                            listener.onOaidLoaded(oaid);
                        }
                    }
                });
            }
        }
        // Runs on every init call, outside the lock. It prefers the application context and falls
        // back to the given one when that is null.
        AppLog.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getDid() {
        return AppLog.getDid();
    }

    public String getIid() {
        return AppLog.getIid();
    }

    public String getUserID() {
        return AppLog.getUserID();
    }

    /**
     * Adds the listener; when the ids are already known it is called at once.
     */
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        if (listener == null) {
            return;
        }
        // The listener is added before the id check, so ids loaded in between still reach it. As a
        // result, a listener can hear the same ids twice and must tolerate repeats.
        idListeners.add(listener);
        String did = AppLog.getDid();
        if (!TextUtils.isEmpty(did)) {
            listener.onIdChanged(did, AppLog.getIid());
        }
    }

    public void unRegisterIdUpdateListener(AppLogIdUpdateListener listener) {
        idListeners.remove(listener);
    }

    /**
     * Adds the listener; when the OAID is already known it is called at once.
     */
    public void registerOaidListener(AppLogOaidListener listener) {
        if (listener == null) {
            return;
        }
        oaidListeners.add(listener);
        // A null or empty OAID counts as not loaded yet, and the listener then waits for the
        // observer.
        String oaid = AppLog.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            listener.onOaidLoaded(oaid);
        }
    }

    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
