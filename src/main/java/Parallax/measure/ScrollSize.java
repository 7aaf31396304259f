/*
 * Supplies the maximum vertical and horizontal scroll extents that a measured view can reach.
 */
package Parallax.measure;

public interface ScrollSize {


    public int getMaxScrollY();
    public int getMaxScrollX();
}
