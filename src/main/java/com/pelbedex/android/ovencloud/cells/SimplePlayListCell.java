/*
 * Row view that shows a play list's name in one title text view, filled by bind.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.PlayList;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_simple_play_list)
public class SimplePlayListCell extends FrameLayout implements CellBindInterface<PlayList> {

    @ViewById(R.id.mTitleTextView)
    TextView mTitleTextView;


    public SimplePlayListCell(Context context) {
        super(context);
    }

    public SimplePlayListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePlayListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(PlayList model, boolean reuse) {

        // reuse is ignored because the title is simply overwritten; model must not be null.
        mTitleTextView.setText(model.name);

    }
}
