/*
 * Instantiates NoticeAdapter for a context, placing it in the inherited mContext at creation and
 * again on rebind for later cell creation.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class NoticeAdapter_ extends NoticeAdapter {

  private Context context_;

  private NoticeAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static NoticeAdapter_ getInstance_(Context context) {
    return new NoticeAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
