/*
 * Reports a view's current width and height as its maximum horizontal and vertical scroll extents;
 * subclasses such as AbsListScrollSize override these with other estimates.
 */
package Parallax.measure;

import android.view.View;

public class ViewScrollSize<T extends View> implements ScrollSize {
    final T viewToSize;

    /**
     *
     * Create a ScrollSize that measures a view
     * @param viewToSize
     */
    public ViewScrollSize(T viewToSize){

        this.viewToSize  =viewToSize;
    }
    @Override
    public int getMaxScrollX() {
        return this.viewToSize.getWidth();
    }

    @Override
    public int getMaxScrollY() {
        return this.viewToSize.getHeight();
    }
}
