/*
 * Image view that shows the age-tip badge for the configured level and reports show and click
 * events for its page. Callers may set a click listener and then call init with the page. init
 * reads the shared AgeTipsHelper and stops at once when the tip is off. Otherwise it picks the
 * drawable, reports one show event keyed by page and level, and wraps the caller's listener so
 * that login-page clicks are also reported.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.age_tips.AgeTipsHelper.AgeTipsType;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 适龄提示Image控件
 */
public class AgeTipsImageView extends ImageView {
    /**
     * Kept here rather than on the view so the wrapper set in init can call it. A listener set
     * after init still runs, because the wrapper reads this field at click time.
     */
    private OnClickListener clickListener;

    public AgeTipsImageView(Context context) {
        this(context, null);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener. Calling super here would replace the reporting wrapper
        // installed by init.
        clickListener = l;
    }

    public interface PageFrom {
        // 启动广告页
        int SPLASH = 1;
        // 登录页面
        int LOGIN = 2;
    }

    /**
     * @param pageFrom 当前所位于页面 {@link PageFrom}
     */
    public void init(final Context context, final int pageFrom) {
        final AgeTipsHelper helper = AgeTipsHelper.getInstance(context);
        // When disabled, init returns before changing visibility or listeners. The view keeps
        // whatever visibility its layout gave it, and no events are sent.
        if (!helper.isEnabled()) {
            return;
        }
        AgeTipsTracker.init(ConfigManager.AppConfig.appName());
        //根据适龄提示的不同类型来设置控件显示图片
        switch (helper.ageTipsType) {
            case AgeTipsType.AGE_8:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_8_tips"));
                break;
            case AgeTipsType.AGE_12:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_12_tips"));
                break;
            case AgeTipsType.AGE_16:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_16_tips"));
                break;
            default:
                setVisibility(GONE);
                break;
        }
        //根据不同的页面，上报相应数据
        if (pageFrom == PageFrom.SPLASH) {
            switch (helper.ageTipsType) {
                case AgeTipsType.AGE_8:
                    AgeTipsTracker.trackShow("video_eight_show");
                    break;
                case AgeTipsType.AGE_12:
                    AgeTipsTracker.trackShow("video_twelve_show");
                    break;
                case AgeTipsType.AGE_16:
                    AgeTipsTracker.trackShow("video_sixteen_show");
                    break;
                default:
                    break;
            }

        } else if (pageFrom == PageFrom.LOGIN) {
            switch (helper.ageTipsType) {
                case AgeTipsType.AGE_8:
                    AgeTipsTracker.trackShow("eight_show");
                    break;
                case AgeTipsType.AGE_12:
                    AgeTipsTracker.trackShow("twelve_show");
                    break;
                case AgeTipsType.AGE_16:
                    AgeTipsTracker.trackShow("sixteen_show");
                    break;
                default:
                    break;
            }

        }

        // 设置点击事件
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the click report. helper and pageFrom are
                // the values captured from this init call.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // 仅登录页上报点击
                if (pageFrom == PageFrom.LOGIN) {
                    switch (helper.ageTipsType) {
                        case AgeTipsType.AGE_8:
                            AgeTipsTracker.trackClick("eight_click");
                            break;
                        case AgeTipsType.AGE_12:
                            AgeTipsTracker.trackClick("twelve_click");
                            break;
                        case AgeTipsType.AGE_16:
                            AgeTipsTracker.trackClick("sixteen_click");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
