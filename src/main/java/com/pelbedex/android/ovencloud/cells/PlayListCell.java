/*
 * Shows one playlist tile in a grid: bind() resets the status overlay and thumbnail, then sends a
 * plain PlayList and a SharedPlayList down separate paths. Each path sets the name, the count or
 * status text, and the thumbnail, and builds a popup menu whose item positions map to handler
 * methods. The menu button opens that menu, and each handler posts an event on the default
 * EventBus carrying the last bound playlist, so the screen that owns the list does the actual
 * work. View fields are filled before onAfterViews() and bind() run, and mPlayList and droppyMenu
 * are replaced on every bind, so a recycled cell acts only on its current model.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.OnClickAcceptInviteEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteInvitedFolderEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeletePlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickDeleteRequestSharingFolderEvent;
import com.pelbedex.android.ovencloud.event.OnClickExportPlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickRenamePlayListEvent;
import com.pelbedex.android.ovencloud.event.OnClickShareInfoEvent;
import com.pelbedex.android.ovencloud.event.OnClickSharePlayListEvent;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.SharedPlayList;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.utils.ImageViewUtil;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_play_list)
public class PlayListCell extends FrameLayout implements CellBindInterface<PlayList> {


    @ViewById(R.id.mThumbnailImageView)
    ImageView mThumbnailImageView;

    @ViewById(R.id.mPlayListName)
    TextView mPlayListName;

    @ViewById(R.id.mPlayListCount)
    TextView mPlayListCount;

    @ViewById(R.id.mStatusFolder)
    View mFolderStatus;

    @ViewById(R.id.cellMenuButton)
    ImageButton cellMenuButton;

    @ViewById(R.id.mDisableFolder)
    ViewGroup mDisableFolder;

    @ViewById(R.id.mFolderStatusImageView)
    ImageView mFolderStatusImageView;

    @ViewById(R.id.mFolderStatusTextView)
    TextView mFolderStatusTextView;

    @ViewById(R.id.mPlayListSize)
    TextView mPlayListSize;

    @ViewById(R.id.mFolderInfoViewGroup)
    ViewGroup mFolderInfoViewGroup;

    @ViewById(R.id.mPlayListTypeIcon)
    View mSharedPlayListTypeIcon;

    @SystemService
    WindowManager mWindowManager;

    /**
     * Built during field initialization, which runs after the FrameLayout constructor has stored
     * the Context, so getResources() is already usable here.
     */
    int[] mColorList = new int[]{
            getResources().getColor(R.color.color_no_thumbnail_01),
            getResources().getColor(R.color.color_no_thumbnail_02),
            getResources().getColor(R.color.color_no_thumbnail_03),
            getResources().getColor(R.color.color_no_thumbnail_04),
            getResources().getColor(R.color.color_no_thumbnail_05)
    };
    /**
     * Exactly five entries, matching the bound in random.nextInt(5) (indices 0 to 4); changing the
     * count means changing that bound too.
     */
    int[] placeholderIDs = new int[]{
            R.drawable.nothumbnail1,
            R.drawable.nothumbnail2,
            R.drawable.nothumbnail3,
            R.drawable.nothumbnail4,
            R.drawable.nothumbnail5
    };

    /**
     * Model from the latest bind, read by every menu handler and by getPlayList(); null before the
     * first bind.
     */
    PlayList mPlayList;

    public PlayListCell(Context context) {
        super(context);
    }

    public PlayListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void onAfterViews() {
        mThumbnailImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mThumbnailImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int displayWidth = ViewUtil.getScreenWidth(mWindowManager);
                // A two-column tile: a 1080 px wide screen gives 540 px width and 540 plus 4 dp in
                // height, or 552 px at density 3.
                int cellWidth = displayWidth / 2;
                int addHeight = UnitUtil.dp2px(getResources(), 4);
                ViewGroup.LayoutParams params = mThumbnailImageView.getLayoutParams();
                params.width = cellWidth;
                params.height = cellWidth + addHeight;
                mThumbnailImageView.setLayoutParams(params);
                // Returning false cancels this draw pass so the next one uses the new layout
                // params.
                return false;
            }
        });

    }


    @Override
    public void bind(PlayList model, boolean reuse) {
        // Drops the previous model's menu so a recycled cell cannot show actions for the old
        // playlist.
        if (reuse) {
            droppyMenu = null;
        }
        mFolderStatus.setVisibility(View.GONE);
        mThumbnailImageView.setVisibility(View.INVISIBLE);
        // Exact class comparison, so only a plain PlayList takes the first path and any subclass
        // is treated as a SharedPlayList.
        if (model.getClass() == PlayList.class) {
            bindForPlayList(model);
        } else {
            bindForSharedPlayList((SharedPlayList) model);
        }
    }


    public void bindForPlayList(PlayList playList) {
        // Menu item ids are positions in the order they are added, so the switches below must
        // match the add order. For an owned playlist, export is left out when storage is exceeded,
        // which shifts delete from id 3 to id 2; the two switches cover the two orders.
        if (playList.isMyAssetPlayList()) {
            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getContext(), cellMenuButton);

            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_rename_folder), R.drawable.folder_changingname)).addSeparator();
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_share_folder), R.drawable.folder_foldershare)).addSeparator();
            if (!playList.exceedStorage) {
                droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_export_folder), R.drawable.folder_send)).addSeparator();
            }
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_folder), R.drawable.folder_trashcan)).addSeparator();

            if (!playList.exceedStorage) {
                droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case 0:
                                processRenameMenu();
                                break;
                            case 1:
                                processShareFolderMenu();
                                break;
                            case 2:
                                processExportMenu();
                                break;
                            case 3:
                                processDeleteMenu();
                                break;
                        }
                    }
                });
            } else {
                droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case 0:
                                processRenameMenu();
                                break;
                            case 1:
                                processShareFolderMenu();
                                break;
                            case 2:
                                processDeleteMenu();
                                break;
                        }
                    }
                });
            }
            droppyMenu = droppyBuilder.build();
        } else {
            // For a playlist owned by someone else: delete is 0, share info is 1, and export is 2
            // only when storage is not exceeded.
            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getContext(), cellMenuButton);
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_folder), R.drawable.folder_trashcan)).addSeparator();
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_share_info), R.drawable.folder_info)).addSeparator();
            if (!playList.exceedStorage) {
                droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_export_folder), R.drawable.folder_send)).addSeparator();
            }
            if (!playList.exceedStorage) {
                droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case 0:
                                processDeleteMenu();
                                break;
                            case 1:
                                processShareInfoMenu();
                                break;
                            case 2:
                                processExportMenu();
                                break;
                        }
                    }
                });
            } else {
                droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case 0:
                                processDeleteMenu();
                                break;
                            case 1:
                                processShareInfoMenu();
                                break;
                        }
                    }
                });
            }
            droppyMenu = droppyBuilder.build();
        }

        // The shared-type icon shows for owned playlists that are shared and for every playlist
        // owned by someone else.
        if (playList.isMyAssetPlayList()) {
            if (!playList.is_shared) {
                mSharedPlayListTypeIcon.setVisibility(View.GONE);
            } else {
                mSharedPlayListTypeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mSharedPlayListTypeIcon.setVisibility(View.VISIBLE);
        }

        // Over the storage limit the disabled overlay is shown and the info bar loses its tinted
        // background.
        if (playList.exceedStorage) {
            mDisableFolder.setVisibility(View.VISIBLE);
            mFolderInfoViewGroup.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        } else {
            mDisableFolder.setVisibility(View.GONE);
            mFolderInfoViewGroup.setBackgroundColor(getContext().getResources().getColor(R.color.color_black_trans));
        }

        mPlayList = playList;
        mPlayListName.setText(playList.name);
        // Size text is hidden when zero bytes are used rather than showing an empty size.
        if (mPlayList.getUsedStorage() == 0) {
            mPlayListSize.setVisibility(View.GONE);
        } else {
            mPlayListSize.setVisibility(View.VISIBLE);
            mPlayListSize.setText(FormatUtil.formatFileSize(mPlayList.getUsedStorage()));
        }

        int displayWidth = ViewUtil.getScreenWidth(mWindowManager);
        int cellWidth = displayWidth / 2;
        int addHeight = UnitUtil.dp2px(getResources(), 4);
        int count = playList.getContentCount();
        // A recycled cell may come from a shared playlist, which hides the count.
        mPlayListCount.setVisibility(VISIBLE);
        // An empty playlist shows the no-video status; bind() hid that status earlier, so it must
        // be shown again here.
        if (count == 0) {
            mPlayListCount.setText("0 " + getContext().getString(R.string.text_file_count_suffix));
            mFolderStatus.setVisibility(VISIBLE);
            mFolderStatus.setBackgroundColor(getResources().getColor(R.color.color_no_video));
            mFolderStatusImageView.setImageResource(R.drawable.folder_novideo);
            mFolderStatusTextView.setText(getResources().getString(R.string.text_no_video_in_folder));
        } else {
            mFolderStatus.setVisibility(GONE);
            // Counts of 999 or more are capped, so 1500 shows as "999+" followed by the suffix.
            if (count >= 999) {
                mPlayListCount.setText("999+ " + getContext().getString(R.string.text_file_count_suffix));
            } else {
                mPlayListCount.setText(count + " " + getContext().getString(R.string.text_file_count_suffix));
            }
        }
        Random random = new Random();
        // Only the first thumbnail URL is loaded, with a random one of the five placeholders while
        // loading.
        if (mPlayList.hasThumbnails()) {
            mThumbnailImageView.setVisibility(VISIBLE);
            // System playlists are cropped to the full tile size; others use half the tile's width
            // as height, so a 540 px wide tile loads a 540 by 270 image.
            if (mPlayList.type == PlayList.TYPE_SYSTEM_PLAYLIST) {
                Picasso.with(getContext())
                        .load(mPlayList.thumbnails_url.get(0))
                        .placeholder(placeholderIDs[random.nextInt(5)])
                        .error(R.drawable.nothumbnail)
                        .resize(cellWidth, cellWidth + addHeight)
                        .centerCrop()
                        .into(mThumbnailImageView);
            } else {
                Picasso.with(getContext())
                        .load(mPlayList.thumbnails_url.get(0))
                        .placeholder(placeholderIDs[random.nextInt(5)])
                        .error(R.drawable.nothumbnail)
                        .resize(cellWidth, cellWidth / 2)
                        .centerCrop()
                        .into(mThumbnailImageView);
            }

            // Thumbnails of playlists that are not new are shown in grayscale.
            if (!playList.isNew) {
                ImageViewUtil.grayScale(mThumbnailImageView);
            }

        } else if (count != 0) {
            mFolderStatus.setVisibility(VISIBLE);
            mFolderStatusTextView.setText(getResources().getString(R.string.text_no_thumb_in_folder));
            mFolderStatus.setBackgroundColor(getResources().getColor(R.color.color_no_thumbnail));
            mThumbnailImageView.setImageBitmap(null);
            mThumbnailImageView.setVisibility(INVISIBLE);
            mFolderStatusImageView.setImageResource(R.drawable.folder_nothumbnail);
        }


    }

    /**
     * Popup for the menu button, rebuilt on each bind; null until the first bind.
     */
    DroppyMenuPopup droppyMenu = null;

    public void bindForSharedPlayList(SharedPlayList playList) {

        // A shared entry never shows a thumbnail or the disabled overlay, and the count is made
        // invisible so the layout keeps its space.
        mThumbnailImageView.setImageBitmap(null);
        mDisableFolder.setVisibility(GONE);
        mFolderStatus.setVisibility(VISIBLE);
        mPlayListCount.setVisibility(INVISIBLE);
        mPlayList = playList;
        // Waiting for the owner to approve: the only action is delete at id 0, and the name shows
        // a label followed by the playlist code.
        if (playList.isWaitingOwnerApprove()) {
            mFolderStatusTextView.setText(getResources().getString(R.string.text_wait_owner_approve));
            mFolderStatusImageView.setImageResource(R.drawable.folder_holding);
            mFolderStatus.setBackgroundColor(getResources().getColor(R.color.color_wait_accepting));

            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getContext(), cellMenuButton);
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_folder), R.drawable.folder_trashcan));
            droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                @Override
                public void call(View v, int id) {
                    switch (id) {
                        case 0:
                            processDeleteMenu();
                            break;
                    }
                }
            });
            droppyMenu = droppyBuilder.build();
            mPlayListName.setText(Html.fromHtml("<font color='#F9882C'>" + getResources().getString(R.string.text_wait_host_approval_folder_name) + "</font><font color='#FFFFFF'>&nbsp;"
                    + playList.code + "</font>"));


        } else {
            // Otherwise the entry is an invitation: accept is id 0 and delete is id 1, and the
            // name shows a label followed by the host's name.
            mFolderStatusTextView.setText(getResources().getString(R.string.text_wait_client_approve));
            mFolderStatusImageView.setImageResource(R.drawable.folder_invitation);
            mFolderStatus.setBackgroundColor(getResources().getColor(R.color.color_invite_folder));

            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getContext(), cellMenuButton);
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_accept_join_to_share_folder), R.drawable.folder_accept)).addSeparator();
            droppyBuilder.addMenuItem(new DroppyMenuItem(getContext().getString(R.string.text_delete_folder), R.drawable.folder_trashcan)).addSeparator();
            droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
                @Override
                public void call(View v, int id) {
                    switch (id) {
                        case 0:
                            processAcceptInviteMenu();
                            break;
                        case 1:
                            processDeleteMenu();
                            break;
                    }
                }
            });
            droppyMenu = droppyBuilder.build();
            mPlayListName.setText(Html.fromHtml("<font color='#F9882C'>" + getResources().getString(R.string.text_wait_client_approval_folder_name) + "</font><font color='#FFFFFF'>&nbsp;" +
                    playList.host_name + "</font>"));
        }
    }

    /**
     * Returns the model from the latest bind, or null if the cell was never bound.
     */
    public PlayList getPlayList() {
        return mPlayList;
    }

    @Click(R.id.cellMenuButton)
    public void onClickCellMenuButton(View sender) {
        // The menu exists only after bind(), so a tap before then does nothing.
        if (droppyMenu != null) {
            droppyMenu.show();
        }
    }

    public void processAcceptInviteMenu() {
        // The cast holds because this is wired only into the invitation menu built for a
        // SharedPlayList.
        EventBus.getDefault().post(new OnClickAcceptInviteEvent((SharedPlayList) mPlayList));
    }

    public void processExportMenu() {
        // Sends the playlist's current item count along with it.
        EventBus.getDefault().post(new OnClickExportPlayListEvent(mPlayList, mPlayList.getContentCount()));
    }

    public void processDeleteMenu() {
        // Uses the same exact-class test as bind(): an own or other-owned playlist deletes the
        // playlist, a pending request withdraws the sharing request, and an invitation removes the
        // invited folder.
        if (mPlayList.getClass() == PlayList.class) {
            EventBus.getDefault().post(new OnClickDeletePlayListEvent(mPlayList));
        } else {
            SharedPlayList sp = (SharedPlayList) mPlayList;
            if (sp.isWaitingOwnerApprove()) {
                EventBus.getDefault().post(new OnClickDeleteRequestSharingFolderEvent(sp));
            } else {
                EventBus.getDefault().post(new OnClickDeleteInvitedFolderEvent(sp));
            }
        }
    }

    public void processRenameMenu() {
        EventBus.getDefault().post(new OnClickRenamePlayListEvent(mPlayList));
    }

    public void processShareFolderMenu() {
        EventBus.getDefault().post(new OnClickSharePlayListEvent(mPlayList));

    }

    /**
     * Reached only from the menu built for playlists owned by someone else.
     */
    private void processShareInfoMenu() {
        EventBus.getDefault().post(new OnClickShareInfoEvent(mPlayList));
    }

}
