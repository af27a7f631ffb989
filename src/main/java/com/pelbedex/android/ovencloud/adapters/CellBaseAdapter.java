/*
 * Generic list adapter that shows each item of a bound list through a reusable cell view. getView
 * builds a fresh cell with newCellView when the list has no view to recycle; otherwise it casts
 * the recycled view back to the cell type. It then passes the item and a reuse flag to the cell's
 * bind. Subclasses must override newCellView, since the base version throws.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelbedex.android.ovencloud.cells.CellBindInterface;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CellBaseAdapter<ModelType, CellType extends CellBindInterface<ModelType>> extends BaseAdapter {

    @RootContext
    protected Context mContext;

    protected List<ModelType> mDataList;

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CellType cellView;
        boolean isReuse;

        if(view == null) {
            cellView = newCellView(mContext);
            isReuse = false;
        }
        else {
            cellView = (CellType) view;
            isReuse = true;
        }

        ModelType model = (ModelType) getItem(position);
        cellView.bind(model, isReuse);

        return (View) cellView;
    }

    /**
     * Factory hook called only when no recycled view is available; each concrete adapter returns a
     * newly built cell here.
     */
    protected CellType newCellView(Context context) {
        throw new RuntimeException("");
    }

    //region override
    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before bindDataList is called.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //endregion

    public void bindDataList(List<ModelType> dataList) {
        // Only stores the reference, so callers must refresh the list themselves after binding.
        mDataList = dataList;
    }

}
