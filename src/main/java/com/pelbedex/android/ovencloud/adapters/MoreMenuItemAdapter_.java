/*
 * Instantiates MoreMenuItemAdapter for a context, storing it in the inherited mContext at creation
 * and again on rebind so newly built cells use it.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class MoreMenuItemAdapter_ extends MoreMenuItemAdapter {

  private Context context_;

  private MoreMenuItemAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static MoreMenuItemAdapter_ getInstance_(Context context) {
    return new MoreMenuItemAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
