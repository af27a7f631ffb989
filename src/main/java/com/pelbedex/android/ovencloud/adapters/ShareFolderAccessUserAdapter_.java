/*
 * Instantiates ShareFolderAccessUserAdapter for a context, copying it into the inherited mContext
 * both at creation and on rebind, so new cells inflate with it.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class ShareFolderAccessUserAdapter_ extends ShareFolderAccessUserAdapter {

  private Context context_;

  private ShareFolderAccessUserAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ShareFolderAccessUserAdapter_ getInstance_(Context context) {
    return new ShareFolderAccessUserAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
