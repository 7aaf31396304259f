/*
 * Keeps a list of views registered through the ParallaxorListener methods. On every scroll change
 * it first tells the optional listener, then repositions each view. A plain view is translated by
 * the offset its Transformer returns. A view registered with a background drawable stays in place
 * while the drawable's bounds slide by the scroll times the fraction.
 */
package Parallax;

import Parallax.measure.ScrollSize;
import Parallax.measure.ViewScrollSize;
import Parallax.transform.Transformer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView that shifts registered views by a fraction of its scroll. A view in its content
 * given 0.5 is pushed down by half of every scrolled pixel, so it moves at half the scroll speed.
 */
public class ParallaxScrollView extends ScrollView implements ParallaxorListener {

	/**
	 * Shifts the y axis by the fraction of the vertical scroll.
	 */
	private static final Transformer VERTICAL = new Transformer() {
		@Override
		public int[] scroll(float rawX, float rawY, float fraction) {
			// Example: a scroll of 200 px with fraction 0.5 gives {0, 100}; x is never shifted.
			return new int[] { 0, (int) (rawY * fraction) };
		}
	};

	/**
	 * Views are updated in registration order, and no method removes an entry.
	 */
	private ArrayList<ParallaxedView> mParallaxedViews = new ArrayList<ParallaxedView>();
	private OnScrollChangedListener mOnScrollListener;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void parallaxViewBy(View view, float fraction) {
		parallaxViewBy(view, VERTICAL, fraction);
	}

	@Override
	public void parallaxViewBy(View view, Transformer scroller, float fraction) {
		mParallaxedViews.add(new ParallaxedView(view, scroller, null, fraction));
	}

	@Override
	public void parallaxViewBackgroundBy(View view, Drawable parallaxBackground, float fraction) {
		// The drawable becomes the view's background here, so later setBounds calls move what the
		// view draws.
		view.setBackgroundDrawable(parallaxBackground);
		// The transformer is null, but the background branch in onScrollChanged never reads it.
		mParallaxedViews.add(new ParallaxedView(view, null, parallaxBackground, fraction));
	}

	@Override
	public void setOnScrollListener(OnScrollChangedListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Routes ScrollView's own callback into the listener-facing overload, with this view as
		// the source.
		onScrollChanged(this, l, t, oldl, oldt);
	}

	/**
	 * The listener hears the scroll first, then every registered view is shifted.
	 */
	@Override
	public void onScrollChanged(Object view, int l, int t, int oldl, int oldt) {
		if (mOnScrollListener != null)
			mOnScrollListener.onScrollChanged(view, l, t, oldl, oldt);

		for (ParallaxedView parallaxed : mParallaxedViews) {
			// Built from the registered view, so the limits below use that view's scroll size.
			ScrollSize size = new ViewScrollSize<View>(parallaxed.view);
			if (parallaxed.background != null) {
				// The background keeps the view's full size and slides inside it.
				int shift = (int) (t * parallaxed.fraction);
				parallaxed.background.setBounds(0, shift, size.getMaxScrollX(), size.getMaxScrollY() + shift);
				// Needed because changing a drawable's bounds does not redraw the view by itself.
				parallaxed.view.invalidate();
			} else {
				// After scrolling by its own height the view is covered by the content that
				// follows it, so the shift stops growing there.
				int[] offset = parallaxed.transformer.scroll(Math.min(l, size.getMaxScrollX()),
						Math.min(t, size.getMaxScrollY()), parallaxed.fraction);
				// Each call replaces the previous translation, so offsets never add up over time.
				parallaxed.view.setTranslationX(offset[0]);
				parallaxed.view.setTranslationY(offset[1]);
			}
		}
	}

	/**
	 * One registration: which of transformer and background is set depends on the method that
	 * registered it.
	 */
	private static class ParallaxedView {
		final View view;
		final Transformer transformer;
		final Drawable background;
		final float fraction;

		ParallaxedView(View view, Transformer transformer, Drawable background, float fraction) {
			this.view = view;
			this.transformer = transformer;
			this.background = background;
			this.fraction = fraction;
		}
	}
}
