// Stand-in for the socialauth-android interface org.brickred.socialauth.android.SocialAuthListener.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}
