package Parallax;

/**
 * Both draws parallax and receives scroll events, so scroll handling and drawing can be kept in
 * order.
 */
public interface ParallaxorListener extends Parallaxor, OnScrollChangedListener {

	/**
	 * Ensure that a <code>OnScrollChangedListener</code> is invoked before the
	 * parallaxors will draw.
	 * 
	 * @param listener
	 */
	public void setOnScrollListener(OnScrollChangedListener listener);
}
