// Stand-in for a second ad network SDK's factory of ad delegates.
package com.qq.e.comm.pi;

import android.content.Context;

public interface POFactory {

    RewardVideoADDelegate getRewardVideoADDelegate(Context context, String appId, String posId);

    interface RewardVideoADDelegate {
        void loadAD();
    }
}
