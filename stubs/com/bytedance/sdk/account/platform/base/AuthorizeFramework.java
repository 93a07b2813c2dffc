// Stand-in for the sign-in platform's framework: keeps the services made by the initers it is given.
package com.bytedance.sdk.account.platform.base;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;

import java.util.HashMap;
import java.util.Map;

public class AuthorizeFramework {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized void init(Context context, OnekeyLoginServiceIniter[] initers) {
        for (OnekeyLoginServiceIniter initer : initers) {
            SERVICES.put(IOnekeyLoginService.class, initer.create(context));
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
