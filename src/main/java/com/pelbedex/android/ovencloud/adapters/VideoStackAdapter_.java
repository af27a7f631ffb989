/*
 * Instantiates VideoStackAdapter for a context, copying it into the inherited mContext at creation
 * and again on rebind so new cells use it.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class VideoStackAdapter_ extends VideoStackAdapter {

  private Context context_;

  private VideoStackAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static VideoStackAdapter_ getInstance_(Context context) {
    return new VideoStackAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
