/*
 * Static factory that builds a new validator on every call, one for non-empty text and one for
 * email format.
 */
package com.pelbedex.android.ovencloud.widgets.FormValidator;

public class FormValidator {
    public static IFormValidate isNotEmptyValidator() {
        return new IsNotEmptyValidator();
    }

    public static IFormValidate emailFormValidator() {
        return new EmailFormValidator();
    }
}
