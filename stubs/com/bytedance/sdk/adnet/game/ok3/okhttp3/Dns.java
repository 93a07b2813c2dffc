// Stand-in for the vendor-packaged okhttp3 Dns; SYSTEM hands on to okhttp3.Dns.SYSTEM.
// Unlike okhttp3, lookup declares no UnknownHostException: an unknown host answers an empty list.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public interface Dns {
    Dns SYSTEM = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) {
            try {
                return okhttp3.Dns.SYSTEM.lookup(hostname);
            } catch (UnknownHostException e) {
                return new ArrayList<>();
            }
        }
    };

    List<InetAddress> lookup(String hostname);
}
