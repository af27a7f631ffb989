/*
 * Feeds an expandable list of service notices from two parallel lists. The group list supplies
 * each header row, and the item list, at the same index, supplies the single body row shown when
 * that header is expanded. Header and body cells are built on first use and reused when the list
 * hands a view back. Each header's arrow is switched to match its expanded state, and body rows
 * cannot be selected.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelbedex.android.ovencloud.cells.ServiceNoticeGroupCell;
import com.pelbedex.android.ovencloud.cells.ServiceNoticeGroupCell_;
import com.pelbedex.android.ovencloud.cells.ServiceNoticeItemCell;
import com.pelbedex.android.ovencloud.cells.ServiceNoticeItemCell_;
import com.pelbedex.android.ovencloud.models.ServiceNotice;

import java.util.List;

public class ServiceNoticeAdapter extends BaseExpandableListAdapter {

    Context mContext;

    private List<ServiceNotice> mNoticeGroupList;
    /**
     * Must hold at least as many entries as the group list, because the child of group n is read
     * from index n.
     */
    private List<ServiceNotice> mNoticeItemList;

    public ServiceNoticeAdapter(Context context,
                                List<ServiceNotice> noticeGroupList,
                                List<ServiceNotice> noticeItemList) {

        this.mContext = context;
        this.mNoticeGroupList = noticeGroupList;
        this.mNoticeItemList = noticeItemList;
    }

    @Override
    public int getGroupCount() {

        return mNoticeGroupList.size();
    }

    /**
     * Every group has exactly one child: the notice body at the group's own index.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    @Override
    public ServiceNotice getGroup(int groupPosition) {

        return mNoticeGroupList.get(groupPosition);
    }

    @Override
    public ServiceNotice getChild(int groupPosition, int childPosition) {

        return mNoticeItemList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    /**
     * Always 0 because each group has a single child, so a child id is unique only together with
     * its group id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ServiceNoticeGroupCell groupCellView;
        boolean isReuse;

        // A recycled view is taken to be a group cell built earlier by this method.
        if (convertView == null) {
            groupCellView = ServiceNoticeGroupCell_.build(mContext);
            convertView = groupCellView;
            isReuse = false;
        } else {
            groupCellView = (ServiceNoticeGroupCell) convertView;
            isReuse = true;
        }

        ServiceNotice serviceNoticeGroup = getGroup(groupPosition);

        groupCellView.bind(serviceNoticeGroup, isReuse);

        // Set on every call, including reuse, so a recycled header never keeps the arrow state of
        // the row it showed before.
        if (isExpanded) {
            groupCellView.changeArrowToExpand();
        } else {
            groupCellView.changeArrowToCollapse();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ServiceNoticeItemCell itemCellView;
        boolean isReuse;

        if (convertView == null) {
            itemCellView = ServiceNoticeItemCell_.build(mContext);
            convertView = itemCellView;
            isReuse = false;
        } else {
            itemCellView = (ServiceNoticeItemCell) convertView;
            isReuse = true;
        }

        ServiceNotice serviceNoticeItem = getChild(groupPosition, childPosition);

        itemCellView.bind(serviceNoticeItem, isReuse);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }
}
