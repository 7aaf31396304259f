// Stand-in for the socialauth-android class org.brickred.socialauth.android.SocialAuthError.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message) {
		super(message);
	}
}
