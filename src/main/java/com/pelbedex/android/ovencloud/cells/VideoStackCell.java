/*
 * Compact cell for a `Video` in a stacked list. `bind` shows the top and bottom margin views and
 * the play button only for the pivot video, each margin depending on whether a neighbouring video
 * exists. It shows the first thumbnail, or a fallback drawable, and the title. The view fields are
 * filled by `VideoStackCell_`.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.libs.image.SmartImageView;
import com.pelbedex.android.ovencloud.models.Video;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_video_stack)
public class VideoStackCell extends FrameLayout implements CellBindInterface<Video> {
  @ViewById(R.id.mTopMarginView)
  View mTopMarginView;
  @ViewById(R.id.mBottomMarginView)
  View mBottomMarginView;
  @ViewById(R.id.mThumbnailImageView)
  SmartImageView mThumbnailImageView;
  @ViewById(R.id.mTitleTextView)
  TextView mTitleTextView;
  @ViewById(R.id.mPlayButtonImageView)
  ImageView mPlayButtonImageView;

  public VideoStackCell(Context context) {
    super(context);
  }

  public VideoStackCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoStackCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void bind(Video model, boolean reuse) {
    // Only the pivot video shows the play button. Its top margin appears when `has_next_video` is
    // set and its bottom margin when `has_prev_video` is set. Every other video hides all three
    // views.
    if (model.isPivotVideo) {
      if (model.has_next_video) {
        mTopMarginView.setVisibility(VISIBLE);
      } else {
        mTopMarginView.setVisibility(GONE);
      }

      if (model.has_prev_video) {
        mBottomMarginView.setVisibility(VISIBLE);
      } else {
        mBottomMarginView.setVisibility(GONE);
      }

      mPlayButtonImageView.setVisibility(VISIBLE);
    } else {
      mTopMarginView.setVisibility(GONE);
      mBottomMarginView.setVisibility(GONE);
      mPlayButtonImageView.setVisibility(GONE);
    }

    // A null thumbnail at index 0 falls back to the `nothumbnailmini` drawable.
    if (model.getThumbnail(0) != null) {
      mThumbnailImageView.setImageUrl(model.getThumbnail(0));
    } else {
      mThumbnailImageView.setImageResource(R.drawable.nothumbnailmini);
    }

    // A null title leaves the text view as it was.
    if (model.title != null) {
      mTitleTextView.setText(model.title);
    }
  }
}
