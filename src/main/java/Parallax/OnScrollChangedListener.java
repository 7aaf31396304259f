/*
 * Callback that receives a view together with its new and previous scroll offsets.
 */
package Parallax;

public interface OnScrollChangedListener {

	public void onScrollChanged(Object view,  int l, int t, int oldl, int oldt);
}
