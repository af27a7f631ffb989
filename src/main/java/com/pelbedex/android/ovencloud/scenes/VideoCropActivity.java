/*
 * Lets the user choose a start and end time on a cloud video, preview the video, and submit the
 * chosen range as a crop request that saves a new clip. Setup sets the range bar to span the
 * video's duration in milliseconds, fetches an HLS streaming URL for the app's chosen quality, and
 * loads it into the VideoView. Once the player is prepared, the play button appears and the bar is
 * enabled. While the video plays, a one-second timer moves the progress thumb forward; touches on
 * the tick area move the thumb and seek the player. seekToPosition is the shared resume point:
 * touches, bar callbacks, pausing and completion write it, and play reads it.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.response.ContentStreamingURLResponse;
import com.pelbedex.android.ovencloud.response.CropVideoResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.widgets.RangeSeekBar;

import java.util.HashMap;

import kr.pe.burt.android.lib.androidchannel.Timer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_crop)
@OptionsMenu(R.menu.menu_video_crop_activity)
public class VideoCropActivity
        extends BaseActionBarActivity
        implements RangeSeekBar.Callback {

    @ViewById(R.id.mVideoView)
    VideoView mVideoView;

    @ViewById(R.id.tickViewGroup)
    FrameLayout tickViewGroup;

    @ViewById(R.id.tickTextView)
    TextView tickTextView;

    @ViewById(R.id.playButton)
    ImageButton playButton;

    @ViewById(R.id.stopButton)
    ImageButton stopButton;

    @ViewById(R.id.rangeSeekbar)
    RangeSeekBar rangeSeekBar;

    @ViewById(R.id.startTimeTextView)
    TextView startTimeTextView;

    @ViewById(R.id.endTimeTextView)
    TextView endTimeTextView;

    @OptionsMenuItem(R.id.action_done)
    MenuItem mDoneMenuItem;

    /**
     * Sent as "playlist_id" with the crop request.
     */
    @Extra
    String playlist_id;

    /**
     * Provides the duration, title, content id and quality list. fetchVideoURL fills in its
     * videoStreamingURL, and the completion listener reads that URL again.
     */
    @Extra
    Video video;

    // use as thumbnail mover.
    Timer timer;

    // if moving thumb, then seekbar starts at that position.
    long seekToPosition = 0;
    /**
     * Set true only on ACTION_UP, so that the last moveThumb of a drag resumes playback. Every
     * touch event first resets it to false.
     */
    boolean completedMovingThumb = false;

    @AfterViews
    public void onAfterViews() {

        // setup action bar
        setupActionbar();

        // Stays disabled until the player is prepared, so the thumb cannot be moved before there
        // is anything to seek.
        rangeSeekBar.setEnabled(false);
        rangeSeekBar.setCallback(this);

        // if has video file, then set video duration
        if (video != null) {
            rangeSeekBar.setTotalStartValue(0);
            // The bar runs from 0 to the duration in milliseconds. The same duration is formatted
            // for the end label below.
            rangeSeekBar.setTotalEndValue(video.getDuration());
        }

        // hide play and stop buttons
        playButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);

        // setup video view
        // if prepared, set playbutton and enable seekbar.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation follows setVideoURI, which runs after a successful URL fetch or a
                // completed playback.
                playButton.setVisibility(View.VISIBLE);
                rangeSeekBar.setEnabled(true);
            }
        });
        // After playback ends, the next play starts from 0 and the timer stops so the thumb no
        // longer advances. stopPlayback releases the player, so the stream is set again for it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(Uri.parse(video.videoStreamingURL));
                seekToPosition = 0;
                if (timer.isAlive()) {
                    timer.stop();
                }
            }
        });

        // setup thumb mover timer
        timer = new Timer(1000, new Timer.OnTimer() {
            @Override
            public void onTime(Timer timer) {
                // Each tick adds 1000 ms, which matches the timer's 1000 ms period, so the thumb
                // moves forward about as fast as playback. The label is centred on the thumb: a
                // thumb centre at 300 px and an 80 px wide label put the label at x 260.
                rangeSeekBar.setProgress(rangeSeekBar.getProgress() + 1000);
                tickTextView.setX(rangeSeekBar.getThumbCenterX() - tickTextView.getWidth() / 2);
                tickTextView.setText(FormatUtil.formatMillis((int) rangeSeekBar.getProgress()));
            }
        });

        // setup touch listener on tick view
        tickViewGroup.setOnTouchListener(new View.OnTouchListener() {

            // Puts the thumb at x, reads back the progress the bar derives from that position,
            // seeks the player there, and stores that progress as the resume point. Only on
            // release, while completedMovingThumb is true, does it start playback and clear the
            // flag.
            private void moveThumb(int x) {
                tickTextView.setX(x - tickTextView.getWidth() / 2);
                rangeSeekBar.setThumbCenterX(x);
                tickTextView.setText(FormatUtil.formatMillis((int) rangeSeekBar.getProgress()));
                seekToPosition = rangeSeekBar.getProgress();
                mVideoView.seekTo((int) seekToPosition);
                if (completedMovingThumb) {
                    playButtonClicked(null);
                    completedMovingThumb = false;
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // each time the seekbar thumb is moved,
                // the video should stopped and the position to continue  should be rewound to the moved seekbar thumb position.
                stopButtonClicked(null);
                // Cleared on every event so that only the ACTION_UP branch below can leave it set
                // for moveThumb.
                completedMovingThumb = false;

                int x = (int) event.getX();

                int y = (int) event.getY();

                Rect bounds = new Rect();
                tickTextView.getLocalVisibleRect(bounds);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveThumb(x);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveThumb(x);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The flag is set before moveThumb so that this final move restarts
                        // playback from the release point.
                        completedMovingThumb = true;
                        moveThumb(x);
                        break;
                }
                // Returning true for ACTION_DOWN is what makes Android send the later MOVE and UP
                // events of the same gesture to this listener.
                return true;
            }
        });

        // put time data to widgets
        startTimeTextView.setText(FormatUtil.formatMillis(0));
        endTimeTextView.setText(FormatUtil.formatMillis(video.getDuration()));
        tickTextView.setText(FormatUtil.formatMillis(0));


        // request video file
        fetchVideoURL(video);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timer so that it does not keep moving the thumb while the screen is hidden.
        if (timer.isAlive()) {
            timer.stop();
        }
    }

    private void setupActionbar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setLogo(R.drawable.oc_nav_logo);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
        actionbar.setDisplayShowCustomEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    public void onClickHomeButton() {
        finish();
    }

    /**
     * When the selection still covers the whole video, the screen closes without a request.
     * Otherwise the bar's start and end values are sent in milliseconds: a 60000 ms video trimmed
     * to 10000–25000 sends start "10000" and end "25000", with the title prefixed "CLIP_".
     */
    @OptionsItem(R.id.action_done)
    public void onClickDoneButton() {
        long startValue = rangeSeekBar.getSelectStartValue();
        long endValue = rangeSeekBar.getSelectEndValue();

        long totalStartValue = rangeSeekBar.getTotalStartValue();
        long totalEndValue = rangeSeekBar.getTotalEndValue();

        // if start value and end value is not changed, then just finish activity
        // or call request crop video api.
        if (totalStartValue == startValue && totalEndValue == endValue) {
            finish();
        } else {
            HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
            params.put("start", "" + startValue);
            params.put("end", "" + endValue);
            params.put("playlist_id", playlist_id);
            params.put("title", "CLIP_" + video.title);

            OvenCloudRestClient.requestCropVideo(params, video.content_id.toString(),
                    new OvenCloudHttpResponseHandler<CropVideoResponse>(CropVideoResponse.class) {
                        @Override
                        public void onStart() {
                            ProgressHUD.show(VideoCropActivity.this);
                        }

                        @Override
                        public void onFinish() {
                            ProgressHUD.dismissHUD();
                        }

                        @Override
                        public void onSuccess(int statusCode, CropVideoResponse response) {
                            // The app's refresh flag is raised before the screen closes. On
                            // failure a dialog is shown and the screen stays open.
                            OvenCloudApp.setNeedstoRefreshVideoList(true);
                            finish();
                        }

                        @Override
                        public void onFailure(String resultCode, String responseString) {
                            DialogManager.showFailedDialog(VideoCropActivity.this, resultCode, responseString);
                        }
                    });
        }
    }

    @Click(R.id.playButton)
    public void playButtonClicked(View button) {

        // make button swapped
        playButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.VISIBLE);

        // Play seeks to seekToPosition, the last thumb position set by touch, by the range bar or
        // by pausing.
        if (!mVideoView.isPlaying()) {
            mVideoView.seekTo((int) seekToPosition);
            mVideoView.start();

            // A running timer is stopped before start, so start is only ever called on a stopped
            // timer.
            if (timer.isAlive()) {
                timer.stop();
            }
            timer.start();
        }
    }

    @Click(R.id.stopButton)
    public void stopButtonClicked(View button) {

        // make button swapped
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);

        // Only a playing video is paused. The bar's current progress becomes the resume point.
        // When nothing is playing, the buttons swap and the earlier resume point is kept.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            seekToPosition = rangeSeekBar.getProgress();
            if (timer.isAlive()) {
                timer.stop();
            }
        }
    }

    /**
     * Called by the range bar when it moves the progress thumb. It seeks the player and moves the
     * tick label there, but does not start playback.
     */
    @Override
    public void resetThumbPosition(int x, long progress) {
        seekToPosition = progress;
        mVideoView.seekTo((int) seekToPosition);
        tickTextView.setX(x - tickTextView.getWidth() / 2);
        tickTextView.setText(FormatUtil.formatMillis((int) progress));
    }

    @Override
    public void resetLeftBarPosition(int x, long progress) {
        // After the label update, playButtonClicked plays from seekToPosition, but only when the
        // player is not already playing.
        startTimeTextView.setText(FormatUtil.formatMillis((int) progress));
        playButtonClicked(null);
    }

    @Override
    public void resetRightBarPosition(int x, long progress) {
        endTimeTextView.setText(FormatUtil.formatMillis((int) progress));
        playButtonClicked(null);
    }

    /**
     * Looks up the quality that matches the app's video quality setting. If the video has none, a
     * notice dialog is shown and no request is made, so the player is never prepared and the play
     * button stays hidden.
     */
    private void fetchVideoURL(final Video video) {

        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();

        int quality = OvenCloudApp_.getInstance().getVideoQuality();

        Video.Quality qu = video.getQuality(quality);
        if (qu == null) {
            OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_notice_title));
            dlg.setMessage(getString(R.string.text_unable_to_play));
            dlg.show(getFragmentManager());
        } else {
            params.put("protocol", "hls");
            params.put("resolution", qu.resolution);

            OvenCloudRestClient.requestContentStreamingURL(params, video.content_id.toString(),
                    new OvenCloudHttpResponseHandler<ContentStreamingURLResponse>(ContentStreamingURLResponse.class) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ContentStreamingURLResponse response) {
                            // The URL is stored on the video so that the completion listener can
                            // reload the same stream.
                            video.videoStreamingURL = response.getURL();
                            mVideoView.setVideoURI(Uri.parse(video.videoStreamingURL));
                        }

                        @Override
                        public void onFailure(String resultCode, String responseString) {
                            DialogManager.showFailedDialog(VideoCropActivity.this, resultCode, responseString);
                        }
                    });
        }
    }
}
