/*
 * Passes any non-null string with at least one character, so text made only of whitespace also
 * passes.
 */
package com.pelbedex.android.ovencloud.widgets.FormValidator;

import android.text.TextUtils;

public class IsNotEmptyValidator implements IFormValidate {

    @Override
    public boolean validate(String data) {
        return !TextUtils.isEmpty(data);
    }

}
