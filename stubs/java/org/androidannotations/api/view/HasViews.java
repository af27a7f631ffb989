/*
 * Stand-in for androidannotations-api 3.3.2's HasViews: the served one declares
 * View findViewById(int), which API 26+ (generic, final in View) no longer lets a class
 * implement. Same erasure, so the generated *_ classes link against either.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {
    <T extends View> T findViewById(int id);
}
