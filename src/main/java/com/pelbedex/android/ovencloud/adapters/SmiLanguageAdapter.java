/*
 * Binds WebVttLanguageGroup entries to SmiLanguageCell rows. It extends the generic cell adapter
 * only by building a new language cell when no recycled view is offered.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.SmiLanguageCell;
import com.pelbedex.android.ovencloud.cells.SmiLanguageCell_;
import com.pelbedex.android.ovencloud.libs.smi.WebVttLanguageGroup;

import org.androidannotations.annotations.EBean;

@EBean
public class SmiLanguageAdapter extends CellBaseAdapter<WebVttLanguageGroup, SmiLanguageCell> {

    @Override
    protected SmiLanguageCell newCellView(Context context) {
        return SmiLanguageCell_.build(context);
    }

}
