// Stand-in for the slider captcha service (the captcha SDK's manager, under its obfuscated name): keeps the
// config and lets every check pass.
package com.bytedance.bdturing;

import android.app.Activity;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private c_2 config;

    public static a_2 a() {
        return INSTANCE;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }

    public void a(Activity activity, int type, b_2 callback) {
        callback.a(0, "", "");
    }
}
