/*
 * Row view for a shared-folder member: bind shows the email, a status text with an indicator
 * colour, and which swipe-revealed buttons (retry invite, delete) apply. The swipe layout pulls a
 * bottom view out from the right edge, and after measurement that view's left margin is set to the
 * surface width minus the width of the buttons shown. Opening a row registers it on the default
 * EventBus and posts CloseSwipeCellEvent so other open rows close; onClose and detaching
 * unregister it. Button clicks close the row and post an event carrying the bound member for a
 * subscriber to act on.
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
import com.pelbedex.android.ovencloud.event.ShareFolderMemberDeleteEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderMemberRetryInviteEvent;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.daimajia.swipe.SwipeLayout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_share_folder_member)
public class ShareFolderMemberCell extends FrameLayout implements CellBindInterface<ShareFolderMember>, SwipeLayout.SwipeListener, SwipeCellInterface{

    @ViewById(R.id.mSwipeLayout)
    SwipeLayout mSwipeLayout;

    @ViewById(R.id.mPermissionIndicatorView)
    View mPermissionIndicatorView;

    @ViewById(R.id.mStatusTextView)
    TextView mStatusTextView;

    @ViewById(R.id.sp1)
    View sp1;

    @ViewById(R.id.mRetryInviteButton)
    View mRetryInviteButton;

    @ViewById(R.id.mDeleteButton)
    View mDeleteButton;

    @ViewById(R.id.mEmailTextView)
    TextView mEmailTextView;

    /**
     * Becomes true only when the open finishes (onOpen) and false at onClose, so a row that is
     * still being dragged reports closed.
     */
    boolean mIsSwipeOpen = false;

    /**
     * Last bound member, passed in the retry and delete events; it stays null until bind runs.
     */
    ShareFolderMember mMember = null;

    public ShareFolderMemberCell(Context context) {
        super(context);
    }

    public ShareFolderMemberCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareFolderMemberCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void onAfterView(){

        // Pull-out mode with a right drag edge slides the bottom view in from the right as the
        // surface moves left.
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        mSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        mSwipeLayout.addSwipeListener(this);
        mSwipeLayout.setDragDistance(5);

        // The margin is set in a pre-draw listener because the surface width is measured only by
        // then; the listener removes itself so it runs once, and returning false skips that frame
        // so it is drawn again with the new margin.
        mSwipeLayout.getCurrentBottomView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        mSwipeLayout.getCurrentBottomView().getViewTreeObserver().removeOnPreDrawListener(this);


                        // If the 140 dp come to 420 px on a 1080 px wide surface, the offset is
                        // 660 px, so only the rightmost 420 px of the bottom view lie inside the
                        // row.
                        int positionOffset = (mSwipeLayout.getSurfaceView().getMeasuredWidth() - UnitUtil.dp2px(getResources(), 140));
                        ViewUtil.setMargins(mSwipeLayout.getCurrentBottomView(), positionOffset, 0, 0, 0);
                        return false;
                    }
                }
        );
    }

    @Override
    public void bind(ShareFolderMember model, boolean reuse) {

        // A reused view may still be open from the row it showed before, so it is closed before
        // new data goes in.
        if(reuse){
            closeSwipeOpen();
        }

        mMember = model;

        // Everything is hidden first so a reused cell keeps no buttons from the previous member's
        // status; each branch then shows only what its status needs.
        goneRetryInviteButton();
        goneDeleteButton();
        goneSP1();

        // Any status other than STATUS_WAIT_APPROVAL goes to the else branch and gets only the
        // delete button.
        if(model.status == ShareFolderMember.STATUS_WAIT_APPROVAL){
            // 수락 대기중

            mPermissionIndicatorView.setBackgroundColor(getResources().getColor(R.color.color_gray_181));
            mStatusTextView.setText(getResources().getString(R.string.text_my_status_request_confirm_for_email));

            showRetryInviteButton();
            showDeleteButton();
            showSP1();

            // The offset is worked out again for this status's button width on the next draw; the
            // requestLayout below asks for that pass.
            mSwipeLayout.getCurrentBottomView().getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            mSwipeLayout.getCurrentBottomView().getViewTreeObserver().removeOnPreDrawListener(this);


                            int positionOffset = (mSwipeLayout.getSurfaceView().getMeasuredWidth() - UnitUtil.dp2px(getResources(), 140));
                            ViewUtil.setMargins(mSwipeLayout.getCurrentBottomView(), positionOffset, 0, 0, 0);
                            return false;
                        }
                    }
            );
            mSwipeLayout.requestLayout();
        }else{
            // 승인됨

            mPermissionIndicatorView.setBackgroundColor(getResources().getColor(R.color.color_orange));
            mStatusTextView.setText(getResources().getString(R.string.text_my_status_available));

            showDeleteButton();

            mSwipeLayout.getCurrentBottomView().getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            mSwipeLayout.getCurrentBottomView().getViewTreeObserver().removeOnPreDrawListener(this);


                            // Only the delete button is shown here, so 60 dp is held back instead
                            // of 140.
                            int positionOffset = (mSwipeLayout.getSurfaceView().getMeasuredWidth() - UnitUtil.dp2px(getResources(), 60));
                            ViewUtil.setMargins(mSwipeLayout.getCurrentBottomView(), positionOffset, 0, 0, 0);
                            return false;
                        }
                    }
            );
            mSwipeLayout.requestLayout();
        }


        mEmailTextView.setText(model.email);


    }


    @Click(R.id.mRetryInviteButton)
    public void onClickRetryInviteButton(){
        // Closes the row, then posts the retry event with the bound member; the cell itself sends
        // nothing to the server.
        closeSwipeOpen();
        EventBus.getDefault().post(new ShareFolderMemberRetryInviteEvent(mMember));
    }

    @Click(R.id.mDeleteButton)
    public void onClickDeleteButton(){
        closeSwipeOpen();
        // Same order as retry: close, then post the delete event with the bound member.
        EventBus.getDefault().post(new ShareFolderMemberDeleteEvent(mMember));
    }

    /**
     * Every other open cell closes on this event, so at most one row stays open. Cells receive it
     * only while registered, from onStartOpen until onClose or until the row leaves the window.
     */
    public void onEvent(CloseSwipeCellEvent event){
        if(!this.equals(event.sender)){
            closeSwipeOpen();
        }
    }

    @Override
    public boolean isSwipeOpen() { return mIsSwipeOpen; }

    @Override
    public void closeSwipeOpen() { mSwipeLayout.close(); }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        // EventBus rejects a second register of the same subscriber, hence the check; this cell
        // also receives the event it posts and ignores it through the sender check.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CloseSwipeCellEvent(this));
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) { mIsSwipeOpen = true; }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
        mIsSwipeOpen = false;
        // Once closed, the row no longer takes close events until it starts opening again.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that leaves the window while open drops off the bus too, so the bus keeps no
        // screen that is gone.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

    }

    private void showRetryInviteButton(){
        mRetryInviteButton.setVisibility(View.VISIBLE);
    }
    private void goneRetryInviteButton(){
        mRetryInviteButton.setVisibility(View.GONE);
    }

    private void showDeleteButton(){
        mDeleteButton.setVisibility(View.VISIBLE);
    }
    private void goneDeleteButton(){
        mDeleteButton.setVisibility(View.GONE);
    }

    private void showSP1(){
        sp1.setVisibility(View.VISIBLE);
    }
    private void goneSP1(){
        sp1.setVisibility(View.GONE);
    }

}
