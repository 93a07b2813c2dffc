/*
 * Resolves hostnames for the HTTP client, preferring an HTTP-DNS service once init has run and
 * otherwise using the system resolver. init sets the initialized flag and registers a
 * configuration object that supplies the context and appId. lookup chooses its path from that flag
 * and the appId. Both paths turn a null result into an empty list.
 */
package com.ss.union.game.sdk.common.net.dns;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Dns;
import com.bytedance.sdk.b.e.a.a_2;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class VDNSUtils {
    private static final String LOG_TAG = "VDNSUtils";
    private static volatile boolean initialized;

    /**
     * 初始化httpDns
     * @param context  上下文
     * @param appId 业务方id
     */
    public static synchronized void init(Context context, String appId) {
        LogUtils.log(LOG_TAG, "start init");
        // init and lookup are both synchronized on the class, so no lookup can run between setting
        // this flag and the registration below.
        initialized = true;
        // 初始化httpdns
        com.bytedance.sdk.b.a_2.a().a(new a_2() {
            @Override
            public Context a() {
                return context;
            }

            @Override
            public String b() {
                return appId;
            }

            @Override
            public boolean g() {
                return false;
            }

            @Override
            public String[] c() {
                return new String[]{
                        "dig.bdurl.net"
                };
            }

            @Override
            public String[] d() {
                return new String[]{
                };
            }
        });
    }

    static synchronized List<InetAddress> lookup(String appId, String host) {
        // Without init, or with an empty appId, the HTTP-DNS service is skipped entirely.
        if (!initialized || TextUtils.isEmpty(appId)) {
            LogUtils.log(LOG_TAG, "lookup hasInit false " + appId);
            return lookupSystem(appId, host);
        }
        LogUtils.log(LOG_TAG, "lookup hasInit true");
        return lookupWithFallback(appId, host);
    }

    private static List<InetAddress> lookupWithFallback(String appId, String host) {
        List<InetAddress> result = com.bytedance.sdk.b.a_2.a().a(appId, host);
        // A null or empty answer from the HTTP-DNS service falls through to the system resolver
        // for the same host.
        if (result == null || result.size() <= 0) {
            result = Dns.SYSTEM.lookup(host);
        }
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    private static List<InetAddress> lookupSystem(String appId, String host) {
        List<InetAddress> result = Dns.SYSTEM.lookup(host);
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }
}
