/*
 * Shows one menu entry as an icon and a title; bind copies both from a MoreMenuItem.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.MoreMenuItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 *
 * 메뉴 아이콘과 제목을 표시하는 커스텀 셀 클래스
 *
 */

@EViewGroup(R.layout.cell_more_menu_item)
public class MoreMenuItemCell extends FrameLayout implements CellBindInterface<MoreMenuItem> {
    @ViewById(R.id.mMenuImageView)
    ImageView mMenuImageView;
    @ViewById(R.id.mTitleTextView)
    TextView mTitleTextView;

    public MoreMenuItemCell(Context context) {
        super(context);

    }

    public MoreMenuItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MoreMenuItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void bind(MoreMenuItem item, boolean reuse) {
        // mDrawableId is used as a drawable resource id. Both views are overwritten on every bind,
        // so a recycled cell shows only the new item.
        mMenuImageView.setImageResource(item.mDrawableId);
        mTitleTextView.setText(item.mTitle);
    }
}
