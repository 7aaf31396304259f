// Stand-in for the RenderScript support library class android.support.v8.renderscript.ScriptIntrinsicBlur:
// the blur copies the input pixels to the output unchanged.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	/**
	 * Ignores the radius in this stub, while the library throws outside (0, 25].
	 */
	public void setRadius(float radius) {
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		System.arraycopy(input.pixels, 0, output.pixels, 0, Math.min(input.pixels.length, output.pixels.length));
	}
}
