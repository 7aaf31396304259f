// Stand-in for the Google Play services type com.google.android.gms.plus.model.moments.ItemScope.
package com.google.android.gms.plus.model.moments;

public class ItemScope {

	private final String name;

	public ItemScope(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
