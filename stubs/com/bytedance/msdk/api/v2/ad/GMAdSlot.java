// Stand-in for the mediation ad SDK: what one ad request asks for.
package com.bytedance.msdk.api.v2.ad;

public class GMAdSlot {
    public final String codeId;
    public String rewardName;
    public float rewardAmount;
    public int width;
    public int height;

    public GMAdSlot(String codeId) {
        this.codeId = codeId;
    }
}
