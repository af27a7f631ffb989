package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Search field with a clear button. The search key (or Enter) hands the typed word to the
 * listener.
 */
@EViewGroup(R.layout.view_search)
public class SearchView extends FrameLayout {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    @ViewById(R.id.mClearButton)
    ImageButton mClearButton;

    @ViewById(R.id.mSearchEditText)
    EditText mSearchEditText;

    private OnSearchListener mOnSearchListener;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    @AfterViews
    public void onAfterViews() {
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action, or a hardware Enter press, runs one search.
                boolean isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN);
                if (isSearch && mOnSearchListener != null) {
                    mOnSearchListener.onSearch(mSearchEditText.getText().toString());
                }
                return isSearch;
            }
        });
    }

    @Click(R.id.mClearButton)
    public void onClickClearButton() {
        mSearchEditText.setText("");
        // An emptied field is an empty query, so the screen goes back to its before-search state.
        if (mOnSearchListener != null) {
            mOnSearchListener.onSearch("");
        }
    }
}
