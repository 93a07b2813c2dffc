// Stand-in for the slider captcha's result callback: a(code, token, extra) passed, a(code) failed.
package com.bytedance.bdturing;

public interface b_2 {
    void a(int code, String token, String extra);

    void a(int code);
}
