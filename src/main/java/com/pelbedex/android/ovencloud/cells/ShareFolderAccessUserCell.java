/*
 * Row for one user with access to a shared folder. It shows the user's email, a colored indicator
 * and a status text, and it opens from its right edge to reveal accept and delete buttons that
 * post the matching event with the bound user. Open rows coordinate through the default EventBus:
 * a row subscribes when it starts opening and broadcasts CloseSwipeCellEvent so that every other
 * subscribed row closes. It unsubscribes again when it closes or leaves the window.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.CloseSwipeCellEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderAccessUserAcceptEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderAccessUserDeleteEvent;
import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.daimajia.swipe.SwipeLayout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_share_folder_access_user)
public class ShareFolderAccessUserCell extends FrameLayout implements CellBindInterface<ShareFolderAccessUser>, SwipeLayout.SwipeListener, SwipeCellInterface {

    @ViewById(R.id.mPermissionIndicatorView)
    View mPermissionIndicatorView;

    @ViewById(R.id.mEmailTextView)
    TextView mEmailTextView;

    @ViewById(R.id.mSwipeLayout)
    SwipeLayout mSwipeLayout;

    @ViewById(R.id.mStatusTextView)
    TextView mStatusTextView;

    ShareFolderAccessUser mUser;

    /**
     * True only between onOpen and onClose, so a row that is partway open reports false.
     */
    boolean mIsSwipeOpen = false;


    public ShareFolderAccessUserCell(Context context) {
        super(context);
    }

    public ShareFolderAccessUserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareFolderAccessUserCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void onAfterViews() {
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        mSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        mSwipeLayout.addSwipeListener(this);
        mSwipeLayout.setDragDistance(5);


        // The bottom view's margin depends on the surface's measured width, which is known only at
        // draw time, so it is set in a pre-draw listener that removes itself after one run.
        mSwipeLayout.getCurrentBottomView()
                .getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mSwipeLayout.getCurrentBottomView()
                                .getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        // Place the bottom view 140dp from the right edge of the surface
                        int leftMargin = mSwipeLayout.getSurfaceView().getMeasuredWidth()
                                - UnitUtil.dp2px(getResources(), 140);

                        // For example, a 1080 px surface with 140dp coming to 420 px gives a left
                        // margin of 660 px.
                        ViewUtil.setMargins(mSwipeLayout.getCurrentBottomView(), leftMargin, 0, 0, 0 );
                        // Returning false cancels this drawing pass, so the next pass uses the new
                        // margin.
                        return false;

                    }
                });

    }

    /**
     * 경우에 따라 다른 UI 를 보여줌
     */
    @Override
    public void bind(ShareFolderAccessUser model, boolean reuse) {
        mUser = model;

        // A recycled row may still be open from its previous user, so it is closed before it shows
        // the new one.
        if (reuse) {
            closeSwipeOpen();
        }

        // Only STATUS_WAIT_APPROVAL gets the gray indicator and the request-confirm text; every
        // other status shows orange and available.
        if (model.status == ShareFolderMember.STATUS_WAIT_APPROVAL) {
            mPermissionIndicatorView.setBackgroundColor(getResources().getColor(R.color.color_gray_181));
            mStatusTextView.setText(getResources().getString(R.string.text_my_status_request_confirm));
        } else {
            mPermissionIndicatorView.setBackgroundColor(getResources().getColor(R.color.color_orange));
            mStatusTextView.setText(getResources().getString(R.string.text_my_status_available));
        }

        mEmailTextView.setText(model.email);
    }

    @Click(R.id.mAcceptButton)
    public void onClickAcceptButton() {
        // The row closes before posting, and the event carries whichever user the last bind
        // stored.
        closeSwipeOpen();
        EventBus.getDefault().post(new ShareFolderAccessUserAcceptEvent(mUser));
    }

    @Click(R.id.mDeleteButton)
    public void onClickDeleteButton() {
        closeSwipeOpen();
        EventBus.getDefault().post(new ShareFolderAccessUserDeleteEvent(mUser));
    }

    /**
     * Delivered only while this row is subscribed, which lasts from the start of an open until the
     * row closes or detaches.
     */
    public void onEvent(CloseSwipeCellEvent event) {
        // The sender also receives its own event, since it registers before posting, and this
        // check keeps it open.
        if (!this.equals(event.sender)) {
            closeSwipeOpen();
        }
    }


    /* SwipeCellInterface Implementation */

    @Override
    public boolean isSwipeOpen() {
        return mIsSwipeOpen;
    }

    @Override
    public void closeSwipeOpen() {
        mSwipeLayout.close();
    }

    /* SwipeLayout.SwipeListener Implementation */

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        // The check avoids registering twice when a swipe starts again before the row has closed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new CloseSwipeCellEvent(this));
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        mIsSwipeOpen = true;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
        mIsSwipeOpen = false;
        // Unregistering here means closed rows receive no close events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that leaves the window while open unsubscribes too, so the bus keeps no screen
        // that is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

    }
}
