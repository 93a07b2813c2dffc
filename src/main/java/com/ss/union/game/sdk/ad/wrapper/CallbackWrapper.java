/*
 * Guards game callbacks with a dynamic proxy. The proxy implements the one given interface and
 * forwards every call to the game's object, including equals, hashCode and toString.
 */
package com.ss.union.game.sdk.ad.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.log.AdLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 游戏回调的包装：转发每个回调，游戏回调内抛出的异常只记日志，不传回SDK
 */
public class CallbackWrapper {

    protected static Object wrap(Class<?> type, final Object callback) {
        if (callback == null) {
            return null;
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(callback, args);
                } catch (InvocationTargetException e) {
                    AdLogger.log("exception in " + method.getName() + " of the game's callback: " + e.getCause());
                    return null;
                }
            }
        });
    }
}
