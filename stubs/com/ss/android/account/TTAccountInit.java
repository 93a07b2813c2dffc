// Stand-in for the account SDK's start: keeps the configuration its passport requests use.
package com.ss.android.account;

import com.ss.android.TTAccountConfig;

public class TTAccountInit {
    private static volatile TTAccountConfig config;

    public static void init(TTAccountConfig accountConfig) {
        config = accountConfig;
    }

    public static TTAccountConfig getConfig() {
        return config;
    }
}
