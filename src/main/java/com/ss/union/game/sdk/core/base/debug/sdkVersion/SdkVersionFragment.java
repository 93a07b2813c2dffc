/*
 * Shows a fragment listing the version of each bundled SDK, one "name：version" line per SDK.
 * showVersionInfo wraps a new instance in OperationBuilder and shows it. initView looks up the
 * close button and the text view and makes the text scrollable. initData fills the text and
 * initListener binds the close button to back(). Both of those use the fields that initView sets,
 * so they depend on it running first.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

/**
 * SDK版本号信息显示页面
 */
public class SdkVersionFragment extends BaseFragment {
    // 关闭按钮
    View closeButton;
    // 说明内容
    TextView contentView;

    /**
     * Static entry point, so callers never create or configure the fragment themselves.
     */
    public static void showVersionInfo() {
        new OperationBuilder(new SdkVersionFragment()).show();
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
        // The cast assumes the view under this id is a TextView and throws ClassCastException if
        // it is not.
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // 设置滚动条，在文本较多时可以滑动查看
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // 拼接各SDK版本信息
        StringBuilder sb = new StringBuilder();
        // LightGameSDK版本
        sb.append("LightGameSDK：")
            .append(SDKVersion.LG_SDK_VERSION_NAME)
            // 换行
            .append("\n")
            // 穿山甲M版本
            .append("穿山甲M：")
            .append(SDKVersion.SDK_VERSION_AD_MEDIATION)
            // 换行
            .append("\n")
            // 穿山甲版本
            .append("穿山甲：")
            .append(SDKVersion.SDK_VERSION_AD_PANGOLIN)
            // 换行
            .append("\n")
            // 深度转化
            .append("深度转化：")
            .append(SDKVersion.SDK_VERSION_APPLOG)
            // 换行
            .append("\n")
            // 安全GPSDK
            .append("安全GPSDK：")
            .append(SDKVersion.SDK_VERSION_GAME_PROTECT)
            // 换行
            .append("\n")
            // 安全CPSDK
            .append("安全CPSDK：")
            .append(SDKVersion.SDK_VERSION_GAME_PROTECT_WORDS)
            // 换行
            .append("\n")
            // 游戏保护
            .append("游戏保护CGSDK：")
            .append(SDKVersion.SDK_VERSION_CGSDK)
            // 换行
            .append("\n")
            // 推送
            .append("Push SDK：")
            .append(SDKVersion.SDK_VERSION_PUSH)
            // 换行
            .append("\n")
            // 性能数据监控系统
            .append("APM SDK：")
            .append(SDKVersion.SDK_VERSION_APM)
            // 换行
            .append("\n")
            // 手机号一键登录
            .append("手机一键登录 SDK：" + SDKVersion.SDK_VERSION_ONE_KEY_LOGIN)
            // 换行
            .append("\n")
            // 抖音登录
            .append("抖音登录 SDK：" + SDKVersion.SDK_VERSION_TIKTOK_LOGIN)
            // 换行
            .append("\n")
            // 滑块验证
            .append("滑块验证 SDK：" + SDKVersion.SDK_VERSION_BD_TURNING);

        // Only the last line has no trailing newline, and the text is set once per initData call.
        contentView.setText(sb.toString());
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through back() and does not touch the fragment's views.
                back();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        // Returns a layout resource name rather than a numeric id.
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle argument) {
        return true;
    }

    @Override
    protected void loadData() {

    }

}
