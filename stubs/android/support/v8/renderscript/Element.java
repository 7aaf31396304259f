// Stand-in for the RenderScript support library class android.support.v8.renderscript.Element.
package android.support.v8.renderscript;

public class Element {

	private Element() {
	}

	/**
	 * Describes no channel format in this stub, unlike the library's four-byte element.
	 */
	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
