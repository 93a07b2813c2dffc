/*
 * A floating view, not an Activity, that mirrors CheckManager's visible events. Its title shows
 * the issue count, a toggle opens or closes the issue list, and three buttons open the detection
 * detail page, the SDK parameter list and the SDK version page. setContent builds the views,
 * registers this view as a CheckManager listener and fills the list once. Every later change
 * notification schedules a full rebuild on the main thread, and onDestroyed unregisters the
 * listener.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.LGAutomaticDetectionDetailFragment;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.LGAutomaticDetectionSdkParamsListFragment;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting.ApiLogger;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter.LogAdapter;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;

/**
 * 行为检测悬浮窗（悬浮 View，不是 Activity）：问题数、【打开详情】后列出问题，
 * 并可打开检测报告、SDK 参数和 SDK 版本页。
 */
public class FloatCheckActivity extends BaseFloatView implements CheckManager.CheckListener {
    private TextView titleView;
    private TextView toggleView;
    private View panel;
    private LogAdapter adapter;

    public FloatCheckActivity() {
    }

    @Override
    protected void setContent() {
        // The layout is inflated with attachToRoot set to false and then added by hand, so content
        // is the layout's own root and the lookups below search it.
        View content = LayoutInflater.from(mAct).inflate(ResourceUtils.getLayoutIdByName("lg_bc_float_check"), mRoot, false);
        mRoot.addView(content);
        titleView = (TextView) content.findViewById(ResourceUtils.getIdByName("lg_bc_float_title"));
        toggleView = (TextView) content.findViewById(ResourceUtils.getIdByName("lg_bc_float_toggle"));
        panel = content.findViewById(ResourceUtils.getIdByName("lg_bc_float_panel"));
        ExpandableListView listView = (ExpandableListView) content.findViewById(ResourceUtils.getIdByName("lg_bc_float_list"));
        adapter = new LogAdapter();
        listView.setAdapter(adapter);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the only open/closed state. Opening reports that the
                // list was shown; closing reports nothing.
                boolean open = panel.getVisibility() != View.VISIBLE;
                panel.setVisibility(open ? View.VISIBLE : View.GONE);
                toggleView.setText(ResourceUtils.getString(open ? "lg_bc_float_close" : "lg_bc_float_open"));
                if (open) {
                    ApiLogger.reportErrListShown();
                }
            }
        });
        content.findViewById(ResourceUtils.getIdByName("lg_bc_float_report")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGAutomaticDetectionDetailFragment.showFragment();
            }
        });
        content.findViewById(ResourceUtils.getIdByName("lg_bc_float_params")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OperationBuilder(LGAutomaticDetectionSdkParamsListFragment.newInstance()).show();
            }
        });
        content.findViewById(ResourceUtils.getIdByName("lg_bc_float_version")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkVersionFragment.showVersionInfo();
            }
        });

        // Registering before the first refresh means no event reported after this point is missed,
        // and the direct refresh fills in the events already present.
        CheckManager.getInstance().addListener(this);
        refresh();
    }

    /**
     * 列表与 CheckManager 的可见事件一致；事件可能在任意线程上报，统一在主线程刷新
     */
    private void refresh() {
        // Rebuilds from scratch instead of applying each change, so the list reflects
        // getVisibleEvents as they are at that moment. The title count is the adapter's group
        // count after the rebuild.
        adapter.clear();
        for (CheckEvent event : CheckManager.getInstance().getVisibleEvents()) {
            adapter.addEntry(event);
        }
        titleView.setText(String.format(ResourceUtils.getString("lg_bc_float_title_format"), adapter.getGroupCount()));
    }

    private void postRefresh() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onStart() {
        postRefresh();
    }

    @Override
    public void onRemove(int index) {
        postRefresh();
    }

    @Override
    public void onAdd(CheckEvent event) {
        postRefresh();
    }

    @Override
    public void onReset() {
        postRefresh();
    }

    @Override
    public void onDestroyed() {
        // Unregisters before the base teardown, so CheckManager stops notifying this view.
        CheckManager.getInstance().removeListener(this);
        super.onDestroyed();
    }

    @Override
    protected IFloatViewState createFloatViewStateManager() {
        return null;
    }
}
