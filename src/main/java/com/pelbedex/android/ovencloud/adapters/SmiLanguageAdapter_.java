/*
 * Instantiates SmiLanguageAdapter for a context, storing it in the inherited mContext at creation
 * and again on rebind for later cell creation.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class SmiLanguageAdapter_ extends SmiLanguageAdapter {

  private Context context_;

  private SmiLanguageAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static SmiLanguageAdapter_ getInstance_(Context context) {
    return new SmiLanguageAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
