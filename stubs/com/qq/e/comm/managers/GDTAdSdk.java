// Stand-in for a second ad network SDK's entry: its manager holds the plugin manager (PM) whose
// factory the ad-network scan (core.adn.impl.GdtScanner) wraps.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.plugin.PM;

public class GDTAdSdk {
    private static final Manager manager = new Manager();

    public static void init(Context context, String appId) {
        manager.appId = appId;
    }

    public static Manager getGDTAdManger() {
        return manager;
    }

    public static class Manager {
        private final PM pm = new PM();
        private String appId;

        public PM getPM() {
            return pm;
        }

        public String getAppId() {
            return appId;
        }
    }
}
