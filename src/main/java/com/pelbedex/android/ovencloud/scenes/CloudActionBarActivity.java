/*
 * Hosts the main cloud screen. It puts a playlist fragment in a container, builds a custom action
 * bar with a title, logo and unread-notice badge, and drives a two-step video upload whose
 * progress shows in a circular drawable on a floating upload button. It registers with three event
 * buses in onCreate and unregisters in onDestroy; bus events bring notice-count refreshes, upload
 * playlist names, storage-exceeded state and upload requests. An upload first asks for an upload
 * URL, then posts the file to that URL, and each step's RequestHandle field is non-null while its
 * request is in flight, so a second request for that step is ignored. Fragments switch the action
 * bar between a top-level mode and an "up" mode, which changes what search and the notice button
 * do.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.api.OvenCloudUploader;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OnClickNoticeEvent;
import com.pelbedex.android.ovencloud.event.OnExceedStorageEvent;
import com.pelbedex.android.ovencloud.event.OnUpdateUploadPlayListNameEvent;
import com.pelbedex.android.ovencloud.event.RequestDismissPopupMenuEvent;
import com.pelbedex.android.ovencloud.event.RequestRefreshListEvent;
import com.pelbedex.android.ovencloud.event.RequestUploadVideoEvent;
import com.pelbedex.android.ovencloud.event.UpdateNoticeCountEvent;
import com.pelbedex.android.ovencloud.event.UploadEventBus;
import com.pelbedex.android.ovencloud.libs.CircularProgressDrawable;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.NoticeCountResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.UploadURLResponse;
import com.pelbedex.android.ovencloud.response.UploadVideoResponse;
import com.pelbedex.android.ovencloud.response.UserInfoResponse;
import com.pelbedex.android.ovencloud.service.RestoreUpgradeProService_;
import com.pelbedex.android.ovencloud.utils.AndroidVersion;
import com.pelbedex.android.ovencloud.utils.GAUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import freemarker.template.utility.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Main Activity of App
 */
@EActivity(R.layout.activity_cloud)
@OptionsMenu(R.menu.cloud_home)
public class CloudActionBarActivity extends BaseFragmentActionBarActivity implements View.OnClickListener {

    /**
     * OvenCloud App
     */
    @App
    OvenCloudApp mApp;

    /**
     * CircleProgressDrawable --> Show up upload progress
     */
    public CircularProgressDrawable mUploadCircularProgressDrawable;

    /**
     * TextView that displays Action Bar Title
     */
    TextView mActionBarTitleTextView;

    /**
     * ImageView that display Logo on the Action Bar
     */
    ImageView mNaviLogoImageView;

    /**
     * TextView that display number of not read notice
     */
    TextView mBadgeTextView;

    /**
     * Upload Button
     */
    @ViewById(R.id.mUploadButton)
    ImageButton mUploadButton;

    /**
     * Upload Button Container ViewGroup
     */
    @ViewById(R.id.mUploadButtonViewGroup)
    View mUploadButtonViewGroup;

    /**
     * Exceed Storage Info ViewGroup
     */
    @ViewById(R.id.mExceedStorageInfoViewGroup)
    View mExceedStorageInfoViewGroup;

    /**
     * Upload Progress ImageView
     */
    @ViewById(R.id.mUploadProgressImageView)
    ImageView mUploadProgressImageView;

    /**
     * Flag value that indicates current status of ActionBar
     */
    private boolean mIsActionBarAsUpEnabled = false;

    /**
     * Flag value that indicated whether there are video files are uploading
     */
    private boolean mIsUploadingVideoFile = false;

    /**
     * Default Playlist name
     */
    private String mUploadPlayListName = "Mobile Upload";

    /**
     * Current PlayListId
     */
    private String mCurrentPlayListId = null;

    /**
     * CURRENT ActionBar Title
     */
    private String mCurrentCloudTitle = null;

    /**
     * RequestHandle for Requesting UploadURL
     */
    private RequestHandle mUploadVideoRequetHandle = null;

    /**
     * RequestHandle for Requesting Video File Upload
     */
    private RequestHandle mUploadVideoFileRequestHandle = null;

    /**
     * Flag value that indicates whether the storage is exceeded
     */
    private boolean mExceedStorage = false;

    /**
     * Whether the exceed storage info view group may still be shown
     */
    private boolean mShowExceedStorageInfoViewGroup = true;

    /**
     * Currently Cancel Upload Video Process
     */
    private boolean mIsCancelUploadTask = false;

    /**
     * Each bus is checked with isRegistered before register, so running onCreate again for the
     * same instance never tries to register it twice.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!UploadEventBus.getDefault().isRegistered(this))
            UploadEventBus.getDefault().register(this);

        if (!OvenCloudApp.getSystemEventBus().isRegistered(this)) {
            OvenCloudApp.getSystemEventBus().register(this);
        }

        // UpdateNoticeCountEvent is posted on the default bus, so the badge listens there too.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.mFragmentContainer);

        // After recreation the FragmentManager restores the fragment already in the container, so
        // a new one is added only on first creation; without this check two playlist fragments
        // would be stacked in the container.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.mFragmentContainer, fragment)
                    .commit();
        }
    }

    /**
     * Unregisters from all three buses before the superclass teardown, so no bus event is
     * delivered to a destroyed activity.
     */
    protected void onDestroy() {

        if (UploadEventBus.getDefault().isRegistered(this))
            UploadEventBus.getDefault().unregister(this);

        if (OvenCloudApp.getSystemEventBus().isRegistered(this))
            OvenCloudApp.getSystemEventBus().unregister(this);

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected Fragment createFragment() {
        // The first screen is the playlist fragment built with a null argument.
        return PlayListFragment.newInstance(null);
    }

    /**
     * Setting for customizing Action Bar
     */
    @AfterViews
    public void onAfterViews() {

        ActionBar actionBar = getSupportActionBar();

        // changeToActionbarAsUpDisabled also clears mCurrentPlayListId, so the screen starts in
        // top-level mode with no playlist selected.
        changeToActionbarAsUpDisabled();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because setCustomView below attaches the view to the action
        // bar.
        View v = inflator.inflate(R.layout.view_cloud_title, null);

        mNaviLogoImageView = (ImageView) v.findViewById(R.id.mNaviLogoImageView);

        mActionBarTitleTextView = (TextView) v.findViewById(R.id.mCloudNameTextView);
        // The title stays empty until the updateCloudTitle request below answers.
        mActionBarTitleTextView.setText("");

        mBadgeTextView = (TextView) v.findViewById(R.id.mBadgeTextView);

        View button = v.findViewById(R.id.mNoticeButton);
        button.setOnClickListener(this);

        actionBar.setCustomView(v);

        // Both requests start only after the custom view exists, because their callbacks write
        // into mBadgeTextView and mActionBarTitleTextView.
        updateNoticeCount();

        updateCloudTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs every time the activity comes back, so the drawable is built only when
        // missing; setUploadProgress makes the same lazy check.
        if (mUploadCircularProgressDrawable == null) {
            createUploadProgress();
        }
        // Runs on every resume, so a pending purchase restore is retried each time the screen
        // returns.
        checkIsTherePaymentToRestore();

    }

    @Override
    public void onBackPressed() {

        // Asks any open popup menu to close before the normal back navigation runs.
        EventBus.getDefault().post(new RequestDismissPopupMenuEvent());
        super.onBackPressed();
    }

    /**
     * check if there is payment to be restored
     */
    private void checkIsTherePaymentToRestore() {

        // The restore service starts only when both the stored signature and the stored receipt
        // data are non-empty after trimming; if either is null or blank, nothing happens.
        String signature = mApp.getPrefs().signature().get();

        if (signature == null || signature.trim().length() == 0) return;

        String receiptData = mApp.getPrefs().receiptData().get();

        if (receiptData != null && receiptData.trim().length() != 0) {
            RestoreUpgradeProService_.intent(mApp.getApplicationContext()).restorePayment().start();
        }
    }

    /**
     * Create CircleprogressDrawable to show up progress
     */
    public void createUploadProgress() {

        // Size comes from a dimension resource in pixels, followed by three colours: white,
        // orange, white.
        mUploadCircularProgressDrawable = new CircularProgressDrawable(
                getResources().getDimensionPixelSize(R.dimen.circle_progress_drawable_size_10dp),
                getResources().getColor(android.R.color.white),
                getResources().getColor(R.color.color_orange),
                getResources().getColor(android.R.color.white));

        // Installing the drawable in the ImageView means later setProgress calls redraw inside
        // that view.
        mUploadProgressImageView.setImageDrawable(mUploadCircularProgressDrawable);
    }

    /**
     * set Current PlayList ID
     */
    public void setCurrentPlayListId(String playListId) {
        // Fragments set this when a playlist opens; search reads it in up mode, and
        // changeToActionbarAsUpDisabled resets it to null.
        mCurrentPlayListId = playListId;
    }

    /**
     * get Current PlayList ID
     */
    public String getCurrentPlayListId() {
        return mCurrentPlayListId;
    }

    /**
     * update NotReadCount
     */
    private void updateNoticeCount() {

        // A count of zero makes the badge INVISIBLE, which keeps its layout space; any other count
        // shows the server's count string.
        OvenCloudRestClient.requestUserNotificationCount(OvenCloudRestClient.newRequestParams(), new OvenCloudHttpResponseHandler<NoticeCountResponse>(NoticeCountResponse.class) {

            @Override
            public void onSuccess(int statusCode, NoticeCountResponse response) {

                if (response.getCount() == 0) {
                    hideBadgeNumberView();
                } else {
                    showBadgeNumberView();
                    mBadgeTextView.setText(response.getCountString());

                    // For counts 1 to 9 the text is a single digit. The listener waits until the
                    // badge has been measured, then sets width and height to the larger of the
                    // two, so a 14x20 badge becomes 20x20. It removes itself first so it runs only
                    // once, and returns false to cancel this drawing pass so the frame is drawn
                    // again at the new size.
                    if (response.getCount() < 10) {

                        // Make the single-digit badge square once it has been measured
                        mBadgeTextView.getViewTreeObserver().addOnPreDrawListener(

                                new ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw() {

                                        mBadgeTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                                        int width = mBadgeTextView.getWidth();
                                        int height = mBadgeTextView.getHeight();

                                        int maxValue = Math.max(width, height);

                                        mBadgeTextView.setWidth(maxValue);
                                        mBadgeTextView.setHeight(maxValue);

                                        return false;
                                    }
                                });
                    }
                }
            }

            // A failed count request is only logged; the badge keeps whatever it showed before.
            public void onFailure(String resultCode, String responseString) {
                Logger.v("TAGTAG", responseString);
            }
        });
    }

    /**
     * Update CloudTitle
     */
    public void updateCloudTitle() {

        // A fallback title is set at once, so restoreCurrentCloudTitle has a value even before the
        // response arrives.
        mCurrentCloudTitle = "MyCloud";

        OvenCloudRestClient.requestUserInfo(new OvenCloudHttpResponseHandler<UserInfoResponse>(UserInfoResponse.class) {

            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {

                String name = response.getName();

                // When the server returns a blank name, the part of the stored email before '@' is
                // used instead, so "abc@host" gives "abc"; if the split yields no parts, the blank
                // name is kept.
                if (name.trim().length() == 0) {

                    String[] components = StringUtil.split(mApp.getPrefs().userEmail().get(), '@');

                    if (components != null && components.length >= 1) {
                        name = components[0];
                    }
                }

                mCurrentCloudTitle = name;
                mActionBarTitleTextView.setText(name);

                // The resolved name is saved to the userName preference as well as shown.
                mApp.getPrefs().edit().userName().put(name);
            }

            @Override
            public void onFailure(String resultCode, String responseString) {

                // On failure, "MyCloud" is replaced by the email part before '@' when one exists,
                // and the result is shown and saved exactly as on success.
                String name = "MyCloud";

                String[] components = StringUtil.split(mApp.getPrefs().userEmail().get(), '@');

                if (components != null && components.length >= 1) {
                    name = components[0];
                }

                mCurrentCloudTitle = name;
                mActionBarTitleTextView.setText(name);

                mApp.getPrefs().edit().userName().put(name);
            }
        });
    }

    /**
     * Restore the ActionBar title to the current cloud title
     */
    public void restoreCurrentCloudTitle() {
        // Brings back the cloud name after a screen has put another title in place through
        // setActionBarTitle.
        mActionBarTitleTextView.setText(mCurrentCloudTitle);
    }

    /**
     * Hide the exceed storage info for good and open the upgrade screen
     */
    @Click(R.id.mExceedStorageInfoOkButton)
    public void onClickExceedStorageInfoOkButton() {

        // Clearing mShowExceedStorageInfoViewGroup stops showExceedStorageInfoViewGroup from
        // showing the panel again for the rest of this activity's life.
        mExceedStorageInfoViewGroup.setVisibility(View.GONE);
        mShowExceedStorageInfoViewGroup = false;
        UpgradeActivity_.intent(this).start();
    }

    /**
     * Open search, limited to the current playlist when inside one
     */
    @OptionsItem(R.id.action_search)
    public void onClickActionSearch() {

        // In top-level mode search covers everything; in up mode the current playlist id is passed
        // as the "playlist_id" extra.
        if (mIsActionBarAsUpEnabled == false) {
            SearchActivity_.intent(this).start();
        } else {
            SearchActivity_.intent(this).extra("playlist_id", getCurrentPlayListId()).start();
        }
    }

    /**
     * Open the more screen
     */
    @OptionsItem(R.id.action_plus)
    public void onClickActionMore() {
        MoreActivity_.intent(this).start();
    }

    /**
     * Home button acts as back
     */
    @OptionsItem(android.R.id.home)
    public void onClickHomeButton() {
        // The home arrow is routed through onBackPressed, so it also sends the popup-dismiss
        // event.
        onBackPressed();
    }

    /**
     * Notice button: go back when up is enabled, otherwise go to NoticeActivity
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        // Both branches load the transition drawable and start its 500 ms transition;
        // setBackground is used from Jelly Bean on, setBackgroundDrawable on older versions.
        if (AndroidVersion.GreaterEqual(Build.VERSION_CODES.JELLY_BEAN)) {
            TransitionDrawable drawable = (TransitionDrawable) getResources().getDrawable(R.drawable.toolbar_button_bg_transition);
            drawable.startTransition(500);
            v.setBackground(drawable);
        } else {
            TransitionDrawable drawable = (TransitionDrawable)
                    getResources().getDrawable(R.drawable.toolbar_button_bg_transition);
            drawable.startTransition(500);
            v.setBackgroundDrawable(drawable);
        }

        // In up mode the notice button acts as back; otherwise NoticeActivity receives the current
        // action bar height in pixels as "actionbar_height".
        if (mIsActionBarAsUpEnabled == true) {
            onBackPressed();
        } else {
            ActionBar actionBar = getSupportActionBar();
            int actionbarHeight = actionBar.getHeight();
            NoticeActivity_.intent(this).extra("actionbar_height", actionbarHeight).start();
        }
    }

    /**
     * Does not touch mCurrentPlayListId, so the caller must set the playlist id separately with
     * setCurrentPlayListId.
     */
    public void changeToActionbarAsUpEnabled() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mIsActionBarAsUpEnabled = true;
    }

    /**
     * Clearing the playlist id here stops search from passing a previous playlist's id once the
     * screen is back at top level.
     */
    public void changeToActionbarAsUpDisabled() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        mCurrentPlayListId = null;
        mIsActionBarAsUpEnabled = false;
    }

    public void setActionBarTitle(String title) {
        mActionBarTitleTextView.setText(title);
    }

    /**
     * Returns the text on screen, which can differ from mCurrentCloudTitle after
     * setActionBarTitle.
     */
    public String getActionBarTitle() {
        return mActionBarTitleTextView.getText().toString();
    }

    public void setBadgeNumber(String number) {
        mBadgeTextView.setText(number);
    }

    public void showBadgeNumberView() {
        mBadgeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the badge's space in the layout, unlike hideActionBarLogo, which uses GONE.
     */
    public void hideBadgeNumberView() {
        mBadgeTextView.setVisibility(View.INVISIBLE);
    }

    public void showActionBarLogo() {
        mNaviLogoImageView.setVisibility(View.VISIBLE);
    }

    public void hideActionBarLogo() {
        mNaviLogoImageView.setVisibility(View.GONE);
    }

    public void startActionButtonShowUpAnimation() {

        // While storage is exceeded the upload button never slides up, so a fragment cannot bring
        // it back until an OnExceedStorageEvent with exceed false arrives.
        if (mExceedStorage) return;

        // Animates only when the button is not already visible, so repeated calls do not restart
        // it. The button slides from 300 px below up to 0 over 700 ms with overshoot, and it is
        // made VISIBLE in onAnimationStart so it can be seen during the slide.
        if (mUploadButtonViewGroup.getVisibility() != View.VISIBLE) {
            Animator animation = ObjectAnimator.ofFloat(mUploadButtonViewGroup, "translationY", 300, 0);
            animation.setDuration(700);
            animation.setInterpolator(new OvershootInterpolator());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mUploadButtonViewGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animation.start();
        }
    }

    public void startActionButtonHideDownAnimation() {

        // If the injected field is still null, the view is looked up in the window's decor view
        // instead.
        if (mUploadButtonViewGroup == null) {
            mUploadButtonViewGroup = getWindow().getDecorView().findViewById(R.id.mUploadButtonViewGroup);
        }

        // Mirrors the show animation, moving from 0 down to 300 px. Visibility becomes INVISIBLE
        // only in onAnimationEnd, so the button stays on screen while it slides out, and a later
        // show call animates it back.
        if (mUploadButtonViewGroup.getVisibility() == View.VISIBLE) {
            Animator animation = ObjectAnimator.ofFloat(mUploadButtonViewGroup, "translationY", 0, 300);
            animation.setDuration(700);
            animation.setInterpolator(new OvershootInterpolator());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mUploadButtonViewGroup.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animation.start();
        }
    }

    @Click(R.id.mUploadButton)
    public void onClickUploadButton() {

        // During an upload the button opens a cancel confirmation whose OK calls cancelUploadTask.
        // Otherwise it sends an analytics event and opens the upload screen with the current
        // upload playlist name; CLEAR_TOP with SINGLE_TOP reuses an existing upload screen on the
        // stack rather than adding another.
        if (getIsUploadingVideoFile()) {

            TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_cancel_upload));
            dialog.setMessage(getString(R.string.text_canel_upload_msg));
            dialog.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    cancelUploadTask();
                }
            });
            dialog.show(getFragmentManager());

        } else {
            GAUtil.sendButtonClickEvent(this, "upload_video", null);
            UploadVideoActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).extra("playlist_name", mUploadPlayListName).start();
        }
    }

    /**
     * Cancel the running upload and reset the upload state
     */
    @UiThread
    public void cancelUploadTask() {
        // mIsCancelUploadTask makes late onProgress callbacks skip drawing. Nulling both handles
        // lets the next RequestUploadVideoEvent start a new upload, and the progress goes back to
        // 0.
        OvenCloudUploader.cancel();
        mIsCancelUploadTask = true;
        mIsUploadingVideoFile = false;
        mUploadVideoRequetHandle = null;
        mUploadVideoFileRequestHandle = null;
        setUploadProgress(0f);
    }

    /**
     * Posted on the default bus, for example after an upload succeeds in uploadVideoFile.
     */
    public void onEvent(UpdateNoticeCountEvent event) {
        updateNoticeCount();
    }

    /**
     * Set Upload Progress Value
     */
    public void setUploadProgress(float progressValue) {

        // Lazy creation lets progress be set even when onResume has not yet built the drawable.
        if (mUploadCircularProgressDrawable == null) {
            createUploadProgress();
        }

        // progressValue is the fraction of bytes written, from 0 to 1, as computed in onProgress.
        mUploadCircularProgressDrawable.setProgress(progressValue);
    }

    /**
     * Set flag value that indicates whether there are video files are uploading
     */
    public void setIsUploadingVideoFile(boolean value) {
        mIsUploadingVideoFile = value;
    }

    /**
     * get flag value whether there are video files are uploading
     */
    public boolean getIsUploadingVideoFile() {
        return mIsUploadingVideoFile;
    }

    /**
     * Set playListname to quickly upload video files
     */
    public void setUploadPlayListName(String name) {
        // Starts as "Mobile Upload", is replaced by OnUpdateUploadPlayListNameEvent, and is passed
        // to the upload screen as "playlist_name".
        mUploadPlayListName = name;
    }

    public void showExceedStorageInfoViewGroup() {
        // Honours the user's dismissal made through the OK button.
        if (mShowExceedStorageInfoViewGroup) {
            mExceedStorageInfoViewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void hideExceedStorageInfoViewGroup() {
        mExceedStorageInfoViewGroup.setVisibility(View.GONE);
    }

    public void onEvent(OnUpdateUploadPlayListNameEvent event) {
        setUploadPlayListName(event.playListName);
    }

    public void onEvent(OnClickNoticeEvent event){
    }

    public void onEvent(OnExceedStorageEvent event) {

        // The flag is kept, so while it is true startActionButtonShowUpAnimation does nothing.
        mExceedStorage = event.exceed;

        // Exceeded storage hides the upload button and shows the info panel. The false case only
        // hides the panel; the button comes back only on a later show-up call.
        if (mExceedStorage) {

            startActionButtonHideDownAnimation();
            showExceedStorageInfoViewGroup();
        } else {
            hideExceedStorageInfoViewGroup();
        }
    }

    public void onEvent(RequestUploadVideoEvent event) {

        // A new request is ignored while a URL request is in flight, because the handle is cleared
        // only in onFinish. The file step has its own guard in uploadVideoFile.
        if (mUploadVideoRequetHandle == null) {

            // The cancel flag is reset so this new upload's progress is drawn again.
            mIsCancelUploadTask = false;

            // The uploader gets the REST client's access token before its first request.
            OvenCloudUploader.setAccessToken(OvenCloudRestClient.getAccessToken());

            File file = new File(event.videoFilePath);

            HashMap<String, String> params = OvenCloudUploader.newRequestParams();
            params.put("playlist_name", event.uploadPlayListName);
            // The size is sent as a decimal byte count; File.length gives 0 for a file that does
            // not exist.
            params.put("file_size", file.length() + "");

            mUploadVideoRequetHandle = OvenCloudUploader.requestUploadURL(params,
                    new OvenCloudHttpResponseHandler<UploadURLResponse>(UploadURLResponse.class) {

                        @Override
                        public void onStart() {
                            // The HUD covers only the URL request. onFinish runs after success or
                            // failure, so it both dismisses the HUD and frees the handle.
                            ProgressHUD.show(CloudActionBarActivity.this);
                        }

                        @Override
                        public void onFinish() {
                            mUploadVideoRequetHandle = null;
                            ProgressHUD.dismissHUD();
                        }

                        @Override
                        public void onSuccess(int statusCode, UploadURLResponse response) {
                            // Chains the second step with the playlist id, upload URL and token
                            // taken from the response, not with the token set on the uploader
                            // above.
                            uploadVideoFile(event.videoFilePath, response.getPlayListId(), response.getURL(), response.getAccessToken());
                        }

                        @Override
                        public void onFailure(String resultCode, String responseString) {
                            DialogManager.showFailedDialog(CloudActionBarActivity.this, resultCode, responseString);
                        }
                    });
        }
    }

    private void uploadVideoFile(String filePath, String playlistId, String uploadURL, String uploadToken) {

        if (mUploadVideoFileRequestHandle == null) {

            // The multipart body carries the file, the upload token as access_token and the
            // playlist id as playlist_ids. A FileNotFoundException is only printed, and the
            // request is still sent with the other fields.
            File file = new File(filePath);

            RequestParams params = new RequestParams();
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("access_token", uploadToken);
            params.put("playlist_ids", playlistId);

            mUploadVideoFileRequestHandle = OvenCloudUploader.uploadVideoFile(params, uploadURL, new OvenCloudHttpResponseHandler<UploadVideoResponse>(
                    UploadVideoResponse.class) {

                @Override
                public void onStart() {

                    if (CloudActionBarActivity.this != null) {
                        // Marking the upload as running makes the upload button open the cancel
                        // dialog instead of the upload screen.
                        CloudActionBarActivity.this.setIsUploadingVideoFile(true);
                    }
                }

                @Override
                public void onFinish() {

                    if (CloudActionBarActivity.this != null) {
                        // The flag and the progress ring are reset before the handle is freed, and
                        // freeing the handle lets the next upload start.
                        CloudActionBarActivity.this.setIsUploadingVideoFile(false);
                        CloudActionBarActivity.this.setUploadProgress(0f);
                    }
                    mUploadVideoFileRequestHandle = null;
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                    if (CloudActionBarActivity.this != null && !mIsCancelUploadTask) {
                        // Progress is bytesWritten over totalSize, so 5,000,000 of 20,000,000
                        // bytes draws 0.25; it is skipped once a cancel has been requested.
                        CloudActionBarActivity.this.setUploadProgress((float) bytesWritten / (float) totalSize);
                    }
                }

                @Override
                public void onSuccess(int statusCode, UploadVideoResponse response) {

                    if (CloudActionBarActivity.this != null) {
                        // After the toast, the notice count is refreshed and
                        // RequestRefreshListEvent is posted so the list can reload with the new
                        // video.
                        Toast.makeText(CloudActionBarActivity.this, CloudActionBarActivity.this.getString(R.string.text_complete_upload_video), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new UpdateNoticeCountEvent());
                    }

                    EventBus.getDefault().post(new RequestRefreshListEvent());
                }

                @Override
                public void onFailure(String resultCode, String responseString) {
                    // The failure is shown in a dialog; onFinish still resets the upload flag, the
                    // progress and the handle afterwards.
                    DialogManager.showFailedDialog(CloudActionBarActivity.this, resultCode, responseString);
                }
            });
        }
    }

}
