/*
 * Shows the user's playlists in a paged staggered grid under a parallax header that reports
 * storage use, and turns playlist actions into REST calls. After the views are bound,
 * setupAppearance builds the header, the sticky toolbar and the listeners; then storage usage and
 * page 0 of the list are requested. Reaching the bottom of the grid fetches the next page and
 * appends it to mPlayList, while pull-to-refresh, the app-wide refresh flag and successful edits
 * reload from page 0. Action events arrive over the default EventBus only while the fragment is
 * started. mCurrentPage and mIsMoreLoading are shared by the scroll, refresh and response handlers
 * and decide whether a response replaces or extends the list.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.PlayListAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.blur.Blur;
import com.pelbedex.android.ovencloud.cells.PlayListCell;
import com.pelbedex.android.ovencloud.dialog.CreateFolderDialogFragment;
import com.pelbedex.android.ovencloud.dialog.CreateFolderDialogFragment_;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment_;
import com.pelbedex.android.ovencloud.dialog.TextFieldDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.GotoSearchFragmentEvent;
import com.pelbedex.android.ovencloud.event.OnClickAcceptInviteEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteInvitedFolderEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeletePlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteRequestSharingFolderEvent;
import com.pelbedex.android.ovencloud.event.OnClickExportPlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickRenamePlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickShareInfoEvent;
import com.pelbedex.android.ovencloud.event.OnClickSharePlayListEvent;
import com.pelbedex.android.ovencloud.event.OnExceedStorageEvent;
import com.pelbedex.android.ovencloud.event.PushSegue;
import com.pelbedex.android.ovencloud.event.RequestRefreshListEvent;
import com.pelbedex.android.ovencloud.event.UpdateNoticeCountEvent;
import com.pelbedex.android.ovencloud.libs.AutofitHelper;
import com.pelbedex.android.ovencloud.libs.CircularProgressDrawable;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.paralloid.OnScrollReachToBottomListener;
import com.pelbedex.android.ovencloud.paralloid.ParallaxorOnScrollDirectionChangedListener;
import com.pelbedex.android.ovencloud.paralloid.transform.InvertTransformer;
import com.pelbedex.android.ovencloud.paralloid.views.ParallaxStaggeredGridView;
import com.pelbedex.android.ovencloud.response.AccessSharedPlayListViaCodeResponse;
import com.pelbedex.android.ovencloud.response.BaseResponse;
import com.pelbedex.android.ovencloud.response.CreatePlayListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.PlayListListResponse;
import com.pelbedex.android.ovencloud.response.UserInfoResponse;
import com.pelbedex.android.ovencloud.utils.PlayListUtil;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.views.EmptyPlayListView;
import com.pelbedex.android.ovencloud.views.SlidingRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is bound by AndroidAnnotations, which also fills the annotated fields below in the
 * generated PlayListFragment_ subclass. The class is its own scroll-direction, bottom-reach and
 * swipe-refresh listener.
 */
@EFragment(R.layout.fragment_play_list)
public class PlayListFragment extends BaseFragment implements ParallaxorOnScrollDirectionChangedListener, OnScrollReachToBottomListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Gives access to the shared preferences: the exceedStorage flag that is written by the
     * storage response and read by updateGridView, and the stored mobile upload playlist name.
     */
    @App
    OvenCloudApp mApp;

    @SystemService
    LayoutInflater mLayoutInflater;

    @ViewById(R.id.mMainView)
    SlidingRelativeLayout mMainView;

    @ViewById(R.id.mGridView)
    ParallaxStaggeredGridView mGridView;

    /**
     * The inner view found inside the inflated header layout. It is what the parallax moves, and
     * it holds the storage widgets. The outer inflated root is what the grid gets as its header.
     */
    View mHeaderView;

    TextView mUsedStorageTextView;

    TextView mTotalStorageTextView;

    TextView mStoragePercentTextView;

    /**
     * Hidden while storage is full, because the percent text then reads "Full" instead of a
     * number.
     */
    TextView mPercenMarkTextView;

    ImageView mHeaderBgImageView;

    ImageView mStorageTypeImageView;

    @Bean
    PlayListAdapter mPlayListAdapter;

    /**
     * Inflated without a parent and added to mMainView rather than to the grid, so it can stay
     * pinned while the placeholder inside the scrolling header moves.
     */
    View mToolbar;

    View mToolbarPlaceHolder;

    ImageView mProgressImageView;

    /**
     * A ring drawn into mProgressImageView. Its "progress" property is animated by
     * startProgressAnimation within 0..1, where 1 is full storage.
     */
    CircularProgressDrawable mCircularProgressDrawable;

    @ViewById(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.mEmptyPlayListView)
    EmptyPlayListView mEmptyPlayListView;

    /**
     * Zero-based page index sent as the "page" parameter. It is incremented on reaching the
     * bottom, rolled back when that load fails, and reset to 0 by refresh and after each
     * successful create, rename, delete or share-code access.
     */
    private int mCurrentPage = 0;

    /**
     * True while a next-page request is in flight. It blocks further bottom-reach loads,
     * suppresses the progress HUD, and makes a successful response append to mPlayList instead of
     * replacing it. It is cleared in the request's onFinish and in onRefresh.
     */
    boolean mIsMoreLoading = false;

    /**
     * Keeps the upgrade button from starting a second upgrade screen before onActivityResult
     * reports that the first one has closed.
     */
    boolean mIsShowUpgradeActivity = false;

    /**
     * The playlists gathered across all loaded pages. It is null until the first non-empty
     * response arrives, and it is the list given to the adapter.
     */
    ArrayList<PlayList> mPlayList = null;

    public static PlayListFragment newInstance(Bundle bundle) {
        PlayListFragment fragment = new PlayListFragment_();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * setupAppearance must run first, because both requests write to header views and to the
     * adapter that it creates.
     */
    @AfterViews
    public void onAfterViews() {
        setupAppearance();
        requestStorageUsageState();
        requestPlayListList();
    }

    /**
     * The isRegistered check keeps a repeated onStart from registering twice. The onEvent handlers
     * below receive events only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Does a full reload when the app-wide flag is set, then clears the flag. A non-zero pending
     * playlist id opens that playlist only if the adapter already holds it. The id is cleared only
     * in that case, so an id not yet loaded stays pending for a later resume. The notice-count
     * event is posted on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (OvenCloudApp.needsToRefreshPlayList()) {
            requestStorageUsageState();
            requestPlayListList();
            OvenCloudApp.setNeedsToRefreshPlayList(false);
        }
        if (OvenCloudApp.getPlayListId() != 0L) {
            long playlistId = OvenCloudApp.getPlayListId();
            PlayList playList = mPlayListAdapter.find(playlistId);
            if (playList != null) {
                gotoPlayList(playList);
                OvenCloudApp.setPlayListId(0L);
            }
        }
        EventBus.getDefault().post(new UpdateNoticeCountEvent());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Wires the refresh control, header, toolbar, grid, background blur, progress ring and click
     * handlers. It ends by requesting the storage type, so on first display user info is fetched
     * twice: once here and once by onAfterViews.
     */
    private void setupAppearance() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner travels down 90dp, converted to pixels for the screen density.
        mSwipeRefreshLayout.setProgressViewEndTarget(false, UnitUtil.dp2px(getResources(), 90));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // header view
        View headerView = mLayoutInflater.inflate(R.layout.view_header, null);
        // The header layout root includes mToolbarPlaceHolder as well as the inner mHeaderView,
        // which is why the two are looked up on different views.
        mHeaderView = headerView.findViewById(R.id.mHeaderView);
        mStorageTypeImageView = (ImageView) mHeaderView.findViewById(R.id.mStorageTypeImageView);
        mStoragePercentTextView = (TextView) mHeaderView.findViewById(R.id.mStoragePercentTextView);
        // Shows "0" until a storage response arrives. The failure handler sets the same text.
        mStoragePercentTextView.setText("0");
        mPercenMarkTextView = (TextView) mHeaderView.findViewById(R.id.mPercenMarkTextView);
        mUsedStorageTextView = (TextView) mHeaderView.findViewById(R.id.mUsedStorageTextView);
        mTotalStorageTextView = (TextView) mHeaderView.findViewById(R.id.mTotalStorageTextView);

        AutofitHelper.create(mUsedStorageTextView);
        AutofitHelper.create(mTotalStorageTextView);

        mToolbarPlaceHolder = headerView.findViewById(R.id.mToolbarPlaceHolder);
        // The flag is set after the launch, so quick repeated taps open only one upgrade screen
        // until REQUEST_UPGRADE comes back.
        headerView.findViewById(R.id.mUpgradeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowUpgradeActivity) {
                    Intent intent = new Intent(getActivity(), UpgradeActivity_.class);
                    startActivityForResult(intent, UpgradeActivity.REQUEST_UPGRADE);
                    mIsShowUpgradeActivity = true;
                }
            }
        });

        mToolbar = mLayoutInflater.inflate(R.layout.view_toolbar, null);
        mMainView.addView(mToolbar);
        // The placeholder's Y is known only after layout, so the toolbar is positioned in the
        // first pre-draw pass. The listener removes itself so it runs once. Returning false
        // cancels that frame, so the toolbar is not drawn at its old position.
        mMainView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mMainView.getViewTreeObserver().removeOnPreDrawListener(this);
                mToolbar.setY(mToolbarPlaceHolder.getY());
                return false;
            }
        });

        // The adapter gets an empty list before it is set on the grid, so it has data to report
        // before the first response.
        mPlayListAdapter.bindDataList(new ArrayList<PlayList>());

        // The header takes position 0 in the grid, which is why the item click handler ignores
        // that position.
        mGridView.addHeaderView(headerView);
        mGridView.setAdapter(mPlayListAdapter);
        mGridView.parallaxViewBy(mHeaderView, new InvertTransformer(), 0.5f);
        // Links the floating toolbar to its placeholder in the scrolling header.
        mGridView.setStickyView(mToolbar, mToolbarPlaceHolder);

        mHeaderBgImageView = (ImageView) mHeaderView.findViewById(R.id.mHeaderBgImageView);
        // The blur runs off the main thread; the activity is taken now, as the fragment may be
        // detached by the time it ends.
        final Activity activity = getActivity();
        Thread makeBlurThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and blurring run on this worker thread. Only the final setImageBitmap
                // is posted back, because views may be changed only on the UI thread.
                Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.folder_defaultimage);
                final Bitmap blurBG = Blur.apply(activity, bg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderBgImageView.setImageBitmap(blurBG);
                    }
                });
            }
        });
        makeBlurThread.start();

        mProgressImageView = (ImageView) mHeaderView.findViewById(R.id.mProgressImageView);
        // Ring size comes from a dimension resource, with the orange colour between two
        // transparent ones.
        mCircularProgressDrawable = new CircularProgressDrawable(getResources().getDimensionPixelSize(R.dimen.circle_progress_drawable_size),
                getResources().getColor(android.R.color.transparent),
                getResources().getColor(R.color.color_orange),
                getResources().getColor(android.R.color.transparent)
        );
        mProgressImageView.setImageDrawable(mCircularProgressDrawable);

        mGridView.setParallaxorOnScrollDirectionChangedListener(this);
        mGridView.setOnScrollReachToBottomListener(this);
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip dummy header
                if (position == 0) {
                    return;
                }

                PlayListCell cell = (PlayListCell) view;
                PlayList playList = cell.getPlayList();

                // The exact-class comparison means an item whose class is a subclass of PlayList
                // is not opened by a tap.
                if (playList.getClass() == PlayList.class) {
                    gotoPlayList(playList);
                }
            }
        });

        // Opens the create dialog. On OK, its single text field is treated as a share code if the
        // dialog's share-code flag is set, and as a new playlist name otherwise.
        mToolbar.findViewById(R.id.mCreateFolderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                final CreateFolderDialogFragment dialogFragment = CreateFolderDialogFragment_.builder().build();
                dialogFragment.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        String playlistName = dialogFragment.getFolderName();
                        if (dialogFragment.getIsInputShareCode()) {
                            requestAccessSharedPlayList(playlistName);
                        }
                        else {
                            createPlayList(playlistName);
                        }
                    }

                    @Override
                    public void onClickCancelButton() {
                        super.onClickCancelButton();
                    }
                });
                dialogFragment.show(fm, "FolderDialogFragment");
            }
        });

        requestStorageType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is reset for any result code, so the upgrade button works again however the
        // screen was closed.
        if (requestCode == UpgradeActivity.REQUEST_UPGRADE) {
            // set not show upgrade activity
            mIsShowUpgradeActivity = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The page is advanced before the request, so the request asks for the next page. For example,
     * with page 0 shown, reaching the bottom sends page "1"; if that fails, onFailure moves
     * mCurrentPage back to 0.
     */
    @Override
    public void onScrollReachToBottom() {
        if (!mIsMoreLoading) {
            mIsMoreLoading = true;
            mCurrentPage++;
            requestPlayListList();
        }
    }

    /**
     * Records the id on the host activity, so the host must be a CloudActionBarActivity. It then
     * hides the upload button and pushes the detail fragment with the playlist stored under
     * "playlist".
     */
    public void gotoPlayList(PlayList playList) {
        ((CloudActionBarActivity)getActivity()).setCurrentPlayListId(playList.playlist_id.toString());

        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", playList);

        hideUploadButton();
        performSegue(new PushSegue(DetailPlayListFragment.class, bundle));
    }

    public void gotoSearch() {
        SearchActivity_.intent(getActivity()).start();
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Fills the storage widgets from user info. A full account goes to exceedStorage and any other
     * to unExceedStorage. On failure, the percent and ring go to zero and both size texts are
     * emptied.
     */
    private void requestStorageUsageState() {
        OvenCloudRestClient.requestUserInfo(new OvenCloudHttpResponseHandler<UserInfoResponse>(UserInfoResponse.class) {
            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
                boolean exceedStorage = response.didExceedStorage();
                if (exceedStorage) {
                    exceedStorage(response);
                }
                else {
                    unExceedStorage(response);
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                mStoragePercentTextView.setText("0");
                startProgressAnimation(0);
                mUsedStorageTextView.setText("");
                mTotalStorageTextView.setText("");
            }
        });
    }

    /**
     * Stores the full flag in preferences so updateGridView can stamp it on each item. It then
     * shows "Full" with the ring animating from 0 to 1, and posts the state on the system event
     * bus rather than the default one.
     */
    private void exceedStorage(UserInfoResponse response) {
        mApp.getPrefs().edit().exceedStorage().put(true).apply();

        mPercenMarkTextView.setVisibility(View.GONE);
        mCircularProgressDrawable.setProgress(1.0f);
        mStoragePercentTextView.setText("Full");
        startProgressAnimation(1.0f);

        mUsedStorageTextView.setText(response.getUsageSizeString());
        mTotalStorageTextView.setText(" / " + response.getTotalSizeString());

        OvenCloudApp.getSystemEventBus().post(new OnExceedStorageEvent(true));
    }


    /**
     * Stores the not-full flag. The percent drives both the text and the ring: for example, a
     * percent of 42 shows "42" and animates the ring from 0 to 0.42.
     */
    private void unExceedStorage(UserInfoResponse response) {
        mApp.getPrefs().edit().exceedStorage().put(false).apply();

        mPercenMarkTextView.setVisibility(View.VISIBLE);
        mStoragePercentTextView.setText("" + response.getStoragePercent());
        startProgressAnimation((float) response.getStoragePercent() / 100.0f);
        mUsedStorageTextView.setText(response.getUsageSizeString());
        mTotalStorageTextView.setText(" / " + response.getTotalSizeString());

        OvenCloudApp.getSystemEventBus().post(new OnExceedStorageEvent(false));
    }

    /**
     * Only a non-null name is saved, so if no matching playlist is found the previously stored
     * name stays.
     */
    private void storeMobileUploadFolder(List<PlayList> playListList) {
        String name = PlayListUtil.findMobileUploadPlayList(playListList);
        if (name != null) {
            mApp.getPrefs().edit().mobileUploadPlayListName().put(name).apply();
        }
    }

    /**
     * Each item's exceedStorage comes from preferences, not from the latest response in this
     * fragment. If the list arrives before the storage answer, the value stored by an earlier run
     * is used. The items are changed in place, then rebound and redrawn.
     */
    private void updateGridView(List<PlayList> playListList) {
        boolean exceedStorage = mApp.getPrefs().exceedStorage().get();

        for (PlayList playList : playListList) {
            playList.exceedStorage = exceedStorage;
        }

        mPlayListAdapter.bindDataList(playListList);
        mPlayListAdapter.notifyDataSetChanged();
    }

    /**
     * Resets paging and clears the more-load flag, so the next list response replaces mPlayList.
     * It also rereads storage usage and storage type.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 0;
        mIsMoreLoading = false;
        requestPlayListList();
        requestStorageUsageState();
        requestStorageType();
    }

    private void requestStorageType() {
        OvenCloudRestClient.requestUserInfo(new OvenCloudHttpResponseHandler<UserInfoResponse>(UserInfoResponse.class) {
            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
                if (response.isFreeStorage()) {
                    mStorageTypeImageView.setImageResource(R.drawable.storage_type_basic);
                }
                else {
                    mStorageTypeImageView.setImageResource(R.drawable.storage_type_pro);
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {

            }
        });
    }

    /**
     * Requests one page of playlists sorted by id, newest first. Whether the result replaces or
     * extends mPlayList depends on mIsMoreLoading as it is when onSuccess runs.
     */
    private void requestPlayListList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", "playlist_id");
        params.put("order", "desc");
        params.put("page", "" + mCurrentPage);

        OvenCloudRestClient.requestPlayListList(params, new OvenCloudHttpResponseHandler<PlayListListResponse>(PlayListListResponse.class) {
            @Override
            public void onStart() {
                // The HUD is used only for plain loads. A pull-to-refresh already shows its own
                // spinner, and a next-page load shows no indicator.
                if (!mSwipeRefreshLayout.isRefreshing() && !mIsMoreLoading) {
                    ProgressHUD.show(getActivity());
                }
            }

            @Override
            public void onFinish() {
                // Stops whichever indicator the load used, then re-enables bottom-reach loading.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                else {
                    ProgressHUD.dismissHUD();
                }
                mIsMoreLoading = false;
            }

            @Override
            public void onSuccess(int statusCode, PlayListListResponse response) {
                // With a total of zero, a first or refreshed load binds the returned list, shows
                // the empty view and the upload button. A next-page load in that case changes
                // nothing.
                if (response.getTotalCount() == 0) {
                    if (!mIsMoreLoading) {
                        mPlayList = (ArrayList<PlayList>)response.getPlayListList();
                        updateGridView(mPlayList);
                        mEmptyPlayListView.setVisibility(View.VISIBLE);
                        showUploadButtonIfNeeded(0);
                    }
                }
                else {
                    mEmptyPlayListView.setVisibility(View.GONE);
                    // A next-page response is appended. For example, 20 items plus a 20-item page
                    // gives 40. If no page has loaded yet, mPlayList is null and the response is
                    // used as it is.
                    if (mIsMoreLoading) {
                        if (mPlayList == null) {
                            mPlayList = (ArrayList<PlayList>)response.getPlayListList();
                        }
                        else {
                            ArrayList<PlayList> playList = (ArrayList<PlayList>)response.getPlayListList();
                            mPlayList.addAll(mPlayList.size(), playList);
                        }
                    }
                    else {
                        mPlayList = (ArrayList<PlayList>)response.getPlayListList();
                    }

                    // The upload folder name, the grid and the upload button are all updated from
                    // the whole accumulated list, not just the new page.
                    storeMobileUploadFolder(mPlayList);
                    updateGridView(mPlayList);
                    showUploadButtonIfNeeded(mPlayList.size());
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // Only a failed next-page load rolls the page back, and never below 0. A failed
                // first load keeps its page.
                if (mIsMoreLoading) {
                    mCurrentPage--;
                    if (mCurrentPage < 0) {
                        mCurrentPage = 0;
                    }
                }
            }
        });
    }

    /**
     * Accepts an invitation for the event's playlist, then does a full refresh of list and
     * storage. The failure dialog is shown only while the fragment is still attached, since the
     * response can arrive after it is detached.
     */
    public void onEvent(OnClickAcceptInviteEvent event) {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        OvenCloudRestClient.requestAccectJoinToSharePlayList(params, event.playList.playlist_id.toString(),
                new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponse response) {
                        onRefresh();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }
                    }
                });
    }

    /**
     * Nothing is sent until the user confirms. After a successful delete, the notice appears only
     * while the fragment is attached, but page 0 is reloaded in either case.
     */
    public void onEvent(OnClickDeletePlayListEvent event) {
        TwoButtonDialogFragment dlg = TwoButtonDialogFragment.dialog();
        dlg.setTitle(getString(R.string.text_dialog_confirm_title));
        dlg.setMessage(getString(R.string.text_confirm_delete_folder));
        dlg.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
                params.put("playlist_id", event.playList.playlist_id.toString());
                OvenCloudRestClient.requestDeletePlayList(params, event.playList.playlist_id.toString(),
                        new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {

                            @Override
                            public void onStart() {
                                ProgressHUD.show(getActivity());
                            }

                            @Override
                            public void onFinish() {
                                ProgressHUD.dismissHUD();
                            }

                            @Override
                            public void onSuccess(int statusCode, BaseResponse response) {
                                Activity act = getActivity();
                                if (isAdded() && act != null) {
                                    OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
                                    dlg.setTitle(getString(R.string.text_dialog_notice_title));
                                    dlg.setMessage(getString(R.string.text_complete_deletion_folder));
                                    dlg.show(getFragmentManager());
                                }

                                mCurrentPage = 0;
                                requestPlayListList();
                            }

                            @Override
                            public void onFailure(String resultCode, String responseString) {
                                Activity act = getActivity();
                                if (isAdded() && act != null) {
                                    DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                                }
                            }
                        });
            }
        });
        dlg.show(getFragmentManager());
    }

    /**
     * Sent through requestDeleteInviteForPlayList. Success triggers a full refresh.
     */
    public void onEvent(OnClickDeleteRequestSharingFolderEvent event) {
        OvenCloudRestClient.requestDeleteInviteForPlayList(event.playList.playlist_id.toString(),
                new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponse response) {
                        onRefresh();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }
                    }
                });
    }

    /**
     * Uses the same request as the sharing-request case above, also followed by a full refresh.
     */
    public void onEvent(OnClickDeleteInvitedFolderEvent event) {
        OvenCloudRestClient.requestDeleteInviteForPlayList(event.playList.playlist_id.toString(),
                new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponse response) {
                        onRefresh();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }                    }
                });

    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing share activity if it is in the task and clears
     * whatever was above it. The playlist, its id as a string and the event's video count are
     * passed as extras.
     */
    public void onEvent(OnClickExportPlayListEvent event) {
        ShareVideoActivity_.intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .extra("is_sharing_playlist", true)
                .extra("playlist_id", event.playList.playlist_id.toString())
                .extra("video_count", event.videoCount)
                .extra("playlist", event.playList)
                .start();
    }

    public void onEvent(OnClickSharePlayListEvent event) {
        ShareFolderOwnerActivity_.intent(getActivity()).playList(event.playList).start();
    }

    public void onEvent(OnClickShareInfoEvent event) {
        ShareFolderOwneeActivity_.intent(getActivity()).playList(event.playList).start();
    }

    /**
     * On OK, the dialog's text goes to renamePlayList. Cancel only calls the default behaviour.
     */
    public void onEvent(OnClickRenamePlayListEvent event) {
        final TextFieldDialogFragment dialogFragment = TextFieldDialogFragment.dialog();
        dialogFragment.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                String playlistName = dialogFragment.getValueString();
                renamePlayList(event.playList, playlistName);
            }

            @Override
            public void onClickCancelButton() {
                super.onClickCancelButton();
            }
        });
        dialogFragment.show(getFragmentManager(), "FolderDialogFragment");
    }

    /**
     * Unlike onRefresh, this leaves mCurrentPage and the storage views as they are, and since
     * mIsMoreLoading is false the response replaces mPlayList.
     */
    public void onEvent(RequestRefreshListEvent event) {
        requestPlayListList();
    }

    /**
     * The dialog text is sent as the share code. Success shows the same creation notice as
     * createPlayList and reloads page 0.
     */
    private void requestAccessSharedPlayList(String code) {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        OvenCloudRestClient.requestAccessSharedPlayListViaCode(params, code,
                new OvenCloudHttpResponseHandler<AccessSharedPlayListViaCodeResponse>(AccessSharedPlayListViaCodeResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, AccessSharedPlayListViaCodeResponse response) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            FragmentManager fmm = getFragmentManager();
                            OneButtonDialogFragment d = OneButtonDialogFragment_.builder().build();
                            d.setTitle(getString(R.string.text_dialog_notice_title));
                            d.setMessage(getString(R.string.text_complete_creation_folder));
                            d.show(fmm, "OneButtonDialogFragment");
                        }

                        mCurrentPage = 0;
                        requestPlayListList();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }
                    }
                });
    }

    /**
     * Creates a playlist with the given name and an empty description. On success it shows a
     * notice if attached and reloads from page 0.
     */
    private void createPlayList(String playlistName) {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("name", playlistName);
        params.put("description", "");
        OvenCloudRestClient.requestCreatePlayList(params,
                new OvenCloudHttpResponseHandler<CreatePlayListResponse>(CreatePlayListResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, CreatePlayListResponse response) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            FragmentManager fmm = getFragmentManager();
                            OneButtonDialogFragment d = OneButtonDialogFragment_.builder().build();
                            d.setTitle(getString(R.string.text_dialog_notice_title));
                            d.setMessage(getString(R.string.text_complete_creation_folder));
                            d.show(fmm, "OneButtonDialogFragment");
                        }

                        mCurrentPage = 0;
                        requestPlayListList();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }
                    }
                });
    }

    /**
     * The id goes both into the parameters and into the request's id argument. Success shows the
     * renamed notice if attached and reloads page 0.
     */
    private void renamePlayList(PlayList playList, String playlistName) {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("playlist_id", playList.playlist_id.toString());
        params.put("name", playlistName);

        OvenCloudRestClient.requestModifyPlayList(params, playList.playlist_id.toString(),
                new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onStart() {
                        ProgressHUD.show(getActivity());
                    }

                    @Override
                    public void onFinish() {
                        ProgressHUD.dismissHUD();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponse response) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
                            dlg.setTitle(getString(R.string.text_dialog_notice_title));
                            dlg.setMessage(getString(R.string.text_complete_change_folder_name));
                            dlg.show(getFragmentManager());
                        }

                        mCurrentPage = 0;
                        requestPlayListList();
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }                    }
                });
    }



    private void startProgressAnimation(float progress) {
        // ObjectAnimator sets the drawable's progress through its setter. Each call restarts from
        // 0 and takes 3.6 seconds, so calling it again replays the fill from empty.
        Animator indeterminateAnimation = ObjectAnimator.ofFloat(mCircularProgressDrawable, "progress", 0.0f, progress);
        indeterminateAnimation.setDuration(3600l);
        indeterminateAnimation.start();
    }

    private void showUploadButtonIfNeeded(int count) {
        // Eight or fewer items shows the upload button; for example, a count of 5 shows it and 9
        // leaves it as it is. An empty list passes 0 and so also shows it.
        if (count <= 8) {
            CloudActionBarActivity act = (CloudActionBarActivity)getActivity();
            if (act != null) {
                act.startActionButtonShowUpAnimation();
            }
        }
    }

    /**
     * Scrolling in this direction hides the upload button; the opposite callback shows it again.
     */
    @Override
    public void onScrollDirectionChangedToTop() {
        hideUploadButton();
    }

    @Override
    public void onScrollDirectionChangedToBottom() {
        showUploadButton();
    }

    private void showUploadButton() {
        // getActivity is null once the fragment is detached, in which case nothing is animated.
        CloudActionBarActivity act = (CloudActionBarActivity)getActivity();
        if (act != null) {
            act.startActionButtonShowUpAnimation();
        }
    }

    private void hideUploadButton() {
        CloudActionBarActivity act = (CloudActionBarActivity)getActivity();
        if (act != null) {
            act.startActionButtonHideDownAnimation();
        }
    }

    /**
     * Opens search through the same path as gotoSearch, with its slide transition.
     */
    public void onEvent(GotoSearchFragmentEvent event) {
        gotoSearch();
    }
}
