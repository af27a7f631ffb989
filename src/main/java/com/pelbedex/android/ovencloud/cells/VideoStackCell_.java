/*
 * Final subclass that wires `VideoStackCell`. It inflates `cell_video_stack` into itself and
 * assigns the five view fields by id. There is no app injection, click handling or after-views
 * hook. The `build` methods construct and inflate in one step, and `alreadyInflated_` stops a
 * repeated `onFinishInflate` from inflating twice.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.libs.image.SmartImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoStackCell_ extends VideoStackCell implements HasViews, OnViewChangedListener {
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public VideoStackCell_(Context context) {
    super(context);
    init_();
  }

  public VideoStackCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public VideoStackCell_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Briefly makes this instance's notifier current, so the registration lands on it, then restores
   * the previous notifier.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * The first call inflates the layout and triggers `onViewChanged`. Any later call only reaches
   * the superclass.
   */
  @Override
  public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
      inflate(getContext(), R.layout.cell_video_stack, this);
      onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
  }

  /**
   * Each `build` overload calls `onFinishInflate` itself, so the returned cell's views are bound
   * before `bind` is called.
   */
  public static VideoStackCell build(Context context, AttributeSet attrs) {
    VideoStackCell_ instance = new VideoStackCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static VideoStackCell build(Context context) {
    VideoStackCell_ instance = new VideoStackCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static VideoStackCell build(Context context, AttributeSet attrs, int defStyleAttr) {
    VideoStackCell_ instance = new VideoStackCell_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * A view id missing from the layout leaves its field null, and `bind` would then fail when it
   * touches that view.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mTitleTextView = (TextView) hasViews.findViewById(R.id.mTitleTextView);
    mTopMarginView = hasViews.findViewById(R.id.mTopMarginView);
    mPlayButtonImageView = (ImageView) hasViews.findViewById(R.id.mPlayButtonImageView);
    mBottomMarginView = hasViews.findViewById(R.id.mBottomMarginView);
    mThumbnailImageView = (SmartImageView) hasViews.findViewById(R.id.mThumbnailImageView);
  }
}
