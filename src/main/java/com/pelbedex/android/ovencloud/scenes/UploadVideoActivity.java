/*
 * Shows four upload options that fade in and rise from below in staggered animations, and closes
 * on any touch that no child view handles. Take-video and pick-video start system activities for a
 * result. onActivityResult turns the returned URI into a file path, and requestUploadVideo posts
 * it on UploadEventBus with the playlist name from the launching intent, then finishes. The
 * RealCam option launches a separate app by action and offers its store page if no app answers.
 * The game-record option opens LoLGameRecordActivity instead.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.RequestUploadVideoEvent;
import com.pelbedex.android.ovencloud.event.UploadEventBus;
import com.pelbedex.android.ovencloud.utils.AndroidVersion;
import com.pelbedex.android.ovencloud.utils.FileUtils;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.nineoldandroids.view.ViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_upload_video)
public class UploadVideoActivity extends BaseActivity {

    /**
     * These request codes let onActivityResult tell capture from pick; both results are then
     * handled the same way.
     */
    public static final int REQUEST_TAKE_VIDEO = 0x01;
    public static final int REQUEST_PICK_VIDEO = 0x02;

    @ViewById(R.id.mCenterPivotView) View mCenterPivotView;

    @ViewById(R.id.mCloudInfoViewGroup) ViewGroup mCloudInfoViewGroup;
    @ViewById(R.id.mCloudTitleTextView) TextView mCloudTitleTextView;

    @ViewById(R.id.mUploadTakeVideoButtonGroup) View mUploadTakeVideoButtonGroup;
    @ViewById(R.id.mUploadTakeVideoButton) ImageButton mUploadTakeVideoButton;

    @ViewById(R.id.mUploadRealCamButtonGroup) View mUploadRealCamButtonGroup;
    @ViewById(R.id.mUploadRealCamButton) ImageButton mUploadRealCamButton;

    @ViewById(R.id.mUploadPickVideoButtonGroup) View mUploadPickVideoButtonGroup;
    @ViewById(R.id.mUploadPickVideoButton) ImageButton mUploadPickVideoButton;

    @ViewById(R.id.mUploadGameRecordButtonGroup) View mUploadGameRecordButtonGroup;
    @ViewById(R.id.mUploadGameRecordButton) ImageButton mUploadGameRecordButton;

    /**
     * Guards onWindowFocusChanged so the entrance animation plays only once, even though focus
     * changes again, for example after returning from the camera.
     */
    boolean mDidPopupAnimation = false;

    /**
     * Null when the launching intent has no "playlist_name" extra; it is passed to the upload
     * event as is.
     */
    String mUploadPlayListName = null;

    @AfterViews
    public void onAfterViews() {
        mUploadPlayListName = getIntent().getStringExtra("playlist_name");

        // Every animated group starts invisible so nothing shows before the animation begins.
        ViewHelper.setAlpha(mCloudInfoViewGroup, 0);

        ViewHelper.setAlpha(mUploadTakeVideoButtonGroup, 0);

        ViewHelper.setAlpha(mUploadRealCamButtonGroup, 0);

        ViewHelper.setAlpha(mUploadPickVideoButtonGroup, 0);

        ViewHelper.setAlpha(mUploadGameRecordButtonGroup, 0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus gain comes after layout, when the measured heights and window positions
        // used below are available.
        if (mDidPopupAnimation == false) {
            mDidPopupAnimation = true;


            int screenHeight = ViewUtil.getScreenHeight(getWindowManager());

            int buttonHeight = ViewUtil.getViewMeasuredHeight(mUploadTakeVideoButtonGroup);

            // Lift distance shared by all four groups: screen height minus the info group's top,
            // the info group's height and two button-group heights. Example: screen 1920, info top
            // 300, info height 400 and button group 150 give 1920 - (300 + 400 + 300) = 920, so
            // each group slides up 920 px from its laid-out position.
            int baseBottom = screenHeight - (ViewUtil.getTopInWindow(mCloudInfoViewGroup) + ViewUtil.getViewMeasuredHeight(mCloudInfoViewGroup) + (buttonHeight * 2));

            ViewHelper.setAlpha(mCloudInfoViewGroup, 0);

            ViewHelper.setAlpha(mUploadTakeVideoButtonGroup, 0);


            ViewHelper.setAlpha(mUploadRealCamButtonGroup, 0);


            ViewHelper.setAlpha(mUploadPickVideoButtonGroup, 0);


            ViewHelper.setAlpha(mUploadGameRecordButtonGroup, 0);

            AnimatorSet takeVideoSet = new AnimatorSet();

            // The cloud info group fades in together with the first button, without moving.
            takeVideoSet.playTogether(
                    ObjectAnimator.ofFloat(mCloudInfoViewGroup, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(mUploadTakeVideoButtonGroup, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(mUploadTakeVideoButtonGroup, "translationY", 0.0f, -baseBottom)
            );

            // OvershootInterpolator carries each group past its target and settles it back, giving
            // a bounce.
            takeVideoSet.setInterpolator(new OvershootInterpolator());
            takeVideoSet.setDuration(500).start();


            AnimatorSet realCamSet = new AnimatorSet();
            realCamSet.playTogether(
                    ObjectAnimator.ofFloat(mUploadRealCamButtonGroup, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(mUploadRealCamButtonGroup, "translationY", 0.0f, -baseBottom)
            );

            realCamSet.setInterpolator(new OvershootInterpolator());
            // Start delays of 0, 200, 400 and 600 ms stagger the four 500 ms animations, so the
            // last one ends 1100 ms after the first begins.
            realCamSet.setDuration(500).setStartDelay(200);
            realCamSet.start();

            AnimatorSet pickVideoSet = new AnimatorSet();
            pickVideoSet.playTogether(
                    ObjectAnimator.ofFloat(mUploadPickVideoButtonGroup, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(mUploadPickVideoButtonGroup, "translationY", 0.0f, -baseBottom)
            );

            pickVideoSet.setInterpolator(new OvershootInterpolator());
            pickVideoSet.setDuration(500).setStartDelay(400);
            pickVideoSet.start();

            AnimatorSet gameRecordSet = new AnimatorSet();
            gameRecordSet.playTogether(
                    ObjectAnimator.ofFloat(mUploadGameRecordButtonGroup, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(mUploadGameRecordButtonGroup, "translationY", 0.0f, -baseBottom)
            );

            gameRecordSet.setInterpolator(new OvershootInterpolator());
            gameRecordSet.setDuration(500).setStartDelay(600);
            gameRecordSet.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping the
        // background dismisses the screen.
        finish();
        return super.onTouchEvent(event);
    }

    @Click(R.id.mUploadTakeVideoButton)
    public void onClickUploadTakeVideoButton() {

        // On KitKat and later the launch is posted 250 ms later through a Handler on the calling
        // thread's looper; earlier versions launch at once.
        if (AndroidVersion.GreaterEqual(android.os.Build.VERSION_CODES.KITKAT)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // When no app can capture video, resolveActivity returns null and the tap does
                    // nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_TAKE_VIDEO);
                    }
                }
            }, 250);
        }
        else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_TAKE_VIDEO);
            }
        }



    }

    @Click(R.id.mUploadPickVideoButton)
    public void onClickUploadPickVideoButton() {
        if (AndroidVersion.GreaterEqual(android.os.Build.VERSION_CODES.KITKAT)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    // EXTRA_LOCAL_ONLY asks the picker for content already on the device.
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(intent, REQUEST_PICK_VIDEO);
                }
            }, 250);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        }
    }

    @Click(R.id.mUploadRealCamButton)
    public void onClickUploadRealCamButton() {
        try {

            // This implicit action is answered by a separate RealCam app. If none is installed,
            // startActivity throws ActivityNotFoundException and the catch offers its store page.
            Intent intent = new Intent("com.pelbedex.android.realcam.action.TAKEVIDEO");
            startActivity(intent);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
            TwoButtonDialogFragment dlg = TwoButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_alarm));
            dlg.setMessage(getString(R.string.text_confirm_goto_realcam_playstore));
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    try {
                        // Tries the market: scheme first and falls back to the web store URL when
                        // no app handles that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelbedex.android.realcam")));
                    }
                    catch (ActivityNotFoundException alinkEx) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelbedex.android.realcam")));
                    }
                }
            });
            dlg.show(getFragmentManager());
        }
    }

    @Click(R.id.mUploadGameRecordButton)
    public void onClickUploadGameRecordButton() {
        // Finishes right after starting the game-record screen, so Back does not return here.
        LoLGameRecordActivity_.intent(this).start();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored and the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_VIDEO: {
                    Uri takeVideoUri = intent.getData();
                    // FileUtils.getPath maps the returned URI to a file path; a null result is
                    // handled in requestUploadVideo.
                    String filePath = FileUtils.getPath(this, takeVideoUri);
                    requestUploadVideo(filePath);
                    break;
                }
                case REQUEST_PICK_VIDEO: {
                    Uri pickVideoUri = intent.getData();
                    String filePath = FileUtils.getPath(this, pickVideoUri);
                    requestUploadVideo(filePath);
                    break;
                }
            }
        }
    }

    private void requestUploadVideo(String videoFilePath) {
        // A null path keeps the activity open with an error notice. Otherwise the request is
        // posted and the screen closes, and subscribers to RequestUploadVideoEvent on
        // UploadEventBus handle the upload.
        if (videoFilePath == null) {
            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_dialog_notice_title));
            dialog.setMessage(getString(R.string.text_error_video_path_is_null));
            dialog.show(getFragmentManager());
        }
        else {
            UploadEventBus.getDefault().post(new RequestUploadVideoEvent(mUploadPlayListName, videoFilePath));
            finish();
        }

    }


}
