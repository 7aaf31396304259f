package Parallax;

import Parallax.transform.Transformer;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws views shifted by a fraction of the scroll to give a parallax effect.
 */
public interface Parallaxor {

	/**
	 * parallax draw's the view by the given fraction
	 * 
	 * @param view
	 * @param fraction
	 */
	public void parallaxViewBy(View view, float fraction);

	/**
	 * parallax draw's the view's background that occupies the full size of the
	 * view's contents. Keep in mind that a scrolling parent's contents are
	 * defined by getWidth(), getHeight() and their anchor
	 * 
	 * @param view
	 * @param parallaxBackground
	 * @param fraction
	 */
	public void parallaxViewBackgroundBy(View view, Drawable parallaxBackground, float fraction);

	/**
	 * 
	 * parallax draw's the view (not a background) according to the scroll
	 * calculation
	 * 
	 * @param view
	 * @param scroller
	 * @param fraction
	 */
	public void parallaxViewBy(View view, Transformer scroller, float fraction);
}
