package com.pelbedex.android.ovencloud.cells;

/**
 * Binds a model to a list cell. Both cells shown here ignore the boolean flag.
 */
public interface CellBindInterface<T> {
    public void bind(T model, boolean scrollState);
}
