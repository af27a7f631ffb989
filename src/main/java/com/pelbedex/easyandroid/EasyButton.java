package com.pelbedex.easyandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The dialogs' button; a plain Button styled by its layout.
 */
public class EasyButton extends Button {

    public EasyButton(Context context) {
        super(context);
    }

    public EasyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
