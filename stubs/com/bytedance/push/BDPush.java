// Stand-in for the push SDK's entry (com.bytedance.push.BDPush), which can't be had here: keeps the configuration
// it is given, registers the device when started with its ids, keeps the red badge settings, and hands a message
// given to it (arrived, or its notification clicked) to the configured listeners once the device is registered.
package com.bytedance.push;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

public class BDPush {
    private static final String TAG = "BDPush";
    private static final Service SERVICE = new Service();
    private static volatile Configuration configuration;

    public static void initOnApplication(Configuration configuration) {
        if (configuration == null || configuration.application == null || configuration.appId <= 0) {
            throw new IllegalArgumentException("push configuration needs an application and an app id");
        }
        BDPush.configuration = configuration;
        SERVICE.did = null;
        Log.d(TAG, "init appId=" + configuration.appId + " host=" + configuration.host + " channel="
                + configuration.channel + " autoStart=" + configuration.autoStart);
    }

    public static Service getService() {
        return SERVICE;
    }

    /** A message reaches this device: the arrive listener hears it. False while the device is not registered. */
    public static boolean messageArrived(int from, PushBody body) {
        Configuration config = configuration;
        if (config == null || SERVICE.did == null || config.arriveListener == null) {
            return false;
        }
        config.arriveListener.onPushArrive(config.application, from, body);
        return true;
    }

    /** The user clicks the notification of a message: the click listener hears it. */
    public static boolean notificationClicked(int from, PushBody body) {
        Configuration config = configuration;
        if (config == null || SERVICE.did == null || config.clickListener == null) {
            return false;
        }
        config.clickListener.onPushClick(config.application, from, body);
        return true;
    }

    public static class Service {
        public volatile String did;
        public volatile boolean redBadgeEnabled;
        public volatile int redBadgeNumber;

        /** Registers the device (needs init and the device ids). */
        public void start(android.content.Context context, String did, String iid, String clientUdid, String openUdid,
                          String userId) {
            if (configuration == null || TextUtils.isEmpty(did) || TextUtils.isEmpty(iid)) {
                Log.d(TAG, "start refused: not initialised or no device ids");
                return;
            }
            // The real push service registers the device with its push server; this stub only
            // stores the did, which messageArrived and notificationClicked then require.
            this.did = did;
            Log.d(TAG, "registered did=" + did + " iid=" + iid + " userId=" + userId);
        }

        public void enableRedBadgeWithDefaultStrategy(android.content.Context context, boolean enable) {
            redBadgeEnabled = enable;
        }

        public void setRedBadgeNumber(android.content.Context context, int number) {
            // Only the number is kept, with negatives raised to 0; the real service also shows it
            // as a badge on the launcher icon, and this stub does not.
            redBadgeNumber = Math.max(0, number);
        }
    }

    public static class Configuration {
        final Application application;
        final int appId;
        final String host;
        String channel;
        boolean autoStart = true;
        boolean debug;
        OnPushClickListener clickListener;
        OnPushArriveListener arriveListener;
        ITracker tracker;

        private Configuration(Application application, int appId, String host) {
            this.application = application;
            this.appId = appId;
            this.host = host;
        }

        public static class Builder {
            private final Configuration configuration;

            private Builder(Configuration configuration) {
                this.configuration = configuration;
            }

            public static Builder create(Application application, int appId, String host) {
                return new Builder(new Configuration(application, appId, host));
            }

            public Builder channel(String channel) {
                configuration.channel = channel;
                return this;
            }

            public Builder autoStart(boolean autoStart) {
                configuration.autoStart = autoStart;
                return this;
            }

            public Builder debug(boolean debug) {
                configuration.debug = debug;
                return this;
            }

            public Builder onPushClickListener(OnPushClickListener listener) {
                configuration.clickListener = listener;
                return this;
            }

            public Builder onPushArriveListener(OnPushArriveListener listener) {
                configuration.arriveListener = listener;
                return this;
            }

            public Builder tracker(ITracker tracker) {
                configuration.tracker = tracker;
                return this;
            }

            public Configuration build() {
                return configuration;
            }
        }
    }
}
