/*
 * Supplies the HTTP client's DNS resolver: each hostname lookup goes to VDNSUtils along with the
 * app id fixed at construction.
 */
package com.ss.union.game.sdk.common.net.dns;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Dns;

import java.net.InetAddress;
import java.util.List;

/**
 * 先走httpDns，没有结果时走系统DNS
 */
public class Ok3HttpDNS implements Dns {
    private final String appId;

    public Ok3HttpDNS(String appId) {
        this.appId = appId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) {
        return VDNSUtils.lookup(appId, hostname);
    }
}
