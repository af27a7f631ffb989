/*
 * Shows share targets for one video or one playlist, read from intent extras, and pops the target
 * buttons up with staggered animations on the first window focus. Each target click first fetches
 * a share URL from the REST client, from the playlist endpoint when isSharingPlayList is set and
 * the content endpoint otherwise. It then passes the URL through an AfterWork callback to a
 * per-target helper, which reads this activity's package-visible fields and usually finishes it.
 * mSimpleFacebook is set in onResume and must exist before the Facebook button or onActivityResult
 * uses it.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.response.ContentShareTokenResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.utils.AndroidVersion;
import com.pelbedex.android.ovencloud.utils.GAUtil;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.kakao.KakaoLink;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share_video)
public class ShareVideoActivity extends Activity {

    /**
     * Injected system clipboard; CopyLinkPost writes the share URL into it.
     */
    @SystemService
    ClipboardManager mClipBoardManager;

    @App
    OvenCloudApp mApp;

    @ViewById(R.id.mCenterPivotView)
    View mCenterPivotView;

    @ViewById(R.id.mCloudInfoViewGroup)
    ViewGroup mCloudInfoViewGroup;

    @ViewById(R.id.mCloudTitleTextView)
    TextView mCloudTitleTextView;

    @ViewById(R.id.mShareFacebookButton)
    ImageButton mShareFacebookButton;

    @ViewById(R.id.mShareLinkButton)
    ImageButton mShareLinkButton;

    @ViewById(R.id.mShareMessageButton)
    ImageButton mShareMessageButton;

    @ViewById(R.id.mShareEmailButton)
    ImageButton mShareEmailButton;

    @ViewById(R.id.mShareKakaoButton)
    ImageButton mShareKakaoButton;

    @ViewById(R.id.mCopyrightView)
    View mCopyrightView;

    /**
     * onWindowFocusChanged fires on every focus change, and this flag limits the entry animation
     * to the first one.
     */
    boolean mDidPopupAnimation = false;

    /**
     * Read from the "video" extra in any mode and possibly null; it supplies content_id for the
     * content token, and FacebookPost and KakaoPost read its title and thumbnail.
     */
    Video mVideo;

    /**
     * Only filled in playlist mode; KakaoPost reads its name and thumbnails and returns early when
     * it is null.
     */
    PlayList mPlayList;

    /**
     * Taken in onResume; the Facebook click path, FacebookPost and onActivityResult all
     * dereference it.
     */
    SimpleFacebook mSimpleFacebook;

    /**
     * Left null here; KakaoPost creates it on the first Kakao share and reuses it afterwards.
     */
    KakaoLink mKakaoLink;

    /**
     * Selects the token endpoint and the model fields the helpers read; false when the extra is
     * absent.
     */
    boolean isSharingPlayList = false;

    /**
     * Null outside playlist mode, and fetchPlayListShareToken does nothing while it is null, so no
     * share runs.
     */
    String mPlaylistId = null;

    int mVideoCount;

    @AfterViews
    public void onAfterViews() {

        // Hides everything the entry animation will reveal, so nothing appears at full opacity
        // before the first focus change.
        ViewHelper.setAlpha(mCloudInfoViewGroup, 0);
        ViewHelper.setAlpha(mShareFacebookButton, 0);
        ViewHelper.setAlpha(mShareLinkButton, 0);
        ViewHelper.setAlpha(mShareEmailButton, 0);
        ViewHelper.setAlpha(mShareKakaoButton, 0);
        ViewHelper.setAlpha(mShareMessageButton, 0);
        ViewHelper.setAlpha(mCopyrightView, 0);

        mVideo = getIntent().getParcelableExtra("video");

        isSharingPlayList = getIntent().getBooleanExtra("is_sharing_playlist", false);

        // Playlist extras are read only in playlist mode; otherwise the playlist fields keep their
        // null or zero defaults.
        if (isSharingPlayList) {
            mPlaylistId = getIntent().getStringExtra("playlist_id");
            isSharingPlayList = getIntent().getBooleanExtra("is_sharing_playlist", false);
            mPlayList = getIntent().getParcelableExtra("playlist");
            mVideoCount = getIntent().getIntExtra("video_count", 0);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mDidPopupAnimation) {
            mDidPopupAnimation = true;

            // The slide distance is the screen height minus the height the layout needs, so
            // buttons rise further on taller screens.
            int screenHeight = ViewUtil.getScreenHeight(getWindowManager());

            int shareButtonHeight = ViewUtil.getViewMeasuredHeight(mShareFacebookButton);

            int gap = 80;

            // The needed height is the info group's top plus its height, plus one button height,
            // plus an 80 dp gap converted to pixels. Example: top 400, height 300, button 150 and
            // a gap of 240 px give 1090.
            int requiredHeight = ViewUtil.getTopInWindow(mCloudInfoViewGroup) + ViewUtil.getViewMeasuredHeight(mCloudInfoViewGroup) + shareButtonHeight + UnitUtil.dp2px(getResources(), gap);

            // Continuing the example, on a 1920 px screen this is 830, so each button animates
            // from its laid-out spot to 830 px above it. If the needed height exceeds the screen,
            // the value turns negative and the buttons move down.
            int animationTranslationY = screenHeight - requiredHeight;

            int duration = 500;

            // Resets alpha to 0 right before the animators start from 0, matching the hiding done
            // in onAfterViews.
            ViewHelper.setAlpha(mCloudInfoViewGroup, 0);
            ViewHelper.setAlpha(mShareFacebookButton, 0);
            ViewHelper.setAlpha(mShareLinkButton, 0);
            ViewHelper.setAlpha(mShareEmailButton, 0);
            ViewHelper.setAlpha(mShareKakaoButton, 0);
            ViewHelper.setAlpha(mShareMessageButton, 0);
            ViewHelper.setAlpha(mCopyrightView, 0);

            mShareFacebookButton.measure(0, 0);
            mShareFacebookButton.getMeasuredHeight();

            AnimatorSet infoAndFacebookSet = new AnimatorSet();
            infoAndFacebookSet.playTogether(
                    ObjectAnimator.ofFloat(mCloudInfoViewGroup, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareFacebookButton, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareFacebookButton, "translationY", 0f, -animationTranslationY));
            infoAndFacebookSet.setInterpolator(new OvershootInterpolator());
            infoAndFacebookSet.setDuration(duration).start();

            AnimatorSet kakaoSet = new AnimatorSet();
            kakaoSet.playTogether(
                    ObjectAnimator.ofFloat(mShareKakaoButton, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareKakaoButton, "translationY", 0f, -animationTranslationY));
            kakaoSet.setInterpolator(new OvershootInterpolator());
            kakaoSet.setDuration(duration).setStartDelay(200);
            kakaoSet.start();

            AnimatorSet emailSet = new AnimatorSet();
            emailSet.playTogether(
                    ObjectAnimator.ofFloat(mShareEmailButton, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareEmailButton, "translationY", 0f, -animationTranslationY));
            emailSet.setInterpolator(new OvershootInterpolator());
            emailSet.setDuration(duration).setStartDelay(400);
            emailSet.start();

            AnimatorSet messageSet = new AnimatorSet();
            messageSet.playTogether(
                    ObjectAnimator.ofFloat(mShareMessageButton, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareMessageButton, "translationY", 0f, -animationTranslationY));
            messageSet.setInterpolator(new OvershootInterpolator());
            messageSet.setDuration(duration).setStartDelay(600);
            messageSet.start();

            AnimatorSet linkSet = new AnimatorSet();
            linkSet.playTogether(
                    ObjectAnimator.ofFloat(mShareLinkButton, "alpha", 0f, 1),
                    ObjectAnimator.ofFloat(mShareLinkButton, "translationY", 0f, -animationTranslationY));
            linkSet.setInterpolator(new OvershootInterpolator());
            linkSet.setDuration(duration).setStartDelay(800);
            linkSet.start();

            AnimatorSet copyrightSet = new AnimatorSet();
            copyrightSet.playTogether(
                    ObjectAnimator.ofFloat(mCopyrightView, "alpha", 0f, 1));
            copyrightSet.setInterpolator(new OvershootInterpolator());
            copyrightSet.setDuration(duration).setStartDelay(1000);
            copyrightSet.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The instance is fetched again on every resume with this activity, so it exists before
        // any click handler uses it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to SimpleFacebook first, so the login started by the Facebook button can
        // complete and reach onLogin.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes, such as a tap outside the buttons, closes the
        // screen; the super result is still returned.
        finish();

        return super.onTouchEvent(event);
    }

    @Click(R.id.mShareFacebookButton)
    public void onClickShareFacebookButton() {
        // Only the Facebook path sends this click event, and it does so before the login check.
        GAUtil.sendButtonClickEvent(ShareVideoActivity.this, "share_video_facebook", null);
        // When logged out, posting happens only from onLogin. The other callbacks just log, so a
        // refused or failed login leaves the screen open and posts nothing.
        if (!mSimpleFacebook.isLogin()) {
            mSimpleFacebook.login(new OnLoginListener() {
                @Override
                public void onLogin() {
                    postToFacebook();
                }

                @Override
                public void onNotAcceptingPermissions(Permission.Type type) {
                    Log.v("TAGTAG", "onNotAcceptingPermissions");
                }

                @Override
                public void onThinking() {
                    Log.v("TAGTAG", "onThinking");
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.v("TAGTAG", "onException");
                }

                @Override
                public void onFail(String s) {
                    Log.v("TAGTAG", "onFail : " + s);
                }
            });
        } else {
            postToFacebook();
        }
    }

    /**
     * Receives the share URL once a token request has finished; each click handler supplies one
     * that creates the matching helper.
     */
    private interface AfterWork {
        public abstract void run(String shareURL);
    }

    /**
     * Requests a playlist share URL and hands it to work. Nothing is requested and work never runs
     * while mPlaylistId is null. The handler's mShareURL starts at a fixed fallback, onSuccess
     * replaces it with the response URL, and onFinish dismisses the HUD and runs work with
     * whatever value it holds. If onFinish follows onFailure, the share continues with the
     * fallback after the error dialog.
     */
    private void fetchPlayListShareToken(final AfterWork work) {
        if (mPlaylistId != null) {
            HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
            OvenCloudRestClient.requestPlayListShareToken(params, mPlaylistId, new OvenCloudHttpResponseHandler<ContentShareTokenResponse>(ContentShareTokenResponse.class) {
                String mShareURL = "http://www.video-share.example";

                @Override
                public void onStart() {
                    ProgressHUD.show(ShareVideoActivity.this);
                }

                @Override
                public void onFinish() {
                    ProgressHUD.dismissHUD();
                    if (work != null) {
                        work.run(mShareURL);
                    }
                }

                @Override
                public void onSuccess(int statusCode, ContentShareTokenResponse response) {
                    // Overwriting the handler field, rather than calling work here, leaves
                    // onFinish as the single place that continues the share.
                    mShareURL = response.getShereURL();
                }

                @Override
                public void onFailure(String resultCode, String responseString) {
                    DialogManager.showFailedDialog(ShareVideoActivity.this, resultCode, responseString);
                }
            });
        }
    }

    /**
     * Same flow as fetchPlayListShareToken, but keyed by mVideo.content_id on the content
     * endpoint; it does nothing when mVideo is null.
     */
    private void fetchContentShareToken(final AfterWork work) {
        if (mVideo != null) {
            HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
            OvenCloudRestClient.requestContentShareToken(params, mVideo.content_id.toString(), new OvenCloudHttpResponseHandler<ContentShareTokenResponse>(ContentShareTokenResponse.class) {
                String mShareURL = "http://www.video-share.example";

                @Override
                public void onStart() {
                    ProgressHUD.show(ShareVideoActivity.this);
                }

                @Override
                public void onFinish() {
                    ProgressHUD.dismissHUD();
                    if (work != null) {
                        work.run(mShareURL);
                    }
                }

                @Override
                public void onSuccess(int statusCode, ContentShareTokenResponse response) {
                    mShareURL = response.getShereURL();
                }

                @Override
                public void onFailure(String resultCode, String responseString) {
                    DialogManager.showFailedDialog(ShareVideoActivity.this, resultCode, responseString);
                }
            });
        }
    }

    /**
     * Runs after the Facebook login is known to be active, then fetches the token that matches the
     * mode before building the feed.
     */
    private void postToFacebook() {
        if (isSharingPlayList) {
            fetchPlayListShareToken(new AfterWork() {

                @Override
                public void run(String shareURL) {
                    new FacebookPost(ShareVideoActivity.this, shareURL);
                }
            });
        } else {
            fetchContentShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new FacebookPost(ShareVideoActivity.this, shareURL);
                }
            });
        }
    }

    /**
     * Copies the fetched URL; CopyLinkPost finishes the activity as soon as it is created.
     */
    @Click(R.id.mShareLinkButton)
    public void onClickShareLinkButton() {
        if (isSharingPlayList) {
            fetchPlayListShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new CopyLinkPost(ShareVideoActivity.this, shareURL);
                }
            });
        } else {
            fetchContentShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new CopyLinkPost(ShareVideoActivity.this, shareURL);
                }
            });
        }
    }

    /**
     * Opens the SMS composer with the fetched URL; MessagePost finishes the activity even when
     * starting the composer fails.
     */
    @Click(R.id.mShareMessageButton)
    public void onClickShareMessageButton() {
        if (isSharingPlayList) {
            fetchPlayListShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new MessagePost(ShareVideoActivity.this, shareURL);
                }
            });
        } else {
            fetchContentShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new MessagePost(ShareVideoActivity.this, shareURL);
                }
            });
        }
    }

    /**
     * Opens the email composer with the fetched URL; EmailPost finishes the activity after
     * starting it.
     */
    @Click(R.id.mShareEmailButton)
    public void onClickShareEmailButton() {
        if (isSharingPlayList) {
            fetchPlayListShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new EmailPost(ShareVideoActivity.this, shareURL);
                }
            });
        } else {
            fetchContentShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new EmailPost(ShareVideoActivity.this, shareURL);
                }
            });
        }
    }

    /**
     * Sends a Kakao link with the fetched URL; KakaoPost may return without finishing when the
     * model or thumbnail is missing.
     */
    @Click(R.id.mShareKakaoButton)
    public void onClickShareKakaoButton() {
        if (isSharingPlayList) {
            fetchPlayListShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new KakaoPost(ShareVideoActivity.this, shareURL);
                }
            });
        } else {
            fetchContentShareToken(new AfterWork() {
                @Override
                public void run(String shareURL) {
                    new KakaoPost(ShareVideoActivity.this, shareURL);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Click(R.id.mShareMoreButton)
    public void onClickMoreButton(View sender) {
        int duration = 500;
        if (AndroidVersion.GreaterEqual(Build.VERSION_CODES.JELLY_BEAN)) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) getResources().getDrawable(R.drawable.button_bg_transition2);
            sender.setBackground(transitionDrawable);
            // The 500 ms background transition is only started here; the next activity launches
            // right away without waiting for it.
            transitionDrawable.startTransition(duration);
        } else {
            TransitionDrawable transitionDrawable = (TransitionDrawable) getResources().getDrawable(R.drawable.button_bg_transition2);
            sender.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(duration);
        }

        Intent intent = new Intent(ShareVideoActivity.this, WebViewActivity.class);
        // setFlags replaces any flags on the intent. CLEAR_TOP removes activities above an
        // existing WebViewActivity in the task instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
