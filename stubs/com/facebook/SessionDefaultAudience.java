// Stand-in for the Facebook Android SDK 3 enum com.facebook.SessionDefaultAudience.
package com.facebook;

/**
 * Only FRIENDS is defined here, while the SDK enum also has NONE, ONLY_ME and EVERYONE.
 */
public enum SessionDefaultAudience {
	FRIENDS
}
