// Stand-in for the Facebook Android SDK 3 enum com.facebook.HttpMethod.
package com.facebook;

public enum HttpMethod {
	/**
	 * Only GET exists in this stub; the SDK enum also has POST and DELETE.
	 */
	GET
}
