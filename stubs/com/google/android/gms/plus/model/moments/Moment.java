// Stand-in for the Google Play services type com.google.android.gms.plus.model.moments.Moment.
package com.google.android.gms.plus.model.moments;

public class Moment {

	private final ItemScope target;

	public Moment(ItemScope target) {
		this.target = target;
	}

	public ItemScope getTarget() {
		return target;
	}
}
