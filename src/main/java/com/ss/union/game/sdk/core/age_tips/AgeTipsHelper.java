/*
 * Holds the configured age-tip level and says whether the tip is shown. One shared instance is
 * created lazily, using double-checked locking on a volatile field. The level is therefore read
 * once, when that instance is built. Only 8, 12 and 16 count as enabled.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AgeTipsHelper {

    private static volatile AgeTipsHelper instance;

    /**
     * Read from config when the singleton is built. The field is public and mutable, so a later
     * write changes the level for every holder of the instance.
     */
    public int ageTipsType = ConfigManager.AppConfig.ageTipsType();

    public static AgeTipsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AgeTipsHelper.class) {
                if (instance == null) {
                    instance = new AgeTipsHelper(context);
                }
            }
        }
        return instance;
    }

    private AgeTipsHelper(Context context) {
    }

    public boolean isEnabled() {
        return ageTipsType == AgeTipsType.AGE_8 || ageTipsType == AgeTipsType.AGE_12 || ageTipsType == AgeTipsType.AGE_16;
    }

    /**
     * 适龄提示状态
     * -1: 适龄提示功能关闭
     * 8: 8岁提示
     * 12: 12岁提示
     * 16: 16岁提示
     */
    public interface AgeTipsType {
        // 关闭适龄提示
        int UNKNOWN = -1;
        // 8岁及以上适用
        int AGE_8 = 8;
        // 12岁及以上适用
        int AGE_12 = 12;
        // 16岁及以上适用
        int AGE_16 = 16;
    }

}
