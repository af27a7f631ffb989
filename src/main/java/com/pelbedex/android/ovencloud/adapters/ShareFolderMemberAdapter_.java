/*
 * Instantiates ShareFolderMemberAdapter for a context, writing it into the inherited mContext at
 * creation and again on rebind for cell building.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

public final class ShareFolderMemberAdapter_ extends ShareFolderMemberAdapter {

  private Context context_;

  private ShareFolderMemberAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ShareFolderMemberAdapter_ getInstance_(Context context) {
    return new ShareFolderMemberAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
