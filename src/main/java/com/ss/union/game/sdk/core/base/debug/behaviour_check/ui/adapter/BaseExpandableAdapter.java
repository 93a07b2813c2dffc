/*
 * Base for expandable list adapters that use the view-holder pattern. A subclass names the group
 * and child layouts, creates a holder from a freshly inflated row, and binds data into that holder
 * by position. When no recycled view is offered, a row is inflated by layout name; otherwise its
 * holder is read back from the view's tag.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 按布局名创建分组/子项视图，holder 存在 tag 中
 */
public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    protected abstract G createGroupHolder(View rootView);

    protected abstract void bindGroupView(G holder, View view, int groupPosition);

    protected abstract C createChildHolder(View rootView);

    protected abstract void bindChildView(C holder, View view, int groupPosition, int childPosition);

    protected abstract String getGroupLayoutName();

    protected abstract String getChildLayoutName();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, String idName) {
        return (T) root.findViewById(ResourceUtils.getIdByName(idName));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        G holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutIdByName(getGroupLayoutName()), parent, false);
            holder = createGroupHolder(view);
            view.setTag(holder);
        } else {
            // The unchecked cast relies on every recycled group view having come from this method,
            // with a G holder in its tag.
            holder = (G) view.getTag();
        }
        bindGroupView(holder, view, groupPosition);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        C holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutIdByName(getChildLayoutName()), parent, false);
            holder = createChildHolder(view);
            view.setTag(holder);
        } else {
            // Child views rely on the same rule, with a C holder in the tag.
            holder = (C) view.getTag();
        }
        bindChildView(holder, view, groupPosition, childPosition);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects and ids are plain positions, so ids change as rows move. This is
        // why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
