package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

/**
 * SDK版本号信息显示页面
 */
public class SdkVersionFragment extends BaseFragment {
    // 关闭按钮
    View closeButton;
    // 说明内容
    TextView contentView;

    public static void showVersionInfo() {
        new OperationBuilder(new SdkVersionFragment()).show();
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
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
            .append("2.4.2.1")
            // 换行
            .append("\n")
            // 穿山甲M版本
            .append("穿山甲M：")
            .append("3.1.0.1")
            // 换行
            .append("\n")
            // 穿山甲版本
            .append("穿山甲：")
            .append("4.0.2.1")
            // 换行
            .append("\n")
            // 深度转化
            .append("深度转化：")
            .append("6.8.0")
            // 换行
            .append("\n")
            // 安全GPSDK
            .append("安全GPSDK：")
            .append("1.6.1")
            // 换行
            .append("\n")
            // 安全CPSDK
            .append("安全CPSDK：")
            .append("0.0.7")
            // 换行
            .append("\n")
            // 游戏保护
            .append("游戏保护CGSDK：")
            .append("1.0.3")
            // 换行
            .append("\n")
            // 推送
            .append("Push SDK：")
            .append("3.4.6")
            // 换行
            .append("\n")
            // 性能数据监控系统
            .append("APM SDK：")
            .append("1.4.0")
            // 换行
            .append("\n")
            // 手机号一键登录
            .append("手机一键登录 SDK：0.0.1.4")
            // 换行
            .append("\n")
            // 抖音登录
            .append("抖音登录 SDK：0.0.1.3")
            // 换行
            .append("\n")
            // 滑块验证
            .append("滑块验证 SDK：1.1.1-alpha.0");

        contentView.setText(sb.toString());
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected String getLayoutId() {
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
