/*
 * A page that lists SDK parameters through SdkParamsAdapter, under the shared header with its
 * title set and its right button hidden; tapping back pops the page. initData and initListener use
 * the views that initView looks up, so initView must run first.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter.SdkParamsAdapter;

/**
 * SDK 参数列表，点击参数值复制
 */
public class LGAutomaticDetectionSdkParamsListFragment extends BaseFragment {
    private LGCommonHeaderLayout headerLayout;
    private ExpandableListView listView;

    public static LGAutomaticDetectionSdkParamsListFragment newInstance() {
        return new LGAutomaticDetectionSdkParamsListFragment();
    }

    @Override
    protected void initView() {
        headerLayout = (LGCommonHeaderLayout) findViewById("lg_automatic_detection_sdk_params_header_layout");
        listView = (ExpandableListView) findViewById("lg_automatic_detection_sdk_params_list_view");
    }

    @Override
    protected void initData() {
        // setTitle returns the header itself, which lets the right button be hidden in the same
        // chain.
        headerLayout.setTitle(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn")).setRightBtnVisibility(View.GONE);
        listView.setAdapter(new SdkParamsAdapter());
    }

    @Override
    protected void initListener() {
        headerLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_automatic_detection_sdk_params";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Returns true without reading the arguments, since the page takes no input.
        return true;
    }
}
