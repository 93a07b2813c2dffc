// Stand-in for the app-download library used by the ad SDK: accepts its configuration and logs.
package com.ss.android.downloadlib;

import android.content.Context;
import android.util.Log;

import com.ss.android.download.api.config.IDownloadCustomChecker;

public class TTDownloader {
    private static final TTDownloader instance = new TTDownloader();

    private final Configure configure = new Configure();

    public static TTDownloader inst(Context context) {
        return instance;
    }

    public Configure getDownloadConfigure() {
        return configure;
    }

    public static class Configure {
        private IDownloadCustomChecker checker;

        public Configure setDownloadCustomChecker(IDownloadCustomChecker checker) {
            this.checker = checker;
            Log.d("TTDownloader", "custom checker set, upgrade checker open: " + checker.isOpenUpgradeChecker());
            return this;
        }
    }
}
