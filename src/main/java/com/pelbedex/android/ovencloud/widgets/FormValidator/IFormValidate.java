/*
 * One-method check contract that returns true when the given string passes.
 */
package com.pelbedex.android.ovencloud.widgets.FormValidator;

public interface IFormValidate {
    boolean validate(String data);
}
