/*
 * Lists the device's videos from the media store in a grid, lets the user toggle a selection by
 * tapping, and returns the chosen videos to the caller. The list is built once, external storage
 * first and then internal storage. It and the set of selected videos are kept in instance state,
 * so a recreated screen shows the same items and selections. Each tap flips the item's selected
 * flag and adds the item to the set or removes it. onResume binds the list to the adapter, and the
 * done action returns the set as the result.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.LocalVideoAdapter;
import com.pelbedex.android.ovencloud.models.LocalVideo;
import com.pelbedex.android.ovencloud.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_picker)
@OptionsMenu(R.menu.video_picker)
public class VideoPickerActivity extends BaseActionBarActivity {

    @InstanceState
    ArrayList<LocalVideo> mLocalVideoList;

    @InstanceState
    HashSet<LocalVideo> mSelectedVideoList;

    @ViewById(R.id.mGridView)
    GridView mGridView;

    @OptionsMenuItem(R.id.action_done)
    MenuItem mDoneMenuItem;

    @Bean
    LocalVideoAdapter mLocalVideoAdapter;

    @AfterViews
    public void onAfterViews() {
        // A list restored from instance state is kept as it is, with its selections.
        if (mLocalVideoList == null) {
            mLocalVideoList = new ArrayList<>();

            // External rows come before internal ones. Each part is sorted by title on its own, so
            // the whole list is two title-ordered runs.
            queryExternalVideoList(mLocalVideoList);
            queryInternalVideoList(mLocalVideoList);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LocalVideo localVideo = mLocalVideoList.get(position);
                // The flag lives on the shared list item. invalidateViews redraws the visible
                // cells so the new state shows.
                localVideo.selected = !localVideo.selected;
                mGridView.invalidateViews();

                if (mSelectedVideoList == null) {
                    mSelectedVideoList = new HashSet<>();
                }

                // Adding to the set and removing from it keep the set matching the selected flags,
                // and an item appears in it at most once.
                if (localVideo.selected == true) {
                    mSelectedVideoList.add(localVideo);
                } else {
                    if (mSelectedVideoList.contains(localVideo)) {
                        mSelectedVideoList.remove(localVideo);
                    }
                }
            }
        });

        // setup action bar
        setupActionBar();

        // hide done button
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // bind data to adapter and show data at grid view
        if ((mLocalVideoList == null) || (mLocalVideoList.size() == 0)) {
            showEmptyView();
        } else {
            // The list is bound again on every resume, which includes a return to the screen after
            // recreation.
            mLocalVideoAdapter.bindDataList(mLocalVideoList);
            mGridView.setAdapter(mLocalVideoAdapter);
        }
    }

    @OptionsItem(android.R.id.home)
    public void onClickHomeButton() {
        // Clears focus and hides the soft keyboard before closing; no result is set.
        View v = getCurrentFocus();
        if (v != null) {
            v.clearFocus();
            ViewUtil.hideSoftKeyboard(this, v);
        }
        finish();
    }

    @OptionsItem(R.id.action_done)
    public void onClickDoneButton() {
        // The caller reads the selected videos from the "selected_videos" extra.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_videos",
                mSelectedVideoList == null ? new ArrayList<LocalVideo>() : new ArrayList<>(mSelectedVideoList)));
        finish();
    }

    private void showEmptyView() {
    }

    private void setupActionBar() {

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.text_video_picker_title));
        actionbar.setLogo(R.drawable.oc_nav_logo);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
        actionbar.setDisplayShowCustomEnabled(false);
    }


    private void queryExternalVideoList(List<LocalVideo> localVideoList) {
        queryVideoList(localVideoList, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private void queryInternalVideoList(List<LocalVideo> localVideoList) {
        queryVideoList(localVideoList, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
    }

    /**
     * Appends one item for each usable row of the given media-store table. A null cursor or an
     * empty result adds nothing.
     */
    private void queryVideoList(List<LocalVideo> localVideoList, Uri fromUri) {
        String[] proj = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT};

        // Rows are sorted by title within this one table only.
        String orderBy = MediaStore.Video.Media.TITLE;

        Cursor videoCursor = getContentResolver().query(fromUri, proj, null, null, orderBy);

        if (videoCursor != null && videoCursor.moveToFirst()) {
            int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int titleColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int displayNameColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int sizeColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int dateColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
            int widthColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
            int heightColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);


            do {
                LocalVideo localVideo = new LocalVideo();

                localVideo.videoID = videoCursor.getLong(idColumn);
                localVideo.videoFilePath = videoCursor.getString(dataColumn);
                localVideo.videoTitle = videoCursor.getString(titleColumn);
                localVideo.videoName = videoCursor.getString(displayNameColumn);
                localVideo.videoDuration = videoCursor.getLong(durationColumn);
                localVideo.videoSize = videoCursor.getLong(sizeColumn);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds for Date: 1,000 s
                // becomes 1,000,000 ms. It is stored as the Date's default text.
                localVideo.videoDate = new Date(videoCursor.getLong(dateColumn) * DateUtils.SECOND_IN_MILLIS).toString();

                // Rows with zero width, height or duration are skipped. In a do-while, continue
                // still runs moveToNext, so the loop moves on.
                if ((videoCursor.getLong(widthColumn) == 0)
                        || (videoCursor.getLong(heightColumn) == 0)
                        || (videoCursor.getLong(durationColumn) == 0)) {
                    continue;
                } else {
                    localVideoList.add(localVideo);
                }
            } while (videoCursor.moveToNext());
        }

        // The cursor is closed whether or not it had rows.
        if (videoCursor != null) {
            videoCursor.close();
        }
    }

}
