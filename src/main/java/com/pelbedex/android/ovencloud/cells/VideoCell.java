/*
 * Shows one video as a list cell: `bind` fills three thumbnails, title, duration, date, size, a
 * resume-progress bar, a transcoding notice and a subtitle indicator from a `Video`, and taps
 * become `EventBus` events that carry that video. `bind` also reads, or seeds, the video's
 * seek-time row through the app's `VideoSeekTimeDao`. The click handlers use `mVideo` and
 * `exceedStorage`, which `bind` sets. `VideoCell_` fills the view fields and `mApp` and then calls
 * `onAfterViews`, so bind must come after that wiring.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.event.OnClickCropVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickMoveVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickRenameVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickVideoEvent;
import com.pelbedex.android.ovencloud.event.OnClickVideoShareEvent;
import com.pelbedex.android.ovencloud.libs.NumberProgressBar;
import com.pelbedex.android.ovencloud.libs.image.SmartImageView;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.models.VideoSeekTime;
import com.pelbedex.android.ovencloud.models.VideoSeekTimeDao;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.bumptech.glide.Glide;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Ties the class to the `cell_video` layout, which `VideoCell_` inflates into this `FrameLayout`.
 */
@EViewGroup(R.layout.cell_video)
public class VideoCell extends FrameLayout implements CellBindInterface<Video> {
  /**
   * Width and height pair, filled from a thumbnail view's measured size in `onAfterViews`.
   */
  class ImageSize {
    public int width;
    public int height;

    ImageSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Supplies the DAO that `bind` queries. `VideoCell_.init_` sets it before any view is wired.
   */
  @App
  OvenCloudApp mApp;
  @ViewById(R.id.videoCellRoot)
  View videoCellRoot;

  @ViewById(R.id.mThumbnail01)
  SmartImageView mThumbnail01;
  @ViewById(R.id.mThumbnail02)
  SmartImageView mThumbnail02;
  @ViewById(R.id.mThumbnail03)
  SmartImageView mThumbnail03;

  @ViewById(R.id.mVideoTitleTextView)
  TextView mVideoTitleTextView;
  @ViewById(R.id.mPlayTimeTextView)
  TextView mPlayTimeTextView;
  @ViewById(R.id.mVideoDateTextView)
  TextView mVideoDateTextView;
  @ViewById(R.id.mVideoSizeTextView)
  TextView mVideoSizeTextView;
  @ViewById(R.id.mSeekProgressBar)
  NumberProgressBar mSeekProgressBar;

  @ViewById(R.id.mVideoSubtitleIcon)
  ImageView mVideoSubtitleIcon;
  @ViewById(R.id.mVideoSubtitleTextView)
  TextView mVideoSubtitleTextView;
  @ViewById(R.id.mTranscodingView)
  TextView mTranscodingView;
  @ViewById(R.id.mDisableVideo)
  View mDisableVideo;
  /**
   * Last model passed to `bind`, and null until then. The root click checks for null before
   * posting.
   */
  Video mVideo;

  /**
   * Copied from the model in `bind`. It shows the `mDisableVideo` overlay and limits the cell menu
   * to rename, move and delete.
   */
  boolean exceedStorage = false;
  /**
   * Five placeholder sets of three drawables each. The column index matches the thumbnail
   * position, so each thumbnail gets its own slot from one set.
   */
  int[][] placeholderListIDs = new int[][]{
    {R.drawable.nothumbnail1_thumb1, R.drawable.nothumbnail1_thumb2, R.drawable.nothumbnail1_thumb3},
    {R.drawable.nothumbnail2_thumb1, R.drawable.nothumbnail2_thumb2, R.drawable.nothumbnail2_thumb3},
    {R.drawable.nothumbnail3_thumb1, R.drawable.nothumbnail3_thumb2, R.drawable.nothumbnail3_thumb3},
    {R.drawable.nothumbnail4_thumb1, R.drawable.nothumbnail4_thumb2, R.drawable.nothumbnail4_thumb3},
    {R.drawable.nothumbnail5_thumb1, R.drawable.nothumbnail5_thumb2, R.drawable.nothumbnail5_thumb3}
  };

  /**
   * These stay null until the first pre-draw pass after layout has measured the thumbnails.
   */
  ImageSize thumbnail01 = null;
  ImageSize thumbnail02 = null;
  ImageSize thumbnail03 = null;

  public VideoCell(Context context) {
    super(context);
  }

  public VideoCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * `VideoCell_.onViewChanged` calls this once the view fields are bound. Each listener removes
   * itself on its first call, so the sizes are read once, after measurement, when `getWidth` and
   * `getHeight` return laid-out values.
   */
  @AfterViews
  public void onAfterViews() {
    mThumbnail01.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        mThumbnail01.getViewTreeObserver().removeOnPreDrawListener(this);

        thumbnail01 = new ImageSize(mThumbnail01.getWidth(), mThumbnail01.getHeight());

        // Returning `false` cancels this draw pass. The listener is already removed, so the next
        // pass draws normally.
        return false;
      }
    });
    mThumbnail02.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        mThumbnail02.getViewTreeObserver().removeOnPreDrawListener(this);

        thumbnail02 = new ImageSize(mThumbnail02.getWidth(), mThumbnail02.getHeight());
        thumbnail03 = new ImageSize(mThumbnail02.getWidth(), mThumbnail02.getHeight());

        return false;
      }
    });
  }

  @Override
  public void bind(Video model, boolean reuse) {
    exceedStorage = model.exceedStorage;

    if (exceedStorage)
      mDisableVideo.setVisibility(View.VISIBLE);
    else
      mDisableVideo.setVisibility(View.GONE);

    // `nextInt(5)` gives 0 to 4, one value per row of `placeholderListIDs`. Each bind draws again,
    // so a rebound cell can show a different placeholder set.
    Random r = new Random();
    int group = r.nextInt(5);

    // Glide shows the placeholder until the thumbnail URL loads, then cross-fades to the loaded
    // image.
    Glide.with(getContext()).load(model.getThumbnail(1)).placeholder(placeholderListIDs[group][0]).crossFade().into(mThumbnail01);
    Glide.with(getContext()).load(model.getThumbnail(2)).placeholder(placeholderListIDs[group][1]).crossFade().into(mThumbnail02);
    Glide.with(getContext()).load(model.getThumbnail(3)).placeholder(placeholderListIDs[group][2]).crossFade().into(mThumbnail03);

    mVideo = model;

    mVideoTitleTextView.setText(mVideo.title);
    mPlayTimeTextView.setText(FormatUtil.formatMillis(mVideo.getDuration()));
    // `reg_date` is in seconds, and `FormatUtil` takes milliseconds. Taking `longValue` before
    // multiplying by `1000L` keeps the product in long range. For example, 1,500,000,000 s becomes
    // 1,500,000,000,000 ms.
    mVideoDateTextView.setText(FormatUtil.formatDateYYMMDD(mVideo.reg_date.longValue() * 1000L));
    mVideoSizeTextView.setText(FormatUtil.formatFileSize(mVideo.file_size.longValue()));

    // 이어보기 정보 설정
    mSeekProgressBar.setMax(mVideo.getDuration());
    // Looks up seek-time rows by the video's `content_id` in string form, the same key used when a
    // row is inserted below.
    List<VideoSeekTime> videoSeekTimeList = mApp.getVideoSeekTimeDao().queryBuilder().where(VideoSeekTimeDao.Properties.ContentId.eq(mVideo.content_id.toString())).list();
    // When several rows match, only the first one is used.
    if (videoSeekTimeList.size() > 0) {
      VideoSeekTime videoSeekTime = videoSeekTimeList.get(0);
      // Writes the stored position back onto the model, so event listeners that receive this
      // `Video` can resume from it. The bar's max is the duration, so a seek time of 30000 against
      // a duration of 120000 fills a quarter.
      mVideo.last_stop_position = videoSeekTime.getSeektime();
      mSeekProgressBar.setProgress(videoSeekTime.getSeektime().intValue());
    } else {
      // With no row yet, one is inserted with seek time 0. Its id is left to the database.
      VideoSeekTime videoSeekTime = new VideoSeekTime(null, mVideo.content_id.toString(), 0L);
      mApp.getVideoSeekTimeDao().insert(videoSeekTime);
    }

    // The error check comes first, so the error text wins if the model also reports transcoding.
    if (model.hasTranscodingError()) {
      mTranscodingView.setVisibility(View.VISIBLE);
      // The string resource is a format pattern into which the video's `file_name` is inserted.
      mTranscodingView.setText(String.format(getResources().getString(R.string.text_notice_type_6), model.file_name));
    } else if (model.isTranscoding()) {
      mTranscodingView.setVisibility(View.VISIBLE);
      mTranscodingView.setText(getResources().getString(R.string.text_being_encoding_video));
    } else {
      mTranscodingView.setVisibility(View.GONE);
    }

    // The icon and the label switch together, depending on whether the model has a caption.
    if (model.hasCaption()) {
      mVideoSubtitleIcon.setImageResource(R.drawable.media_cc_icon);
      mVideoSubtitleTextView.setText(getContext().getString(R.string.text_has_subtitle));
    } else {
      mVideoSubtitleIcon.setImageResource(R.drawable.media_cc_icon_unactivate);
      mVideoSubtitleTextView.setText(getContext().getString(R.string.text_has_no_subtitle));
    }
  }

  /**
   * Does nothing before the first `bind`, since `mVideo` is still null.
   */
  @Click(R.id.videoCellRoot)
  public void onClickVideoCellRoot(View sender) {
    if (mVideo != null) {
      EventBus.getDefault().post(new OnClickVideoEvent(mVideo));
    }
  }

  /**
   * Builds a new popup on every tap. In each callback, the switch cases follow the order in which
   * items were added, so inserting an item means renumbering the cases after it.
   */
  @Click(R.id.cellMenuButton)
  public void onClickCellMenuButton(View sender) {
    DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getContext(), sender);

    // In the storage-exceeded state, crop and send are left out, and delete becomes case 2.
    if (exceedStorage) {
      droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_rename_video), R.drawable.folder_changingname))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_move_video), R.drawable.folder_changefolder))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_video), R.drawable.folder_trashcan));

      droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
        @Override
        public void call(View v, int id) {
          switch (id) {
            case 0:
              EventBus.getDefault().post(new OnClickRenameVideoEvent(mVideo));
              break;
            case 1:
              EventBus.getDefault().post(new OnClickMoveVideoEvent(mVideo));
              break;
            case 2:
              EventBus.getDefault().post(new OnClickDeleteVideoEvent(mVideo));
              break;
          }
        }
      });
    } else {
      droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_rename_video), R.drawable.folder_changingname))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_move_video), R.drawable.folder_changefolder))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_crop_video), R.drawable.folder_trim))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_send_video), R.drawable.folder_send))
        .addSeparator()
        .addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_video), R.drawable.folder_trashcan));

      droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
        @Override
        public void call(View v, int id) {
          switch (id) {
            case 0:
              EventBus.getDefault().post(new OnClickRenameVideoEvent(mVideo));
              break;
            case 1:
              EventBus.getDefault().post(new OnClickMoveVideoEvent(mVideo));
              break;
            case 2:
              EventBus.getDefault().post(new OnClickCropVideoEvent(mVideo));
              break;
            case 3:
              EventBus.getDefault().post(new OnClickVideoShareEvent(mVideo));
              break;
            case 4:
              EventBus.getDefault().post(new OnClickDeleteVideoEvent(mVideo));
              break;
          }
        }
      });
    }

    // Kept so `closePopupMenu` can dismiss it later. A later tap replaces this reference.
    droppyMenuPopup = droppyBuilder.build();
    droppyMenuPopup.show();
  }

  DroppyMenuPopup droppyMenuPopup = null;
  /**
   * Dismisses the popup built last, if any. A `NullPointerException` thrown by `dismiss` is caught
   * and dropped, so callers never see it.
   */
  public void closePopupMenu() {
    if (droppyMenuPopup != null) {
      try {
        droppyMenuPopup.dismiss(false);
      } catch (NullPointerException e) {

      }
    }
  }
}
