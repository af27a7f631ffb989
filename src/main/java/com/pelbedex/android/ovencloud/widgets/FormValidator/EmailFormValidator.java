/*
 * Accepts a string only when it is non-null, non-empty and wholly matches Android's standard
 * email-address pattern.
 */
package com.pelbedex.android.ovencloud.widgets.FormValidator;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailFormValidator implements IFormValidate {
    @Override
    public boolean validate(String data) {
        if ( TextUtils.isEmpty(data) )
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(data).matches();
    }
}
