/*
 * Lists the SDK detection parameters as an expandable list where each key and its trimmed value
 * form a group row. Each group always has one child that repeats the value. Tapping that child
 * copies the value to the clipboard, shows a toast and reports the key through ApiLogger. The
 * parameters are taken once in the constructor, and nothing in this adapter changes the list
 * afterwards.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ClipboardUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionParam;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting.ApiLogger;

import java.util.ArrayList;
import java.util.List;

public class SdkParamsAdapter extends BaseExpandableAdapter<SdkParamsAdapter.KeyValueHolder, SdkParamsAdapter.ValueHolder> {
    private List<DetectionParam> entries = new ArrayList<>();

    public SdkParamsAdapter() {
        entries.addAll(LGDetectionManager.getDetectionParamsApi().getAllParams());
    }

    @Override
    public int getGroupCount() {
        return entries.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each parameter always has exactly one child, whatever its value is.
        return 1;
    }

    @Override
    protected KeyValueHolder createGroupHolder(View rootView) {
        return new KeyValueHolder(rootView);
    }

    @Override
    protected void bindGroupView(KeyValueHolder holder, View view, int groupPosition) {
        DetectionParam param = entries.get(groupPosition);
        holder.key.setText(param.key);
        // The value is trimmed for display, so surrounding whitespace never shows in the row.
        holder.value.setText(param.getValue().trim());
    }

    class KeyValueHolder {
        TextView key;
        TextView value;

        KeyValueHolder(View rootView){
            key = findView(rootView, "lg_bg_sdk_param_key");
            value = findView(rootView, "lg_bg_sdk_param_value");
        }
    }

    @Override
    protected ValueHolder createChildHolder(View rootView) {
        return new ValueHolder(rootView);
    }

    @Override
    protected void bindChildView(ValueHolder holder, View view, int groupPosition, int childPosition) {
        // The param is declared final so the click listener can capture it. The listener calls
        // getValue() again at click time, so the copied text is whatever the param holds then,
        // trimmed.
        final DetectionParam param = entries.get(groupPosition);
        holder.value.setText(param.getValue().trim());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.setText("label",param.getValue().trim());
                ToastUtils.getInstance().toast("该内容已经复制到剪贴板中");
                // Only the key is reported, never the copied value.
                ApiLogger.reportParamCopy(param.key);
            }
        });
    }

    @Override
    protected String getGroupLayoutName() {
        return "lg_bc_sdk_params_list_item";
    }

    @Override
    protected String getChildLayoutName() {
        return "lg_bc_sdk_params_sub_item";
    }

    class ValueHolder {
        TextView value;

        ValueHolder(View rootView){
            value = findView(rootView, "lg_bg_sdk_param_value");
        }
    }

}
