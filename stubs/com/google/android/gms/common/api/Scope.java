// Stand-in for the Google Play services class com.google.android.gms.common.api.Scope.
package com.google.android.gms.common.api;

public class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}
}
