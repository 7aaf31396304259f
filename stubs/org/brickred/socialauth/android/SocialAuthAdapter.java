// Stand-in for the socialauth-android class org.brickred.socialauth.android.SocialAuthAdapter. The
// app never authorizes a provider through it, so the data calls answer with an error: no provider
// is signed in.
package org.brickred.socialauth.android;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Feed;
import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), INSTAGRAM("instagram"), LINKEDIN("linkedin");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * The listener is dropped, so it is never called.
	 */
	public SocialAuthAdapter(DialogListener listener) {
	}

	/**
	 * Empty; in socialauth-android it shows or hides the dialog title.
	 */
	public void setTitleVisible(boolean titleVisible) {
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		notSignedIn(listener);
	}

	public void getContactListAsync(SocialAuthListener<List<Contact>> listener) {
		notSignedIn(listener);
	}

	public void getFeedsAsync(SocialAuthListener<List<Feed>> listener) {
		notSignedIn(listener);
	}

	private void notSignedIn(final SocialAuthListener<?> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SocialAuthError("No provider is signed in"));
			}
		});
	}
}
