/*
 * Wraps the TNC service behind an initialized flag. init sets the flag and registers a
 * configuration object carrying the context and appId, and every other method checks the flag
 * first. Before init, filterUrl returns URLs unchanged and the two report methods only log. All
 * methods are synchronized on the class, so URL rewriting and result reports run one at a time
 * across threads.
 */
package com.ss.union.game.sdk.common.net.tnc;

import android.content.Context;

import com.bytedance.sdk.adtnc.sdk.a.b_2;
import com.bytedance.sdk.adtnc.sdk.b.a_2;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class VTncUtils {
    public static final String TAG = "VTncUtils";
    private static volatile boolean initialized;

    /**
     * 初始化TNC
     *
     * @param context 上下文
     * @param appId   业务方id
     */
    public static synchronized void init(Context context, String appId) {
        // The flag is set before registration, but the class lock keeps the other methods waiting
        // until registration finishes.
        initialized = true;
        LogUtils.log(TAG, "start init");
        com.bytedance.sdk.adtnc.a_2.a().a(new a_2() {
            @Override
            public Context a() {
                return context;
            }

            @Override
            public boolean b() {
                return true;
            }

            @Override
            public String[] g() {
                return new String[]{
                        "dm.toutiao.com",
                        "dm-hl.toutiao.com",
                        "dm-lq.toutiao.com"
                };
            }

            @Override
            public String c() {
                return appId;
            }

            @Override
            public int d() {
                return 0;
            }
        });
    }

    /**
     * Rewrites the url through TNC once initialized, otherwise returns it unchanged.
     *
     * @param oldUrl old Url
     * @return the url to request
     */
    public static synchronized String filterUrl(String appId, String oldUrl) {
        if (!initialized) {
            LogUtils.log(TAG, "filterUrl has Init false");
            return oldUrl;
        }
        LogUtils.log(TAG, "filterUrl has Init true");
        // Returns whatever the TNC service gives back. Ok3TNCInterceptor compares it by string
        // equality to decide whether to rebuild the request.
        return com.bytedance.sdk.adtnc.a_2.a().a(appId, oldUrl);
    }

    public static synchronized void onResponse(String appId, com.bytedance.sdk.adtnc.sdk.a.a_2 tncRequest, b_2 tncResponse) {
        if (!initialized) {
            LogUtils.log(TAG, "onResponse Init false");
            return;
        }
        LogUtils.log(TAG, "onResponse Init true");
        com.bytedance.sdk.adtnc.a_2.a().a(appId, tncRequest, tncResponse);
    }

    public static synchronized void onError(String appId, com.bytedance.sdk.adtnc.sdk.a.a_2 tncRequest, Throwable e) {
        if (!initialized) {
            LogUtils.log(TAG, "onError Init false");
            return;
        }
        LogUtils.log(TAG, "onError Init true");
        // Exceptions while reporting a failure are swallowed, so they cannot replace the failure
        // that the interceptor rethrows.
        try {
            com.bytedance.sdk.adtnc.a_2.a().a(appId, tncRequest, e);
        } catch (Throwable ignore) {
        }

    }
}
