package com.ss.union.game.sdk.core.applog;

public interface AppLogIdUpdateListener {
    /**
     * The ids are known or changed.
     */
    void onIdChanged(String did, String iid);
}
