/*
 * Row view for a subtitle language group: bind ticks a toggle when the group is the current one
 * and shows the group's text from toString.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.libs.smi.WebVttLanguageGroup;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_smi_language)
public class SmiLanguageCell extends FrameLayout implements CellBindInterface<WebVttLanguageGroup>{

    @ViewById(R.id.mLanuageTextView)
    TextView mLanguageTextView;

    @ViewById(R.id.mSelectedLanguageToggleButton)
    ToggleButton mSelectedLanguageToggleButton;

    public SmiLanguageCell(Context context) {
        super(context);
    }

    public SmiLanguageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmiLanguageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(WebVttLanguageGroup model, boolean reuse) {

        // The toggle is set both ways, so a reused row never keeps the tick from the group it
        // showed before.
        if(model.isCurrentLanguageGroup()){
            mSelectedLanguageToggleButton.setChecked(true);
        }else {
            mSelectedLanguageToggleButton.setChecked(false);
        }

        // The label comes from toString, so its text depends on how WebVttLanguageGroup formats
        // itself.
        mLanguageTextView.setText(model.toString());


    }
}
