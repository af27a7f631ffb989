/*
 * Contract for rows that can report whether their swipe is open and close it.
 */
package com.pelbedex.android.ovencloud.cells;

public interface SwipeCellInterface {
    abstract boolean isSwipeOpen();
    abstract void closeSwipeOpen();
}
