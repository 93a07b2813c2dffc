// Stand-in for the analytics SDK's OAID observer (com.bytedance.applog): told when the OAID is known.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(String oaid);
}
