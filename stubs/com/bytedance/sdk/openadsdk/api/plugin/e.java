// Stand-in for the ad network SDK's plugin settings holder, whose static map the ad-network scan reads
// the "appid" from (core.adn.impl.PangleScanner).
package com.bytedance.sdk.openadsdk.api.plugin;

import java.util.HashMap;
import java.util.Map;

public final class e {
    public static final Map a = new HashMap<String, String>();
}
