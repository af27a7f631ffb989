package com.pelbedex.android.ovencloud.paralloid.measure;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ScrollSize implementation tailored to {@link AbsListView} objects.
 *
 */
public class AbsListScrollSize extends ViewScrollSize<AbsListView> {

	/**
	 * Wraps the view so the maximum vertical scroll comes from an estimate of the list's content
	 * height.
	 */
	public AbsListScrollSize(AbsListView viewToSize) {
		super(viewToSize);
	}

	@Override
	public int getMaxScrollY() {
		return calculateApproximateHeight(viewToSize);
	}

	/**
	 * Approximates the height of the {@link AbsListView}'s content in pixels. :(
	 */
	public static int calculateApproximateHeight(AbsListView listView) {
		final ListAdapter adapter = listView.getAdapter();
		int height = 0;

		final int adapterCount = adapter.getCount();
		final int childCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
		// An empty adapter, or no visible row, leaves the estimate at 0.
		if (adapterCount > 0 && childCount > 0) {
			// Calculate the average of the view heights
			int total = 0;
			for(int i = 0; i < childCount; i++){
				final View view = listView.getChildAt(i);
				total += view.getMeasuredHeight();
			}
			
			// Multiply that average by the number adapter items so we can estimate the 'full' height of the list
			height = (total / childCount) * adapterCount;
			// The average uses integer division: rows of 100, 100 and 101 px give 100, so 20 items
			// give 2000. Only a ListView has dividers, 19 gaps here.
			if (listView instanceof ListView) {
				height += ((ListView) listView).getDividerHeight() * (adapterCount - 1);
			}
		}
		return height;

	}

	/**
	 * Assumes every row above has the first child's height: position 5, height 80, top -30 gives
	 * 430. With no children it returns 0.
	 */
	public static int calculateOffset(AbsListView listView){
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		final View c = listView.getChildAt(0);
		return ( c != null ) ? -c.getTop() + (firstVisiblePosition * c.getHeight()) : 0;
	}
}
