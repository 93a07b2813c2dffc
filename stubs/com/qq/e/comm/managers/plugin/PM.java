// Stand-in for a second ad network SDK's plugin manager: hands out the factory of ad delegates.
package com.qq.e.comm.managers.plugin;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.pi.POFactory;

public class PM {
    // An instance of a subclass: the scan builds its proxy from the interfaces of the factory's superclass.
    private POFactory factory = new Factory() {
    };

    public POFactory getPOFactory() {
        return factory;
    }

    static class Factory implements POFactory {
        @Override
        public RewardVideoADDelegate getRewardVideoADDelegate(Context context, String appId, final String posId) {
            return new RewardVideoADDelegate() {
                @Override
                public void loadAD() {
                    Log.d("GDTAdSdk", "loadAD reward video " + posId);
                }
            };
        }
    }
}
