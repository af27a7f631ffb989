/*
 * Shows a dialog listing play lists fetched from the server so the user can pick a destination for
 * a video. Once the views are bound it requests the first page of play lists, shows a progress bar
 * while the request runs, and binds the result into the adapter. Tapping a row hands the chosen
 * PlayList to a ListDialogAction callback and dismisses. The single button is relabeled as cancel
 * and calls the plain OK callback before dismissing. Request failures open a failure dialog
 * through DialogManager.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.SimplePlayListAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.PlayListListResponse;
import com.pelbedex.android.ovencloud.scenes.DialogManager;
import com.pelbedex.easyandroid.EasyButton;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_move_video_dialog)
public class MoveVideoDialogFragment
    extends BaseDialogFragment
    implements ListView.OnItemClickListener {

    public static final String TAG = "MoveVideoDialogFragment";
    /**
     * Page index sent with the request. Nothing here changes it, so the request always asks for
     * page "0".
     */
    private int mCurrentPage = 0;

    @Bean
    SimplePlayListAdapter mAdapter;

    @ViewById(R.id.mDialogTitleTextView)
    TextView mDialogTitleTextView;

    @ViewById(R.id.mListViewGroup)
    ViewGroup mListViewGroup;

    @ViewById(R.id.mOkButton)
    EasyButton mOkButton;

    @ViewById(R.id.mPlayListListView)
    ListView mPlayListListView;

    @ViewById(R.id.mProgressBar)
    ProgressBar mProgressBar;

    public static MoveVideoDialogFragment dialog() {
        return MoveVideoDialogFragment_.builder().build();
    }

    @AfterViews
    public void onAfterViews() {
        mDialogTitleTextView.setText(getString(R.string.text_move_video_title));
        // The only button is relabeled cancel, yet it still routes through onClickOkButton and the
        // OK callback.
        mOkButton.setText(getString(R.string.text_cancel));
        requestPlayListList();
    }

    @Click(R.id.mOkButton)
    public void onClickOkButton() {
        if (mDialogActionInterface != null) {
            mDialogActionInterface.onClickOkButton();
        }
        dismissAllowingStateLoss();
    }

    public void show(FragmentManager fm) {
        show(fm, TAG);
    }


    private void requestPlayListList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order", "asc");
        // The concatenation turns the int into text, so page 0 is sent as "0".
        params.put("page", ""+mCurrentPage);

        OvenCloudRestClient.requestPlayListList(params, new OvenCloudHttpResponseHandler<PlayListListResponse>(PlayListListResponse.class) {

            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, PlayListListResponse response) {
                initListView(response.getPlayListList());
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                // The failure can arrive after the dialog is gone; with no attached activity there
                // is nothing to show the failure dialog on.
                if(!isAdded() || act == null) {
                    return;
                }
                DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
            }
        });
    }

    private void initListView(List<PlayList> playListList) {
        // With a null list the list view gets no adapter, so no rows appear and only the button
        // can close the dialog.
        if(playListList != null) {
            try {
                mAdapter.bindDataList(playListList);
                mPlayListListView.setAdapter(mAdapter);
                // The click listener is attached only after data is bound, so rows cannot be
                // tapped before the adapter holds items.
                mPlayListListView.setOnItemClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayList playList =  (PlayList)(mAdapter.getItem(position));
        // Only a callback that is a ListDialogAction receives the chosen item. Any other callback
        // gets no call, and the dialog is dismissed either way.
        if(mDialogActionInterface instanceof ListDialogAction) {
            ListDialogAction listDialogAction = (ListDialogAction)mDialogActionInterface;
            listDialogAction.onClickItem(playList, position);
        }
        dismissAllowingStateLoss();
    }
}
