// Stand-in for the RenderScript support library class android.support.v8.renderscript.Allocation:
// the ARGB pixels of a bitmap.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

	final int width;
	final int height;
	int[] pixels;

	private Allocation(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	/**
	 * The context is ignored in this stub, unlike the library, which binds the allocation to it.
	 */
	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
		return new Allocation(bitmap);
	}

	/** Writes the pixels into the bitmap; an immutable one cannot be written and keeps its own. */
	public void copyTo(Bitmap bitmap) {
		if (bitmap.isMutable()) {
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
	}

	public void destroy() {
		pixels = null;
	}
}
