/*
 * Reuses InstagramDialog's WebView flow for Foursquare by watching FoursquareHelper.CALLBACK_URL,
 * so the code or error reaches the same two listener methods.
 */
package BusinessObjects;

import android.app.Activity;
import android.content.Context;

/**
 * Shows the Foursquare authorization page in a WebView, as InstagramDialog does for Instagram, and
 * reports the code of the Foursquare callback URL through the listener.
 */
public class FoursquareDialog extends InstagramDialog {

	/** The caller passes its Activity as the context. */
	public FoursquareDialog(Context context, String url, FsqDialogListener listener) {
		// The cast throws ClassCastException when the context is not an Activity.
		super(context, url, listener, (Activity) context, FoursquareHelper.CALLBACK_URL);
	}

	public interface FsqDialogListener extends OAuthDialogListener {
	}

}
