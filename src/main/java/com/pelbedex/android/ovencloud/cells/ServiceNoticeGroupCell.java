/*
 * Header row for one service notice, showing its title, its registration date and an arrow whose
 * drawable changeArrowToExpand and changeArrowToCollapse swap.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.ServiceNotice;
import com.pelbedex.android.ovencloud.utils.FormatUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_service_notice_group)
public class ServiceNoticeGroupCell extends FrameLayout {


    @ViewById(R.id.mTitleTextView)
    TextView mTitleTextView;

    @ViewById(R.id.mArrowImageView)
    ImageView mArrowImageView;

    @ViewById(R.id.mDateTextView)
    TextView mDateTextView;

    public ServiceNoticeGroupCell(Context context) {
        super(context);
    }

    public ServiceNoticeGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceNoticeGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



    /**
     * The view fields stay null until ServiceNoticeGroupCell_ binds them, so bind must follow
     * inflation.
     */
    public void bind(ServiceNotice group, boolean reuse) {
        mTitleTextView.setText(group.title);

        // reg_date is scaled by 1000 before formatting, so 1,500,000,000 is passed as
        // 1,500,000,000,000; both factors are long, so the product does not overflow an int.
        mDateTextView.setText(FormatUtil.formatDateYYMMDD(group.reg_date.longValue() * 1000L));

    }

    public void changeArrowToExpand() {
        mArrowImageView.setImageResource(R.drawable.more_toppoint_normal);
    }

    public void changeArrowToCollapse() {
        mArrowImageView.setImageResource(R.drawable.more_bottompoint_normal);
    }
}
