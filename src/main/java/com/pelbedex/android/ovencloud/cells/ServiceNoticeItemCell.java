/*
 * Body row for one service notice, showing its content as formatted HTML text with tappable links.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.ServiceNotice;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_service_notice_item)
public class ServiceNoticeItemCell extends FrameLayout  {


    @ViewById(R.id.mDescriptionTextView)
    TextView mDescriptionTextView;

    public ServiceNoticeItemCell(Context context) {
        super(context);

    }

    public ServiceNoticeItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceNoticeItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Html.fromHtml turns the content's markup into styled text, and LinkMovementMethod makes
     * links in it respond to taps. The text view is null until ServiceNoticeItemCell_ binds it.
     */
    public void bind(ServiceNotice item, boolean reuse) {
        mDescriptionTextView.setText(Html.fromHtml(item.content));
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
