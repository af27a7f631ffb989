/*
 * Final subclass of `VideoCell` that carries out what `VideoCell`'s annotations declare. It
 * injects the application object, inflates `cell_video` into itself, looks up each annotated view
 * by id, attaches the two click listeners and then calls `onAfterViews`. The static `build`
 * methods call `onFinishInflate` right away, so the views exist before `bind` is used. The
 * `alreadyInflated_` flag keeps any later `onFinishInflate` call from inflating the layout a
 * second time.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.libs.NumberProgressBar;
import com.pelbedex.android.ovencloud.libs.image.SmartImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoCell_ extends VideoCell implements HasViews, OnViewChangedListener {
  /**
   * Set on the first `onFinishInflate`, so that inflation and view wiring run only once per
   * instance.
   */
  private boolean alreadyInflated_ = false;
  /**
   * Per-instance notifier that holds the listener registered in `init_` and later calls
   * `onViewChanged`.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public VideoCell_(Context context) {
    super(context);
    init_();
  }

  public VideoCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public VideoCell_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * Installs this instance's notifier as the current one, registers itself on it, then restores
   * the previous notifier, so other views under construction keep their own notifiers.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mApp = OvenCloudApp_.getInstance();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Inflates the layout and then notifies, which runs `onViewChanged` and so `onAfterViews` before
   * the superclass callback.
   */
  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.cell_video, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Each `build` variant constructs the cell and inflates it immediately, returning it typed as
   * `VideoCell`.
   */
  public static VideoCell build(Context context, AttributeSet attrs) {
    VideoCell_ instance = new VideoCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static VideoCell build(Context context) {
    VideoCell_ instance = new VideoCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static VideoCell build(Context context, AttributeSet attrs, int defStyle) {
    VideoCell_ instance = new VideoCell_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * Any id missing from the layout leaves its field null. The click listeners are attached only
   * when their view is found.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mTranscodingView = (TextView) hasViews.findViewById(R.id.mTranscodingView);
    mThumbnail03 = (SmartImageView) hasViews.findViewById(R.id.mThumbnail03);
    mVideoSubtitleIcon = (ImageView) hasViews.findViewById(R.id.mVideoSubtitleIcon);
    mVideoTitleTextView = (TextView) hasViews.findViewById(R.id.mVideoTitleTextView);
    mThumbnail02 = (SmartImageView) hasViews.findViewById(R.id.mThumbnail02);
    mThumbnail01 = (SmartImageView) hasViews.findViewById(R.id.mThumbnail01);
    mVideoSizeTextView = (TextView) hasViews.findViewById(R.id.mVideoSizeTextView);
    mSeekProgressBar = (NumberProgressBar) hasViews.findViewById(R.id.mSeekProgressBar);
    mPlayTimeTextView = (TextView) hasViews.findViewById(R.id.mPlayTimeTextView);
    mVideoSubtitleTextView = (TextView) hasViews.findViewById(R.id.mVideoSubtitleTextView);
    videoCellRoot = hasViews.findViewById(R.id.videoCellRoot);
    mVideoDateTextView = (TextView) hasViews.findViewById(R.id.mVideoDateTextView);
    mDisableVideo = hasViews.findViewById(R.id.mDisableVideo);

    if (videoCellRoot != null) {
      videoCellRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VideoCell_.this.onClickVideoCellRoot(view);
        }
      });
    }

    View view_cellMenuButton = hasViews.findViewById(R.id.cellMenuButton);
    if (view_cellMenuButton != null) {
      view_cellMenuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          VideoCell_.this.onClickCellMenuButton(view);
        }
      });
    }

    // Called last, so the pre-draw listeners are registered on thumbnail views that are already
    // bound.
    onAfterViews();
  }
}
