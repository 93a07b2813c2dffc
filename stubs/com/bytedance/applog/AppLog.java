// Stand-in for the analytics SDK's AppLog (com.bytedance.applog.AppLog): issues the device ids
// (did, iid, ssid, user unique id, udids, OAID) once, keeps them in SharedPreferences, tells its
// observers and writes events to logcat.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    private static final String TAG = "AppLog";
    private static final String SP_NAME = "applog_stand_in";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static final List<IOaidObserver> oaidObservers = new CopyOnWriteArrayList<>();

    private static volatile String did;
    private static volatile String iid;
    private static volatile String ssid;
    private static volatile String userUniqueId;
    private static volatile String clientUdid;
    private static volatile String openUdid;
    private static volatile String oaid;

    /**
     * Loads the ids kept from an earlier start, makes the missing ones, and tells the observers
     * when the ids are new to this process.
     */
    public static void init(Context context) {
        boolean changed;
        synchronized (AppLog.class) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String oldDid = did;
            String oldOaid = oaid;
            // In the real AppLog the did and iid come from device registration with the analytics
            // server; this stub makes each one locally as a random 16-digit number and keeps it in
            // SharedPreferences.
            did = load(sp, "did", numericId());
            iid = load(sp, "iid", numericId());
            ssid = load(sp, "ssid", UUID.randomUUID().toString());
            userUniqueId = load(sp, "user_unique_id", UUID.randomUUID().toString());
            clientUdid = load(sp, "client_udid", UUID.randomUUID().toString());
            openUdid = load(sp, "openudid", Long.toHexString(RANDOM.nextLong()));
            oaid = load(sp, "oaid", UUID.randomUUID().toString());
            changed = !did.equals(oldDid) || !oaid.equals(oldOaid);
        }
        Log.d(TAG, "ids did=" + did + " iid=" + iid + " ssid=" + ssid);
        if (changed) {
            for (IDataObserver observer : dataObservers) {
                observer.onIdLoaded(did, iid, ssid);
            }
            for (IOaidObserver observer : oaidObservers) {
                observer.onOaidLoaded(oaid);
            }
        }
    }

    private static String load(SharedPreferences sp, String key, String made) {
        String value = sp.getString(key, null);
        if (value == null || value.length() == 0) {
            value = made;
            sp.edit().putString(key, value).commit();
        }
        return value;
    }

    private static String numericId() {
        return String.valueOf(1000000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000000000L);
    }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObservers.add(observer);
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    public static String getUserID() {
        return userUniqueId;
    }

    public static String getClientUdid() {
        return clientUdid;
    }

    public static String getOpenUdid() {
        return openUdid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void onEventV3(String event, JSONObject params) {
        // The real AppLog queues the event for upload to its analytics server; this stub sends
        // nothing.
        Log.d(TAG, "onEventV3 " + event + " " + params);
    }
}
