// Stand-in for the push SDK's event tracker hook (com.bytedance.push.ITracker).
package com.bytedance.push;

import org.json.JSONObject;

public interface ITracker {
    void onEvent(String tag, JSONObject deviceParams);
}
