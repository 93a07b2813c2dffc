/*
 * Shows behaviour-check events as an expandable list with one group row per event and at most one
 * child row describing that event's error. The group row shows the source label, the formatted
 * timestamp and an icon picked from the source. The child row shows the trace, the message, the
 * solution and a level-specific icon and colour, and tapping it opens BCLogDetailFragment. The
 * constructor takes a snapshot of CheckManager's visible events. After that, only addEntry,
 * removeEntry and clear change the list, and each of them calls notifyDataSetChanged so the view
 * re-reads the counts.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BCLogDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseExpandableAdapter<LogAdapter.ModuleHolder, LogAdapter.DetailHolder> {
    /**
     * Holds the events in display order, and a group position is an index into this list;
     * removeEntry throws for an index outside it.
     */
    List<CheckEvent> entries = new ArrayList<>();

    public LogAdapter() {
        entries.addAll(CheckManager.getInstance().getVisibleEvents());
    }

    public void clear() {
        entries.clear();
        notifyDataSetChanged();
    }

    public void addEntry(CheckEvent event) {
        entries.add(event);
        this.notifyDataSetChanged();
    }

    public void removeEntry(int index) {
        entries.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return entries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An event gets a child only when its error is non-null, which is why bindChildView reads
        // event.error without checking it.
        return entries.get(groupPosition).error != null ? 1 : 0;
    }

    @Override
    protected ModuleHolder createGroupHolder(View rootView) {
        return new ModuleHolder(rootView);
    }

    @Override
    protected void bindGroupView(ModuleHolder holder, View view, int position) {
        CheckEvent event = entries.get(position);
        holder.moduleName.setText("业务模块：" + event.source.getLabel());
        holder.time.setText(DateUtils.formatDateTime(event.timestamp));
        // The four ad sources share one icon, and any source not matched here, including ones
        // added later, falls through to the init icon.
        if (event.source == CheckSource.ACCOUNT) {
            // 账号
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_account"));
        } else if (event.source == CheckSource.PAY) {
            // 支付
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_pay"));
        } else if (event.source == CheckSource.FULL_SCREEN_AD || event.source == CheckSource.REWARD_VIDEO_AD || event.source == CheckSource.SPLASH_AD || event.source == CheckSource.BANNER_AD){
            // 广告
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_ad"));
        } else {
            // 初始化相关
            holder.moduleIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_bc_init"));
        }
    }

    @Override
    protected DetailHolder createChildHolder(View rootView) {
        return new DetailHolder(rootView);
    }

    @Override
    protected void bindChildView(DetailHolder holder, View view, final int groupPosition, int childPosition) {
        CheckEvent event = entries.get(groupPosition);
        // The click reads the list again with the captured position, so the bounds check covers
        // entries removed or cleared after binding. A shift in the list can make it open a
        // different entry's error.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entries != null && entries.size() > groupPosition) {
                    BCLogDetailFragment.show(false, entries.get(groupPosition).error, groupPosition);
                }
            }
        });
        // Both branches set the visibility, so the trace view never keeps a state left from an
        // earlier bind.
        SpannableStringBuilder traceBuilder = event.error.buildHighlight();
        if (traceBuilder == null) {
            holder.trace.setVisibility(View.GONE);
        } else {
            holder.trace.setVisibility(View.VISIBLE);
            holder.trace.setText(traceBuilder);
        }
        // Any level other than WARNING is drawn as an error in red, with the error code added to
        // the label.
        if (event.level == CheckEvent.EventLevel.WARNING) {
            holder.icon.setImageResource(ResourceUtils.getDrawableIdByName("lg_automatic_detection_warning"));
            // The colours are ARGB: 0xFFFFFF00 is opaque yellow and 0xFFFF0000 is opaque red.
            holder.icon.setColorFilter(0xFFFFFF00);
            holder.errorLabel.setText("警告：" + event.error.getMessage());
            holder.errorLabel.setTextColor(0xFFFFFF00);

            // The int subtraction runs before the string concatenation, so retryCount 3 and
            // repeatCount 1 give "2/3".
            holder.warningCount.setText(event.retryCount - event.repeatCount + "/" + event.retryCount);
            holder.warningCount.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageResource(ResourceUtils.getDrawableIdByName("lg_automatic_detection_fail"));
            holder.icon.setColorFilter(0xFFFF0000);
            holder.errorLabel.setText("报错：" + event.error.getMessage() + " - 错误" + event.error.code);
            holder.errorLabel.setTextColor(0xFFFF0000);

            holder.warningCount.setVisibility(View.GONE);
        }
        holder.errorDetail.setText("原因：" + event.error.solution);
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_log_list_item";
    }

    @Override
    protected String getChildLayoutName() {
        return "lg_bc_log_list_sub_item";
    }

    /**
     * Looks up the group-row views by resource name in the lg_bc_log_list_item layout.
     */
    class ModuleHolder {
        ImageView moduleIcon;
        TextView moduleName;
        TextView time;

        public ModuleHolder(View rootView) {
            moduleIcon = findView(rootView,"lg_bc_module_type_iv");
            moduleName = findView(rootView,"lg_bg_log_item_module");
            time = findView(rootView,"lg_bc_error_time");
        }
    }

    /**
     * Looks up the child-row views by resource name in the lg_bc_log_list_sub_item layout.
     */
    class DetailHolder {
        TextView trace;
        TextView errorDetail;
        TextView errorLabel;
        ImageView icon;
        TextView warningCount;

        public DetailHolder(View rootView) {
            trace = findView(rootView,"lg_bg_log_item_trace");
            errorDetail = findView(rootView,"lg_bg_log_item_error_detail");
            errorLabel = findView(rootView,"lg_bc_error_label");
            icon = findView(rootView,"lg_bc_error_iv");
            warningCount = findView(rootView,"lg_bc_warning_number");
        }
    }
}
