/*
 * Builds and shows the real-name verification window, choosing an award-style or plain fragment
 * from the game option config. checkDeviceRealName passes straight through to RealNameApi.
 * showRealNameWindow always turns the hint request on and shows the fragment through
 * OperationBuilder. createRealNameFragment returns the fragment unshown, so callers can push it
 * into their own navigation.
 */
package com.ss.union.game.sdk.core.realName;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.request.RealNameApi;
import com.ss.union.game.sdk.core.realName.fragment.AwardRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.NormalRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

public class RealNameManager {
    /**
     * 检查设备实名状态
     * @param realNameCallback realNameCallback
     */
    public static void checkDeviceRealName(CheckDeviceRealNameCallback realNameCallback) {
        RealNameApi.checkDeviceRealName(realNameCallback);
    }

    /**
     * 默认展示实名制弹窗
     * openLocation:显示实名制的位置
     * realNameCallback 回调
     */
    public static void showRealNameWindow(int openLocation,LGRealNameCallback realNameCallback) {
        // Always passes true for isNeedRequestHint; callers that need false must use
        // createRealNameFragment.
        new OperationBuilder(createRealNameFragment(openLocation,true,realNameCallback)).show();
    }

    public static RealNameFragment createRealNameFragment(int openLocation,
                                                          boolean isNeedRequestHint,
                                                          LGRealNameCallback realNameCallback){
        RealNameFragment realNameFragment;
        // An enabled award takes precedence, and the identify style setting is read only when no
        // award is configured.
        if (GameOptionConfig.GameOption.IdentifyAward.awardEnable()) {
            String titleAward = GameOptionConfig.GameOption.IdentifyAward.awardName();
            String iconAward = GameOptionConfig.GameOption.IdentifyAward.awardIcon();
            String bannerAward = GameOptionConfig.GameOption.IdentifyAward.awardBanner();
            String bannerTitle = GameOptionConfig.GameOption.IdentifyAward.awardNameForBanner();
            String customInfo = GameOptionConfig.GameOption.IdentifyAward.awardCustomInfo();

            // 配置了横幅时用横幅样式(2)，否则用图标样式(1)
            int style = !TextUtils.isEmpty(bannerAward) ? AwardRealNameFragment.bannerStyle : AwardRealNameFragment.iconStyle;
            String award = !TextUtils.isEmpty(bannerAward) ? bannerAward : iconAward;
            String realTitleAward = !TextUtils.isEmpty(bannerAward) ? bannerTitle : titleAward;

            realNameFragment = AwardRealNameFragment.newInstance(openLocation,
                    isNeedRequestHint, style, realTitleAward, award, customInfo, realNameCallback);
        } else {
            // Only the exact string "default1" selects defaultStyle1; any other value, including
            // null or empty, selects defaultStyle2.
            int realNameStyle = TextUtils.equals("default1", GameOptionConfig.GameOption.AntiAddiction.IdentifyConfig.getIdentifyStyle()) ?
                    NormalRealNameFragment.defaultStyle1 : NormalRealNameFragment.defaultStyle2;
            realNameFragment = NormalRealNameFragment.newInstance(openLocation, isNeedRequestHint, realNameStyle,realNameCallback);
        }
        return realNameFragment;
    }
}
