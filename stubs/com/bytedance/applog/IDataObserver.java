// Stand-in for the analytics SDK's id observer (com.bytedance.applog): told when the device ids are known.
package com.bytedance.applog;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);
}
