package com.pelbedex.android.ovencloud.cells;

/**
 * Binds a model to a list cell. reuse is true when the cell is a recycled view that showed another
 * row before.
 */
public interface CellBindInterface<T> {
    public void bind(T model, boolean reuse);
}
