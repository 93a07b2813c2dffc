// Stand-in for the app-download library used by the ad SDK: its custom checker hook.
package com.ss.android.download.api.config;

public interface IDownloadCustomChecker {
    boolean isOpenUpgradeChecker();
}
