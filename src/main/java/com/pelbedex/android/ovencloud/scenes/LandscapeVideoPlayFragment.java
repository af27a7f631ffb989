package com.pelbedex.android.ovencloud.scenes;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerPreparedEvent;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Landscape (full-screen) player panel hosted by VideoPlayActivity next to the portrait one. The
 * activity shows one of the two and hands the visible one's surface to the local player.
 */
@EFragment(R.layout.fragment_video_play_landscape)
public class LandscapeVideoPlayFragment extends BaseFragment {
    @ViewById(R.id.mVideoSurfaceView) SurfaceView mVideoSurfaceView;
    @ViewById(R.id.mThumbnailImageView) ImageView mThumbnailImageView;
    @ViewById(R.id.mProgressBar) ProgressBar mProgressBar;
    @ViewById(R.id.mSubtitleTextView) TextView mSubtitleTextView;
    @ViewById(R.id.mPlayController) View mPlayController;
    @ViewById(R.id.mSeekBar) SeekBar mSeekBar;
    @ViewById(R.id.mStartText) TextView mStartText;
    @ViewById(R.id.mEndText) TextView mEndText;

    public static LandscapeVideoPlayFragment newInstance(Bundle bundle) {
        LandscapeVideoPlayFragment fragment = new LandscapeVideoPlayFragment_();
        // Kept across configuration changes, like the portrait fragment.
        fragment.setRetainInstance(true);
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    public SurfaceView getSurfaceView() {
        return mVideoSurfaceView;
    }

    /**
     * Fills the panel for a video: thumbnail until the player is prepared, and the seek bar and
     * times at its last stop position. A null video leaves the panel unchanged.
     */
    public void makeVideoPanelView(Video video) {
        if (video != null) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(video.getThumbnail(0)).crossFade().into(mThumbnailImageView);
            mSubtitleTextView.setText("");
            mStartText.setText(FormatUtil.formatMillis(video.getLastStopPosition()));
            mEndText.setText(FormatUtil.formatMillis(video.duration.intValue()));
            mSeekBar.setMax(video.duration.intValue());
            mSeekBar.setProgress(video.getLastStopPosition());
        }
    }

    public void showLoadingProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mPlayController.setVisibility(View.GONE);
    }

    public void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Once the player is prepared the thumbnail and spinner go, uncovering the surface.
     */
    public void onEvent(LocalPlayerPreparedEvent event) {
        mThumbnailImageView.setVisibility(View.GONE);
        hideLoadingProgress();
    }
}
