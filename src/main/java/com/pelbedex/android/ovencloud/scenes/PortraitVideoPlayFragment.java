/*
 * Portrait video screen that must be hosted by VideoPlayActivity. It holds a surface for the
 * player, a control panel with a seek bar and time labels, overlays for the thumbnail, title,
 * status and loading, and a VideoInfoView with the video's details and a stack of other videos.
 * Callers fill these through the public make, show, hide and set methods. On each resume the
 * fragment hands its SurfaceView to VideoPlayManager, and it receives player events over EventBus
 * while resumed. The play button drives VideoPlayManager, while stack picks and the full-screen
 * button go back to the host activity. When the player reports it is prepared, the overlays are
 * hidden so the surface shows.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerBufferingEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerCompleteEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerErrorEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerInitCompleteEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerPreparedEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerSeekCompleteEvent;
import com.pelbedex.android.ovencloud.manager.VideoPlayManager;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.views.VideoInfoView;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_video_play_portrait)
public class PortraitVideoPlayFragment extends BaseFragment implements VideoInfoView.OnItemClickListener, VideoInfoView.OnVideoButtonClickListener{
    @ViewById(R.id.mVideoViewContainer) View mVideoViewContainer;
    @ViewById(R.id.mVideoSurfaceView) SurfaceView mVideoSurfaceView;
    @ViewById(R.id.mPlayPauseButton) Button mPlayPauseButton;
    @ViewById(R.id.mPlayController) View mPlayController;
    @ViewById(R.id.mSeekBar) SeekBar mSeekBar;
    @ViewById(R.id.mStartText) TextView mStartText;
    @ViewById(R.id.mEndText) TextView mEndText;
    @ViewById(R.id.mProgressBar) ProgressBar mProgressBar;
    @ViewById(R.id.mStatusTextView) TextView mStatusTextView;
    @ViewById(R.id.mSubtitleTextView) TextView mSubtitleTextView;
    @ViewById(R.id.mVideoTitleTextView) TextView mVideoTitleTextView;
    @ViewById(R.id.mFullScreenButton) ImageButton mFullScreenButton;
    @ViewById(R.id.mThumbnailImageView) ImageView mThumbnailImageView;
    @ViewById(R.id.mVideoInfoView) VideoInfoView mVideoInfoView;

    @App OvenCloudApp mApp;

    /**
     * CALLBACK METHDOS
     **/
    public static PortraitVideoPlayFragment newInstance(Bundle bundle) {
        // Creates the subclass generated by AndroidAnnotations, which does the view binding and
        // click wiring. The instance is retained across configuration changes, so the same
        // fragment survives rotation. A null bundle leaves the arguments unset.
        PortraitVideoPlayFragment fragment = new PortraitVideoPlayFragment_();
        fragment.setRetainInstance(true);
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passed again on every resume so the player draws into this fragment's surface after it
        // returns to the foreground.
        VideoPlayManager.getInstance().setSurfaceViewForLocalVideoPlayer(mVideoSurfaceView);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private VideoPlayActivity getContainerActivity() {
        // Assumes the host is VideoPlayActivity; any other host makes this cast throw
        // ClassCastException.
        return (VideoPlayActivity)getActivity();
    }

    public void makeVideoPanelView(Video video) {
        // A null video leaves the panel unchanged. Otherwise the thumbnail is shown over the
        // surface, the title is shown and the status is cleared, and both time labels and the seek
        // bar are set from the last stop position and the duration.
        if (video != null) {
            loadVideoThumbnail(video);
            hideStatusTextView();
            showVideoTitleTextView();

            // An empty string hides the status view through setStatusText.
            setStatusText("");
            setVideoTitle(video.title);
            setCurrentTimeText(video.getLastStopPosition());
            setDurationTimeText(video.duration.intValue());
            // The seek bar max is the duration, so progress and max share the unit that
            // FormatUtil.formatMillis formats. It is set first, or the progress is clamped to the
            // old max.
            setMaxSeekBarPosition(video.duration.intValue());
            setCurrentSeekBarPosition(video.getLastStopPosition());
        }
    }

    public void makeVideoInfoView(Video video) {
        if (video != null) {
            mVideoInfoView.initVideoInfoPanel(video);
        }
    }

    public void makeVideoStackList(ArrayList<Video> videoList, Video currentVideo) {
        // Needs both the list and the current video. This fragment becomes the stack's item and
        // button listener before the stack is built.
        if (videoList == null || currentVideo == null)
            return;
        mVideoInfoView.setOnItemClickListener(this);
        mVideoInfoView.setOnVideoButtonClickListener(this);
        mVideoInfoView.buildVideoStack(currentVideo, videoList);
    }

    public SurfaceView getSurfaceView() {
        return mVideoSurfaceView;
    }

    public void showLoadingProgress() {
        // Controllers and the play button are hidden while the spinner shows. showControllers
        // checks this spinner, so the controllers stay hidden until hideLoadingProgress is called.
        mProgressBar.setVisibility(View.VISIBLE);
        hideControllers();
        hidePlayButton();
    }

    public void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showControllers() {
        // Does nothing while the loading spinner is visible.
        if (mProgressBar.getVisibility() == View.VISIBLE) return;
        mPlayController.setVisibility(View.VISIBLE);
    }

    public void hideControllers() {
        mPlayController.setVisibility(View.GONE);
    }

    public void enableSeekBar() {
        mSeekBar.setEnabled(true);
    }

    public void disableSeekBar() {
        mSeekBar.setEnabled(false);
    }

    public void setCurrentSeekBarPosition(int currentTime) {
        mSeekBar.setProgress(currentTime);
    }

    public void setMaxSeekBarPosition(int duration) {
        mSeekBar.setMax(duration);
    }

    public void setCurrentTimeText(int currentTime) {
        mStartText.setText(FormatUtil.formatMillis(currentTime));
    }

    public void setDurationTimeText(int durationTime) {
        mEndText.setText(FormatUtil.formatMillis(durationTime));
    }

    public void showStatusTextView() {
        mStatusTextView.setVisibility(View.VISIBLE);
    }

    public void hideStatusTextView() {
        mStatusTextView.setVisibility(View.GONE);
    }

    public void showVideoTitleTextView() {
        mVideoTitleTextView.setVisibility(View.VISIBLE);
    }

    public void hideVideoTitleTextView() {
        mVideoTitleTextView.setVisibility(View.GONE);
    }

    public void setStatusText(String message) {
        // Null, empty or whitespace-only text hides the view and keeps its old text; for example,
        // "  " trims to length 0. Any other text is set and shown.
        if (message == null || message.trim().length() == 0) {
            hideStatusTextView();
        } else {
            mStatusTextView.setText(message);
            showStatusTextView();
        }
    }

    public void setVideoTitle(String title) {
        mVideoTitleTextView.setText(title);
    }

    public void showPlayButton() {
        mPlayPauseButton.setVisibility(View.VISIBLE);
    }

    public void hidePlayButton() {
        mPlayPauseButton.setVisibility(View.GONE);
    }

    public void showVideoThumbnail() {
        mThumbnailImageView.setVisibility(View.VISIBLE);
    }

    public void hideVideoThumbnail() {
        mThumbnailImageView.setVisibility(View.GONE);
    }

    public void loadVideoThumbnail(Video video) {
        // The image view is made visible before Glide loads into it with a cross-fade. It stays
        // visible until hideVideoThumbnail, which the prepared event calls.
        showVideoThumbnail();
        Glide.with(getActivity())
                .load(video.getThumbnail(0))
                .crossFade()
                .into(mThumbnailImageView);
    }

    @Override
    public void onItemClick(Video snapshotVideo) {
        // Forwards the video picked in the stack to the host activity.
        getContainerActivity().selectOtherVideo(snapshotVideo);
    }

    @Override
    public void onClickShareVideoButton(Video video) {

    }

    @Override
    public void onClickRenameVideoButton(Video video) {

    }

    @Override
    public void onClickMoveVideoButton(Video video) {

    }

    @Override
    public void onClickDeleteVideoButton(Video video) {

    }

    /**
     * BUTTON EVENT HANDLER
     **/
    @Click(R.id.mPlayPauseButton)
    public void playPauseButtonClicked() {
        // Only STATUS_PLAY leads to stop; every other status starts playback.
        if (VideoPlayManager.getInstance().getStatus() == VideoPlayManager.STATUS_PLAY) {
            VideoPlayManager.getInstance().stop();
        } else {
            VideoPlayManager.getInstance().play();
        }
    }

    @Click(R.id.mFullScreenButton)
    public void fullScreenButtonClicked() {
        // The host activity handles the change to landscape.
        getContainerActivity().changeOrientationToLandscape();
    }

    /**
     * VideoPlayManager Event Handler
     **/
    public void onEvent(LocalPlayerInitCompleteEvent event) {
    }

    public void onEvent(LocalPlayerPreparedEvent event) {
        // Once the player is prepared, the thumbnail, spinner, status and title overlays are all
        // hidden; the controllers are not shown here.
        hideVideoThumbnail();
        hideLoadingProgress();
        hideStatusTextView();
        hideVideoTitleTextView();
    }

    public void onEvent(LocalPlayerBufferingEvent event) {
    }

    public void onEvent(LocalPlayerErrorEvent event) {
    }

    public void onEvent(LocalPlayerSeekCompleteEvent event) {
    }

    public void onEvent(LocalPlayerCompleteEvent event) {
    }

}
