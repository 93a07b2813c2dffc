/*
 * Detail page for one CheckError. show hands the error straight to a new fragment and opens it
 * through OperationBuilder. initData then fills in the title, message, extra detail, suggestion
 * and document link, and reports that the detail was shown. Tapping the link reports the click and
 * asks the system to open the document URL.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting.ApiLogger;

/**
 * 检测窗口中一条报错的详情页
 */
public class BCLogDetailFragment extends BaseFragment {
    private CheckError error;
    private View backView;
    private TextView titleView;
    private TextView detailView;
    private TextView extraView;
    private TextView solutionView;
    private TextView docView;

    // fromWindow/index: as the list passes them; the page only needs the error
    public static void show(boolean fromWindow, CheckError error, int index) {
        // With no error there is nothing to display, so no page opens.
        if (error == null) {
            return;
        }
        BCLogDetailFragment fragment = new BCLogDetailFragment();
        // The error goes into the field, not into the argument Bundle, so initArgument has nothing
        // to read.
        fragment.error = error;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected void initView() {
        backView = findViewById("lg_bc_detail_back");
        titleView = (TextView) findViewById("lg_bc_detail_title");
        detailView = (TextView) findViewById("lg_bc_detail_detail");
        extraView = (TextView) findViewById("lg_bc_detail_extra");
        solutionView = (TextView) findViewById("lg_bc_detail_solution");
        docView = (TextView) findViewById("lg_bc_detail_doc");
    }

    @Override
    protected void initData() {
        // The title joins describeType, the module, the error word with the code appended, and the
        // blocking mark only when block is set. For example, with module ad, code 3 and a blocking
        // error, the part after describeType reads "ad 错误3（阻塞）".
        titleView.setText(error.describeType() + " " + error.module + " 错误" + error.code + (error.block ? "（阻塞）" : ""));
        detailView.setText(error.getMessage());
        // 权限检测：detail 为已检测到的权限，extraDetail 为尚未检测到的权限
        extraView.setText("已检测到：\n\n" + error.detail + "尚未检测到：\n\n" + error.extraDetail);
        extraView.setVisibility(error.extraDetail == null ? View.GONE : View.VISIBLE);
        solutionView.setText("建议：" + error.solution);
        docView.setText(error.doc);
        docView.setVisibility(TextUtils.isEmpty(error.doc) ? View.GONE : View.VISIBLE);
        ApiLogger.reportErrDetailShown(error.type, error.module, error.code);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        docView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiLogger.reportGuideUrlClick(error.type, error.module, error.code);
                // The click is reported before the launch, so it is logged even if no app can open
                // the URL. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is
                // not an Activity, and any launch failure is dropped.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(error.doc));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutId() {
        return "lg_bc_log_detail";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }
}
