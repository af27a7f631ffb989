/*
 * A notice panel built from view_exceed_storage_information whose only behaviour is reporting
 * presses of its OK button to the default EventBus.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.ClickEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

/**
 * 저장공간을 초과했을시 보여줄 알림창
 */
@EViewGroup(R.layout.view_exceed_storage_information)
public class ExceedStorageInformationView extends RelativeLayout {
    
    public ExceedStorageInformationView(Context context) {
        super(context);
    }
    
    public ExceedStorageInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ExceedStorageInformationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Wraps the pressed view in a ClickEvent and posts it to the default EventBus, so whatever
     * happens next is up to the subscribers that handle ClickEvent; ExceedStorageInformationView_
     * attaches this handler to the button.
     */
    @Click(R.id.mOkButton)
    public void okButtonClicked(View sender) {
        EventBus.getDefault().post(new ClickEvent(sender));
    }
}
