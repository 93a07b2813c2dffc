/*
 * Plain holder for the reward reported after real-name verification; RealNameApi copies its fields
 * from the game's configured identify award, and toString lists every field by name.
 */
package com.ss.union.game.sdk.core.realName.entity;

public class LGRealNameRewardInfo {

    // 是否启用奖励
    public boolean awardEnable;
    // 奖励名称
    public String awardName;
    // 奖励图标
    public String awardIcon;
    // 奖励横幅
    public String awardBanner;
    // 横幅上的奖励名称
    public String awardNameForBanner;
    // 自定义扩展字段
    public String awardCustomInfo;

    @Override
    public String toString() {
        return "LGRealNameRewardInfo{" +
                "awardEnable=" + awardEnable +
                ", awardName='" + awardName + '\'' +
                ", awardIcon='" + awardIcon + '\'' +
                ", awardBanner='" + awardBanner + '\'' +
                ", awardNameForBanner='" + awardNameForBanner + '\'' +
                ", awardCustomInfo='" + awardCustomInfo + '\'' +
                '}';
    }
}
