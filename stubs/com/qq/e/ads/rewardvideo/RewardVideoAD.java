// Stand-in for a second ad network SDK's reward video ad: a load goes through the plugin factory.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

public class RewardVideoAD {
    private final Context context;
    private final String posId;

    public RewardVideoAD(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void loadAD() {
        GDTAdSdk.Manager manager = GDTAdSdk.getGDTAdManger();
        manager.getPM().getPOFactory().getRewardVideoADDelegate(context, manager.getAppId(), posId).loadAD();
    }
}
