/*
 * Instantiates SimplePlayListAdapter for a context, copying it into the inherited mContext at
 * creation and again on rebind so new cells use it.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class SimplePlayListAdapter_ extends SimplePlayListAdapter {

  private Context context_;

  private SimplePlayListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static SimplePlayListAdapter_ getInstance_(Context context) {
    return new SimplePlayListAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
