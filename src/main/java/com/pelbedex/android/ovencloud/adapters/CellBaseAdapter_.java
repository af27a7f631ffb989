/*
 * Creates a CellBaseAdapter for a given context. It copies that context into the inherited
 * mContext at construction through getInstance_, and again whenever rebind supplies a new one.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.CellBindInterface;

public final class CellBaseAdapter_<ModelType, CellType extends CellBindInterface<ModelType>>
    extends CellBaseAdapter<ModelType, CellType> {

  private Context context_;

  private CellBaseAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static CellBaseAdapter_ getInstance_(Context context) {
    return new CellBaseAdapter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
