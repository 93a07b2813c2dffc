/*
 * Contract to report named exceptions, tag APM data by key and value, and check whether crash
 * statistics are enabled.
 */
package com.ss.union.game.sdk.core.base.router.service.in;

public interface ICrashRouter {
    void reportException(String name, Throwable throwable);

    void addApmTags(String key, String value);

    boolean enableCrashStatistics();
}
