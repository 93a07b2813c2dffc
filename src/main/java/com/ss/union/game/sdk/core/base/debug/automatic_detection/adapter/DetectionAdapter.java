/*
 * Shows a DetectionReport as a list with one row per item. Each row has a pass or fail icon, the
 * type's label and a state text; failing items also list their failed check names, one per line.
 * The adapter fills its own list from the report, and update swaps in a new report's items and
 * asks the list to redraw.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测报告列表：每类检测一行，显示结果和未通过的检测项
 */
public class DetectionAdapter extends BaseAdapter {
    private final List<DetectionItem> items = new ArrayList<>();

    public DetectionAdapter(DetectionReport report) {
        // Copies the item references into the adapter's own list, so the clear in update never
        // touches the report's list.
        items.addAll(report.items);
    }

    public void update(DetectionReport report) {
        items.clear();
        items.addAll(report.items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so every view in a reused row is set again below. This includes the
        // messages visibility, which a previous failing row may have left visible.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutIdByName("lg_automatic_detection_item"), parent, false);
        }
        DetectionItem item = items.get(position);
        boolean pass = item.getState() == LGDetectionConstant.DetectionState.PASS;
        // Views are looked up by resource name on every bind; no holder is cached in the row.
        ImageView icon = (ImageView) view.findViewById(ResourceUtils.getIdByName("lg_automatic_detection_item_icon"));
        TextView name = (TextView) view.findViewById(ResourceUtils.getIdByName("lg_automatic_detection_item_name"));
        TextView state = (TextView) view.findViewById(ResourceUtils.getIdByName("lg_automatic_detection_item_state"));
        TextView messages = (TextView) view.findViewById(ResourceUtils.getIdByName("lg_automatic_detection_item_messages"));
        icon.setImageResource(ResourceUtils.getDrawableIdByName(pass ? "lg_automatic_detection_pass" : "lg_automatic_detection_fail"));
        name.setText(item.type.label);
        state.setText(ResourceUtils.getString(pass ? "lg_automatic_detection_state_pass" : "lg_automatic_detection_state_fail"));
        messages.setText(TextUtils.join("\n", item.getMessages()));
        messages.setVisibility(pass ? View.GONE : View.VISIBLE);
        return view;
    }
}
