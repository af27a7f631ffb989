/*
 * Shows the videos of one playlist as a paged list and turns taps on a video's actions into
 * dialogs, screens and server requests. Each load first fetches the user's sharing permission on
 * the playlist, then chains to the content page request. A refresh loads page 0 and replaces the
 * rows; reaching the bottom loads the next page and appends it. Cell actions arrive as EventBus
 * events, delivered only between the register in onResume and the unregister in onPause; delete
 * and move report success by posting RequestRefreshListEvent, which reloads from page 0. The host
 * activity's upload button follows scroll direction and permission, and the upload target name is
 * set to this playlist while the screen exists.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.VideoAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.cells.VideoCell;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.ListDialogAction;
import com.pelbedex.android.ovencloud.dialog.MoveVideoDialogFragment;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TextFieldDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OnClickCropVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickMoveVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickRenameVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickVideoHistoryEvent;
import com.pelbedex.android.ovencloud.event.OnClickVideoShareEvent;
import com.pelbedex.android.ovencloud.event.OnUpdateUploadPlayListNameEvent;
import com.pelbedex.android.ovencloud.event.RequestDismissPopupMenuEvent;
import com.pelbedex.android.ovencloud.event.RequestRefreshListEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.paralloid.OnScrollReachToBottomListener;
import com.pelbedex.android.ovencloud.paralloid.ParallaxorOnScrollDirectionChangedListener;
import com.pelbedex.android.ovencloud.paralloid.views.ParallaxListView;
import com.pelbedex.android.ovencloud.response.ContentListInPlayListResponse;
import com.pelbedex.android.ovencloud.response.DeleteContentResponse;
import com.pelbedex.android.ovencloud.response.MoveContentsToOtherPlayListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.RenameContentReponse;
import com.pelbedex.android.ovencloud.response.SharedPlayListInfoForClientResponse;
import com.pelbedex.android.ovencloud.utils.InternetUtil;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.views.EmptyView;
import com.pelbedex.android.ovencloud.views.SafeSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Created through the generated DetailPlayListFragment_ subclass, which injects the annotated
 * fields and views and calls onAfterViews once the layout is inflated; the three interfaces let
 * the list view and swipe layout call back into it.
 */
@EFragment(R.layout.fragment_detail_play_list)
public class DetailPlayListFragment extends BaseFragment
        implements
        ParallaxorOnScrollDirectionChangedListener,
        OnScrollReachToBottomListener,
		SwipeRefreshLayout.OnRefreshListener {

    @App OvenCloudApp mApp;
	/**
	 * The playlist being shown; its id goes into every request, and its exceedStorage flag is
	 * copied onto each video.
	 */
	@InstanceState PlayList mPlayList;
	/**
	 * Zero-based page index sent as "page". Refresh paths set it to 0, reaching the bottom adds
	 * one, and a failed next-page load takes that one back, never below 0.
	 */
	@InstanceState int mCurrentPage = 0;
	/**
	 * True while a next-page request is in flight. requestContentListPage reads it to decide between
	 * appending and replacing, and clears it in onFinish.
	 */
	@InstanceState boolean mIsMoreLoading = false;

    /**
     * Set in the delete request's onStart and cleared in its onFinish; while true, further delete
     * taps open no confirmation dialog.
     */
    @InstanceState boolean mIsDeleting = false;
	/**
	 * All rows loaded so far, page 0 first; handed to the player together with the tapped video's
	 * position in it.
	 */
	@InstanceState ArrayList<Video> mVideoList;

    @ViewById(R.id.mSwipeRefreshLayout) SafeSwipeRefreshLayout mSwipeRefreshLayout;
	@ViewById(R.id.mVideoListView) ParallaxListView mVideoListView;
	@ViewById(R.id.mEmptyAccessUserView) EmptyView mEmptyView;

	/**
	 * Permission info from the last shared-info request; null before the first answer and after a
	 * failed one, and null is treated as allowing uploads.
	 */
	SharedPlayListInfoForClientResponse mSharedPlayListInfo = null;

	@Bean VideoAdapter mVideoListAdapter;

    /**
     * Set in onCreate when the fragment is recreated from saved state, and consumed once in
     * onResume to reload page 0.
     */
    boolean mNeedsRefreshWhenRecreation = false;

    /**
     * Arguments must carry a "playlist" parcelable, since onAfterViews reads it; with a null
     * bundle no arguments are set. The generated subclass is instantiated so annotation injection
     * takes place.
     */
    public static DetailPlayListFragment newInstance(Bundle bundle) {
        DetailPlayListFragment detailPlayListFragment = new DetailPlayListFragment_();
        if (bundle != null) {
            detailPlayListFragment.setArguments(bundle);
        }
        return detailPlayListFragment;
    }

    @AfterViews
    public void onAfterViews() {
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Ends the pull-to-refresh spinner 90 dp down, without the scale animation.
		mSwipeRefreshLayout.setProgressViewEndTarget(false, UnitUtil.dp2px(getResources(), 90));
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Read from the arguments each time views are built, which also replaces any value
		// restored from saved state.
		mPlayList = getArguments().getParcelable("playlist");
		// An empty list is bound first so the adapter has data before the first response arrives.
		mVideoListAdapter.bindDataList(new ArrayList<Video>());
		mVideoListView.setAdapter(mVideoListAdapter);
		mVideoListView.setParallaxorOnScrollDirectionChangedListener(this);
        mVideoListView.setOnScrollReachToBottomListener(this);

        // Tells listeners on the system event bus that uploads go to this playlist; onDestroy sets
        // the name back.
        setUploadPlayListName(mPlayList.name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system recreated this fragment; the reload waits for
        // onResume, when views exist and the bus is registered.
        if (savedInstanceState != null) {
            mNeedsRefreshWhenRecreation = true;
        }
    }

    @Override
	public void onRefresh() {
		// Clearing the more-loading flag makes the next response replace the list instead of being
		// appended. When the swipe layout calls this, its own spinner keeps the HUD from showing.
		mCurrentPage = 0;
		mIsMoreLoading = false;

		requestContentList();
	}

	@Override
	public void onFinishTransition() {
		requestContentList();
	}

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first keeps register from running on a subscriber that is still
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);

        // An app-wide flag asks for a reload; it is cleared after reloading so it takes effect
        // once.
        if (OvenCloudApp.needsToRefreshVideoList()) {
            this.onRefresh();
            OvenCloudApp.setNeedstoRefreshVideoList(false);
        }

        Activity act = getActivity();
        // Configures the host's action bar for this screen: up navigation, the playlist name as
        // title, no badge and no logo.
        if (act != null && isAdded() && act instanceof CloudActionBarActivity) {
            CloudActionBarActivity activity = (CloudActionBarActivity) act;
            activity.changeToActionbarAsUpEnabled();
            activity.setActionBarTitle(mPlayList.name);
            activity.hideBadgeNumberView();
            activity.hideActionBarLogo();
        }

        if (mNeedsRefreshWhenRecreation) {
            mNeedsRefreshWhenRecreation = false;
            onRefresh();
        }
    }

	@Override
	public void onPause() {
		super.onPause();

        // Because of this unregister, the event handlers below run only while the fragment is
        // resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Undoes what this screen changed in the host: the upload button is shown regardless of
		// permission, and the upload target and action bar are restored.
		super.onDestroy();

        forceShowUploadButton();

        // Resets the upload target name that onAfterViews set to this playlist.
        setUploadPlayListName("Mobile Upload");

        ((CloudActionBarActivity)getActivity()).changeToActionbarAsUpDisabled();
        ((CloudActionBarActivity)getActivity()).showActionBarLogo();
        ((CloudActionBarActivity)getActivity()).restoreCurrentCloudTitle();

	}

	@Override
	public void onScrollReachToBottom() {
		// Only one next-page request at a time; further bottom hits are ignored until the page
		// request's onFinish clears the flag. Example: with page 0 shown, reaching the bottom sets
		// page 1, and its rows are appended.
		if (mIsMoreLoading == false) {
			mIsMoreLoading = true;

			mCurrentPage++;
			requestContentList();
		}
	}

    /**
     * Opens the crop screen for the video, passing this playlist's id.
     */
    public void onEvent(OnClickCropVideoEvent event) {
        VideoCropActivity_
                .intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .extra("playlist_id", mPlayList.playlist_id.toString())
                .extra("video", event.video)
                .start();
    }

    public void onEvent(RequestDismissPopupMenuEvent event) {
        // Closes the popup menu of each child view that is a VideoCell; positions without a child
        // view give null and are skipped.
        for (int i=0; i<mVideoListView.getCount(); i++) {
            View v = mVideoListView.getChildAt(i);
            if (v != null && v instanceof VideoCell) {
                VideoCell cell = (VideoCell) v;
                cell.closePopupMenu();
            }
        }
    }

    public void onEvent(RequestRefreshListEvent event) {
        // Posted by the delete and move success handlers; reloads from page 0 but leaves
        // mIsMoreLoading as it is.
        mCurrentPage = 0;
        requestContentList();
    }

    public void onEvent(OnClickVideoHistoryEvent event) {
        // Only logs; history taps trigger nothing else.
        Log.v("TAGTAG", "OnClickVideoHistoryEvent");
    }

    public void onEvent(OnClickVideoShareEvent event) {
        OvenCloudApp_.getInstance().getVideoQuality();

        // Videos still transcoding or that failed to transcode cannot be shared; a notice dialog
        // is shown instead.
        if (event.video.isTranscoding() || event.video.hasTranscodingError()) {
            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_dialog_notice_title));
            dialog.setMessage(getString(R.string.text_unable_to_share_video));
            dialog.show(getFragmentManager());

        } else {
            ShareVideoActivity_
                    .intent(getActivity())
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .extra("video", event.video)
                    .start();
        }
    }

    public void onEvent(OnClickVideoEvent event) {
        Video video = event.video;
        // When the playlist is over its storage limit, tapping a video opens the storage
        // information screen instead of playing it.
        if (mPlayList.exceedStorage) {
            ExceedStorageInformationActivity_
                    .intent(getActivity())
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .start();

        } else {
            OvenCloudApp_.getInstance().getVideoQuality();
            // Videos still transcoding or with a transcoding error are not played, and nothing is
            // shown.
            if (!video.isTranscoding() && !video.hasTranscodingError()) {
                // The whole loaded list is passed to the player statically. The index comes from
                // indexOf, so it depends on Video equality and is -1 when the video is not in the
                // list.
                OldVideoPlayActivity.setTotalVideoList(mVideoList);

                Intent intent = OldVideoPlayActivity_
                        .intent(getActivity())
                        .extra("video", event.video)
                        .extra("index", mVideoList.indexOf(event.video))
                        .extra("playlist_id", mPlayList.playlist_id.toString())
                        .get();


                // The request code must match the @OnActivityResult below.
                startActivityForResult(intent, OldVideoPlayActivity.FINISHED_VIDEO_PLAY);

            }
        }
    }

    @OnActivityResult(OldVideoPlayActivity.FINISHED_VIDEO_PLAY)
    public void onResult() {
        // Only redraws the rows from the current adapter data; nothing is requested from the
        // server.
        mVideoListAdapter.notifyDataSetChanged();
    }

    public void onEvent(OnClickDeleteVideoEvent event) {
        // While a delete request is running, the tap is ignored.
        if (mIsDeleting == false) {
            // Captured as a final string so the dialog callback can use it after this handler
            // returns.
            final String contentId = event.video.content_id.toString();
            final TwoButtonDialogFragment dlg = TwoButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_confirm_title));
            dlg.setMessage(getString(R.string.text_confirm_delete_video));
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    // The content id goes both into the parameters and into the request path
                    // argument.
                    HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
                    params.put("content_id", contentId);

                    OvenCloudRestClient.requestDeleteContent(params, contentId,
                            new OvenCloudHttpResponseHandler<DeleteContentResponse>(DeleteContentResponse.class) {

                                @Override
                                public void onStart() {
                                    mIsDeleting = true;
                                }

                                @Override
                                public void onFinish() {
                                    mIsDeleting = false;
                                }

                                @Override
                                public void onSuccess(int statusCode, DeleteContentResponse response) {
                                    // The reload goes through the bus, so it only happens while
                                    // this fragment is registered.
                                    EventBus.getDefault().post(new RequestRefreshListEvent());
                                }

                                @Override
                                public void onFailure(String resultCode, String responseString) {
                                    Activity act = getActivity();
                                    // The failure dialog needs an attached activity; if the
                                    // fragment is gone, the failure is dropped.
                                    if (isAdded() && act != null) {
                                        DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                                    }
                                }
                            });
                }
            });
            dlg.show(getFragmentManager());
        }
    }

    public void onEvent(OnClickRenameVideoEvent event) {
        OvenCloudApp_.getInstance().getVideoQuality();

        // Renaming is refused for videos still transcoding or with a transcoding error.
        if (event.video.isTranscoding() || event.video.hasTranscodingError()) {
            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_dialog_notice_title));
            dialog.setMessage(getString(R.string.text_unable_to_rename_video));
            dialog.show(getFragmentManager());

        } else {
            final String contentId = event.video.content_id.toString();
            final TextFieldDialogFragment dlg = TextFieldDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_confirm_title));
            dlg.setMessage(getString(R.string.text_confirm_rename_video));
            dlg.setRequestActionMessage("\ube44\ub514\uc624 \uc774\ub984\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694");
            // The field starts with the current title, and its value when OK is pressed becomes
            // the "title" parameter.
            dlg.setValueEditText(event.video.title);
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
                    params.put("title", dlg.getValueString());

                    OvenCloudRestClient.requestRenameContent(params, contentId,
                            new OvenCloudHttpResponseHandler<RenameContentReponse>(RenameContentReponse.class) {
                                @Override
                                public void onSuccess(int statusCode, RenameContentReponse response) {
                                    // Unlike delete and move, rename reloads page 0 directly
                                    // rather than through the bus.
                                    mCurrentPage = 0;
                                    requestContentList();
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
    }

    public void onEvent(OnClickMoveVideoEvent event) {
        OvenCloudApp_.getInstance().getVideoQuality();

        // Moving is also refused for transcoding or failed videos; otherwise the destination list
        // dialog opens.
        if (event.video.isTranscoding() || event.video.hasTranscodingError()) {
            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_dialog_notice_title));
            dialog.setMessage(getString(R.string.text_unable_to_move_video));
            dialog.show(getFragmentManager());

        } else {
            showMoveVideoDialog(event.video);
        }
    }

    private void showMoveVideoDialog(final Video video) {
        MoveVideoDialogFragment dlg = MoveVideoDialogFragment.dialog();
        dlg.setDialogActionInterface(new ListDialogAction() {

            @Override
            public void onClickItem(Object item, int position) {
                // Each item in the move dialog's list is a PlayList, the destination.
                PlayList playList = (PlayList) item;
                requestMoveContentToOtherPlayList(playList, video);
            }
        });
        dlg.show(getFragmentManager());
    }

    private void requestMoveContentToOtherPlayList(PlayList toPlayList, Video video) {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        // The source playlist is this one; the destination id goes into the request path.
        params.put("src_playlist_id", mPlayList.playlist_id.toString());
        // The single id is sent as a bracketed list; for example, content id 42 gives "[42]".
        params.put("content_ids", "[" + video.content_id.toString() + "]");

        OvenCloudRestClient.requestMoveContentsToOtherPlayList(
				params,
				toPlayList.playlist_id.toString(),
				new OvenCloudHttpResponseHandler<MoveContentsToOtherPlayListResponse>(MoveContentsToOtherPlayListResponse.class) {
                    @Override
                    public void onStart() {
                        // Both the list's own refresh indicator and the HUD show while the move
                        // runs; onFinish clears both.
                        mVideoListView.startRefreshing();
                        ProgressHUD.show(getActivity());
                    }
					
					@Override
					public void onFinish() {
                        ProgressHUD.dismissHUD();
						mVideoListView.completeRefreshing();
					}
				
					@Override
					public void onSuccess(int statusCode,
							MoveContentsToOtherPlayListResponse response) {
                        // The list is then fetched again from page 0 through
                        // RequestRefreshListEvent.
                        EventBus.getDefault().post(new RequestRefreshListEvent());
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

	// Loads the playlist's sharing permission first, then the content list.
	private void requestContentList() {
        // No parameters beyond the defaults; the playlist id goes into the path.
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();

        OvenCloudRestClient.requestSharedPlayListInfoForClient(
                params,
                mPlayList.playlist_id.toString(),
                new OvenCloudHttpResponseHandler<SharedPlayListInfoForClientResponse>(SharedPlayListInfoForClientResponse.class) {
                    @Override
                    public void onStart() {
                        // The HUD is only for plain loads. A swipe refresh has its own spinner,
                        // and paging shows nothing. requestContentListPage dismisses it on the same
                        // condition.
                        if (mSwipeRefreshLayout.isRefreshing() == false && mIsMoreLoading == false) {
                            ProgressHUD.show(getActivity());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs on both success and failure, so the content page is requested
                        // whether or not the permission request succeeded.
                        requestContentListPage();
                    }

                    @Override
                    public void onSuccess(int statusCode, SharedPlayListInfoForClientResponse response) {
                        mSharedPlayListInfo = response;
                        // Any permission other than READ, compared without case and including a
                        // null permission, lets the upload button appear after the delay.
                        if ("READ".equalsIgnoreCase(mSharedPlayListInfo.getPermission()) == false) {
                            showUploadButtonAfterDelay();
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String responseString) {
                        // Without permission info the button is shown, matching how
                        // showUploadButton treats null.
                        mSharedPlayListInfo = null;
                        showUploadButtonAfterDelay();
                    }
                });
    }

    private void requestContentListPage() {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        // Newest first by registration date, one page per request.
        params.put("sort", "reg_date");
        params.put("order", "desc");
        params.put("page", "" + mCurrentPage);

        OvenCloudRestClient.requestContentListInPlayList(
				params,
				mPlayList.playlist_id.toString(),
				new OvenCloudHttpResponseHandler<ContentListInPlayListResponse>(ContentListInPlayListResponse.class) {

					@Override
					public void onFinish() {
						// Stops whichever indicator is active: the swipe spinner if refreshing,
						// otherwise the HUD that requestContentList may have shown.
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						} else {
                            ProgressHUD.dismissHUD();
						}
						// The success and failure handlers read this flag, so they rely on running
						// before this reset.
						mIsMoreLoading = false;
					}
				
					@Override
					public void onSuccess(int statusCode,
							ContentListInPlayListResponse response) {
						// An empty result on page 0 shows the empty view; on a later page it only
						// means there is nothing more, and the current rows stay.
						if (response.getTotalCount() == 0) {
                            if (!mIsMoreLoading) {
                                showEmptyContentView();
                            }
						} else {
                            showContentListView();
							// Example: page 0 brings 20 videos and replaces the list; page 1
							// brings 20 more, which are appended to give 40 rows. The casts
							// require the response list to be an ArrayList.
							if (mIsMoreLoading) {
								// With no list yet, the page becomes the list.
								if (mVideoList == null) {
									mVideoList = (ArrayList<Video>) response.getContentList();
								} else {
									ArrayList<Video> videoList = (ArrayList<Video>) response.getContentList();
									mVideoList.addAll(mVideoList.size(), videoList);
								}
							} else {
								// A fresh load or refresh replaces all rows.
								mVideoList = (ArrayList<Video>) response.getContentList();
							}
							// The whole accumulated list is rebound, not just the new page.
							updateContentListView(mVideoList);
						}
					}
				
					@Override
					public void onFailure(String resultCode, String responseString) {
						// Undoes the increment from onScrollReachToBottom so the next bottom hit
						// asks for the same page again; for example, if page 3 fails, the index
						// returns to 2 and the retry requests 3.
						if (mIsMoreLoading) {
							mCurrentPage--;
							if (mCurrentPage < 0) mCurrentPage = 0;
						}

                        // A lost connection and other failures show different messages in the
                        // empty view, which replaces the list even when rows were already loaded.
                        if (InternetUtil.isConnectedToInternet(getActivity()) == false) {
                            showLostWifiView();
                        } else {
                            showUnknownErrorView();
                        }
					}
		});
	}

	/**
	 * Copies the playlist's exceedStorage flag and, when known, the sharing permission onto each
	 * video before binding, so rows can use them.
	 */
	private void updateContentListView(List<Video> video) {
		for (Video v : video) {
			v.exceedStorage = mPlayList.exceedStorage;
			if (mSharedPlayListInfo != null) {
				v.permission = mSharedPlayListInfo.getPermission();
			}
		}
		mVideoListAdapter.bindDataList(video);
		mVideoListAdapter.notifyDataSetChanged();
	}

    /**
     * The list and the empty view are shown alternately; each show helper sets both.
     */
    private void showContentListView() {
        mVideoListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showUnknownErrorView() {
        mVideoListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showUnknownError();
    }

    private void showLostWifiView() {
        mVideoListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showLostWiFi();
    }

    private void showEmptyContentView() {
        mVideoListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showEmptyVideo();
    }

    /**
     * Shows the button only when there is no adapter or it has at most five rows; for example, 5
     * rows show it and 6 do not. No permission check is made here.
     */
    private void showUploadButtonIfNeeded(List<PlayList> playLists) {
        if (mVideoListAdapter == null || mVideoListAdapter.getCount() <= 5) {
            Activity act = getActivity();
            if (act != null && act instanceof CloudActionBarActivity) {
                CloudActionBarActivity cact = (CloudActionBarActivity) act;
                cact.startActionButtonShowUpAnimation();
            }
        }
    }

    @Override
    public void onScrollDirectionChangedToTop() {
        hideUploadButton();
    }

    @Override
    public void onScrollDirectionChangedToBottom() {
        showUploadButton();
    }

    /**
     * The generated subclass runs this on the main thread 700 ms after the call, so the network
     * callbacks can call it and the button appears after a short delay.
     */
    @UiThread(delay = 700)
    public void showUploadButtonAfterDelay() {
        showUploadButton();
    }

    // Read-only shared playlists never show the upload button.
    private void showUploadButton() {
        // Null info counts as not read-only, so the button shows when the permission request
        // failed or has not answered yet.
        if (mSharedPlayListInfo == null || !"READ".equalsIgnoreCase(mSharedPlayListInfo.getPermission())) {
            Activity act = getActivity();
            if (act != null && act instanceof CloudActionBarActivity) {
                CloudActionBarActivity cact = (CloudActionBarActivity) act;
                cact.startActionButtonShowUpAnimation();
            }
        }
    }

    /**
     * Shows the button without the permission check; onDestroy uses it so that leaving a read-only
     * playlist leaves the button visible.
     */
    private void forceShowUploadButton() {
        Activity act = getActivity();
        if (act != null && act instanceof CloudActionBarActivity) {
            CloudActionBarActivity cact = (CloudActionBarActivity) act;
            cact.startActionButtonShowUpAnimation();
        }
    }

    /**
     * Does nothing when there is no activity or it is not a CloudActionBarActivity, as with the
     * show helpers.
     */
    private void hideUploadButton() {
        Activity act = getActivity();
        if (act != null && act instanceof CloudActionBarActivity) {
            CloudActionBarActivity cact = (CloudActionBarActivity) act;
            cact.startActionButtonHideDownAnimation();
        }
    }

    private void setUploadPlayListName(String name) {
        // Posted on the app's system event bus, which is separate from the default EventBus that
        // carries the cell events.
        OvenCloudApp.getSystemEventBus().post(new OnUpdateUploadPlayListNameEvent(name));
    }

}
