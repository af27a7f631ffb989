package com.pelbedex.android.ovencloud.paralloid;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.pelbedex.android.ovencloud.paralloid.measure.AbsListScrollSize;
import com.pelbedex.android.ovencloud.paralloid.views.ParallaxStaggeredGridView;

public class ParallaxViewController<T extends View & Parallaxor> extends ParallaxController<T> implements AbsListView.OnScrollListener {

	// SCROLL_TO_TOP means that the list has been scrolled to the head.
	protected static final int SCROLL_TO_TOP = -1;
	// SCROLL_TO_BOTTOM means that the list has been scrolled to the tail.
	protected static final int SCROLL_TO_BOTTOM = 1;

	/**
	 * Position changes smaller than this many pixels per scroll event never count as a direction
	 * change.
	 */
	private static final int SCROLL_DIRECTION_CHANGE_THRESHOLD = 15;


	private ParallaxorOnScrollListener mOnScrollListener;
	private ParallaxorOnScrollDirectionChangedListener mOnScrollDirectionChangedListener;
    private OnScrollReachToBottomListener mOnScrollReachToBottomListener;


	/**
	 * Starts at 0, so the first qualifying position change always counts as a direction change.
	 */
	private int scrollDirection = 0;
    private int scrollPosition = 0;
	private int scrollPositionDelta = 0;
	private int scrollState = 0;

    private boolean isRefreshing = false;
    private boolean isDragging = false;
	private boolean canTriggerRefreshing = false;


	protected ParallaxViewController(T wrappedView) {
		super(wrappedView);
        init();

	}

    public static <T extends View & Parallaxor> ParallaxViewController wrap(T wrappedView) {
        return new ParallaxViewController<T>(wrappedView);
    }

	private void init() {
		// mWrapped is set by the superclass constructor, which runs before this check.
		if ( mWrapped == null ) {
			throw new IllegalArgumentException("The wrapped view cannot be null");
		}

		// Only AbsListView wrappers deliver onScroll here. Other views never drive this
		// controller's scroll logic.
		if ( mWrapped instanceof AbsListView ) {
			((AbsListView) mWrapped).setOnScrollListener(this);
		}
	}

    /**
     * Set the OnScrollListener for this controller.
     * @param onScrollListener
     */
	public void setParallaxorOnScrollListener(ParallaxorOnScrollListener onScrollListener) {
		this.mOnScrollListener = onScrollListener;
	}

	/**
	 * Set the OnScrollListener used to track the scroll direction.
	 * @param onScrollDirectionChangedListener
	 */
	public void setParallaxorOnScrollDirectionChangedListener(ParallaxorOnScrollDirectionChangedListener onScrollDirectionChangedListener) {
		this.mOnScrollDirectionChangedListener = onScrollDirectionChangedListener;
	}

    /**
     * Set the OnScrollReachToBottomListner for detecting if the scroll reached the bottom of the list.
     * @param onScrollReachToBottomListener
     */
    public void setParallaxorOnScrollReachToBottomListener(OnScrollReachToBottomListener onScrollReachToBottomListener) {
        this.mOnScrollReachToBottomListener = onScrollReachToBottomListener;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The list's vertical offset comes from its children, not from the View scroll position.
		int y = AbsListScrollSize.calculateOffset(view);

        /* Call the onScroll method with scroll and last scroll size. */
		mIgnoreOnScrollListener = false;
		if (mOnScrollListener != null) {
			// A false return from the listener suppresses onScrollChanged for this event.
			if (mOnScrollListener.onScroll(getWrapped(), mWrapped.getScrollX(), y, mLastScrollX, mLastScrollY)) {
				onScrollChanged(getWrapped(), mWrapped.getScrollX(), y, mLastScrollX, mLastScrollY);
			}
		} else {
            onScrollChanged(getWrapped(), mWrapped.getScrollX(), y, mLastScrollX, mLastScrollY);
		}
        mIgnoreOnScrollListener = true;

		detectScrollDirectionOfListView(view);

		// Entry point of monitor interface for when the bottom of the list has been reached by scroll listener.
		if (view.getAdapter() != null) {
			int lastItem = view.getAdapter().getCount() - 1;
			View lastItemView = view.getChildAt(lastItem);
			// canTriggerRefreshing is cleared before the callback, so it fires once per armed
			// drag. startRefreshing blocks further calls until completeRefreshing.
			if (lastItemView == null && scrollDirection == SCROLL_TO_BOTTOM && firstVisibleItem + visibleItemCount >= totalItemCount &&
					totalItemCount != 0 && !isRefreshing && mOnScrollReachToBottomListener != null && canTriggerRefreshing) {
                canTriggerRefreshing = false;
				mOnScrollReachToBottomListener.onScrollReachToBottom();
			}
		}
	}

    // Set the flag to prevent duplicated calling the onScrollReachToBottomListener
    public void startRefreshing() {
        this.isRefreshing = true;
    }

    // Complete the refreshing.
    public void completeRefreshing() {
        this.isRefreshing = false;
    }

	// Detect that the scroll direction of the list has been changed.
	private void detectScrollDirectionOfListView( AbsListView absListView ) {
		View view;
		if (absListView instanceof ParallaxStaggeredGridView && absListView.getChildCount() >= 2) {
			view = absListView.getChildAt(1);
		} else {
			view = absListView.getChildAt(0);
		}

		int scrollPosition;
		if (view == null) {
			scrollPosition = 0;
		} else {
			// Estimates the offset assuming equal child heights. For example, position 3, height
			// 200 and top -50 give 650.
			scrollPosition = absListView.getFirstVisiblePosition() * view.getHeight() - view.getTop();
		}
		// The stored position updates on every event, so a steady scroll under 15 pixels per event
		// never registers a direction.
		scrollPositionDelta = Math.abs(scrollPosition - this.scrollPosition);
		if (scrollPositionDelta >= SCROLL_DIRECTION_CHANGE_THRESHOLD) {
			onScrollPositionChanged(this.scrollPosition, scrollPosition);
		}
		this.scrollPosition = scrollPosition;
	}

	// Handle the view when the scroll position has been changed.
	private void onScrollPositionChanged(int oldScrollPosition, int newScrollPosition) {

		int scrollDirection;
		if (newScrollPosition < oldScrollPosition) {
			scrollDirection = SCROLL_TO_TOP;
		} else {
			scrollDirection = SCROLL_TO_BOTTOM;
		}

		// The direction listener is notified only when the direction flips.
		if ( directionHasChanged( scrollDirection ) ) {
			if ( scrollDirection == SCROLL_TO_TOP ) {
				// Scrolls to top
				if ( mOnScrollDirectionChangedListener != null ) {
					mOnScrollDirectionChangedListener.onScrollDirectionChangedToBottom();
				}
			} else {
				// Scrolls to bottom
				if ( mOnScrollDirectionChangedListener != null ) {
					mOnScrollDirectionChangedListener.onScrollDirectionChangedToTop();
				}
			}
		}
		this.scrollDirection = scrollDirection;
	}

	// Check if the scroll direction has been changed or not.
	private boolean directionHasChanged( int scrollDirection ) {
		return scrollDirection != this.scrollDirection;
	}

    private float prevY;
	/**
	 * The host view must forward its touches here. ACTION_DOWN disarms the bottom trigger.
	 */
	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				canTriggerRefreshing = false;
                prevY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
                isDragging = true;
				float gap = event.getY() - prevY;
                if (gap < 0) {
                    break;
                }
                // The gap is measured from the previous event. For example, y going from 100 to
                // 160 gives 60, which arms the trigger. Upward moves leave it unchanged.
                if (gap > 50) {
                    canTriggerRefreshing = true;
                }
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDragging = false;
				break;
		}

        prevY = event.getY();
	}
}
