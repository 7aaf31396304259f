// Stand-in for the Google Play services class com.google.android.gms.plus.model.moments.MomentBuffer.
package com.google.android.gms.plus.model.moments;

import java.util.List;

public class MomentBuffer {

	private final List<Moment> moments;

	public MomentBuffer(List<Moment> moments) {
		this.moments = moments;
	}

	public Moment get(int position) {
		return moments.get(position);
	}

	/**
	 * Empty here, where the library's close releases the buffer's data.
	 */
	public void close() {
	}
}
