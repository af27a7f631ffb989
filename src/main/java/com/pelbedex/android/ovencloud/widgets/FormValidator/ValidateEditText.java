package com.pelbedex.android.ovencloud.widgets.FormValidator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose current text can be checked by one of the FormValidator rules.
 */
public class ValidateEditText extends EditText {

    public ValidateEditText(Context context) {
        super(context);
    }

    public ValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when the current text passes the validator.
     */
    public boolean validate(IFormValidate validator) {
        return validator.validate(getText().toString());
    }
}
