/*
 * The search field calls onSearch. A blank query resets the screen to its before-search state
 * without a request. Any other query sends the trimmed word, plus the folder id when one was
 * given, to the search endpoint. A success refills the list the adapter is bound to, then shows
 * either the results or the empty-result view. A failure shows a dialog unless the screen is
 * closing. A tapped result arrives as an EventBus event, which is received only while the screen
 * is resumed, and opens the player over the whole result list.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.view.View;
import android.widget.ListView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.VideoAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.event.OnClickVideoEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SearchContentResponse;
import com.pelbedex.android.ovencloud.views.EmptyView;
import com.pelbedex.android.ovencloud.views.SearchView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Searches the user's videos by a word, or only one folder's when started with extra
 * "playlist_id" (from inside a folder). Before a search, and for an empty query, it shows the
 * before-search view; a search without a match shows the empty-result view.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements SearchView.OnSearchListener {

    @Extra("playlist_id")
    String mPlayListId;

    @ViewById(R.id.mSearchView)
    SearchView mSearchView;

    @ViewById(R.id.mSearchResultListView)
    ListView mSearchResultListView;

    @ViewById(R.id.mEmptyView)
    EmptyView mEmptyView;

    @Bean
    VideoAdapter mVideoListAdapter;

    /**
     * The adapter is bound to this exact list, so it is changed in place with clear and addAll,
     * never replaced, followed by notifyDataSetChanged.
     */
    ArrayList<Video> mVideoList = new ArrayList<Video>();

    @AfterViews
    public void onAfterViews() {
        mVideoListAdapter.bindDataList(mVideoList);
        mSearchResultListView.setAdapter(mVideoListAdapter);
        mSearchView.setOnSearchListener(this);
        // The screen opens in the before-search state with an empty list.
        showBeforeSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means a tap on a result is handled only
        // while this screen is in front. The isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onSearch(String keyword) {
        // A null keyword, or one such as "   " that trims to length 0, resets the view and sends
        // no request.
        if (keyword == null || keyword.trim().length() == 0) {
            showBeforeSearchView();
            return;
        }

        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        // The keyword is sent trimmed, so " cake " is sent as "cake".
        params.put("keyword", keyword.trim());
        // Without a folder id the search covers all of the user's videos.
        if (mPlayListId != null) {
            params.put("playlist_id", mPlayListId);
        }

        OvenCloudRestClient.requestSearchContent(params, new OvenCloudHttpResponseHandler<SearchContentResponse>(SearchContentResponse.class) {

            @Override
            public void onStart() {
                // The HUD is shown for the whole request and dismissed in onFinish.
                ProgressHUD.show(SearchActivity.this);
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, SearchContentResponse response) {
                mVideoList.clear();
                // Results are kept only when the total count is positive and the list is present.
                // A total of 0 leaves the list empty even if the server sent items, which shows
                // the empty-result view.
                if (response.getTotalCount() > 0 && response.getContentList() != null) {
                    mVideoList.addAll(response.getContentList());
                }
                mVideoListAdapter.notifyDataSetChanged();

                if (mVideoList.isEmpty()) {
                    mSearchResultListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.showEmptySearchResult();
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mSearchResultListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // No dialog is shown once the activity is finishing.
                if (!isFinishing()) {
                    DialogManager.showFailedDialog(SearchActivity.this, resultCode, responseString);
                }
            }
        });
    }

    /**
     * The old results are cleared as well, so none stay behind the before-search view.
     */
    private void showBeforeSearchView() {
        mVideoList.clear();
        mVideoListAdapter.notifyDataSetChanged();
        mSearchResultListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showBeforeSearch();
    }

    /** A found video plays like one tapped in its folder. */
    public void onEvent(OnClickVideoEvent event) {
        Video video = event.video;
        // Taps on a video that is still transcoding, or that failed to transcode, are ignored.
        if (!video.isTranscoding() && !video.hasTranscodingError()) {
            // The whole result list is handed to the player before it starts. The playlist_id
            // extra is null when the video has no folder, and otherwise the id as a string.
            OldVideoPlayActivity.setTotalVideoList(mVideoList);
            OldVideoPlayActivity_.intent(this)
                    .extra("video", video)
                    .extra("playlist_id", video.playlist_id == null ? null : video.playlist_id.toString())
                    .start();
        }
    }
}
