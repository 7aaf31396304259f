// Stand-in for the RenderScript support library class android.support.v8.renderscript.RenderScript:
// the context the stand-in allocations and blur run in (on the CPU).
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	/**
	 * The context is ignored and no native context is created in this stub.
	 */
	public static RenderScript create(Context context) {
		return new RenderScript();
	}
}
