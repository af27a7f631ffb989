/*
 * Instantiates LocalVideoAdapter for a context, copying it into the inherited mContext at creation
 * and again on rebind so that new cells use the current context.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class LocalVideoAdapter_ extends LocalVideoAdapter {

  private Context context_;

  private LocalVideoAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static LocalVideoAdapter_ getInstance_(Context context) {
    return new LocalVideoAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
