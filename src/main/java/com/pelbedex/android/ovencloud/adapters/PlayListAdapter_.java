/*
 * Instantiates PlayListAdapter for a context, copying it into the inherited mContext at creation
 * and again on rebind for new cells.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class PlayListAdapter_ extends PlayListAdapter {

  private Context context_;

  private PlayListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static PlayListAdapter_ getInstance_(Context context) {
    return new PlayListAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
