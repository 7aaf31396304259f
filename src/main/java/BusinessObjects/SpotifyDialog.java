/*
 * Shows the Spotify sign-in page in a full-width, untitled dialog and reports the outcome to an
 * OAuthDialogListener. The WebView's client watches each navigation. Once a URL begins with
 * SpotifyHelper.CALLBACK_URL, it compares the returned state with the one in the starting URL,
 * passes the code or an error to the listener, and dismisses. A page load error also goes to the
 * listener and dismisses, and a spinner covers each page while it loads.
 */
package BusinessObjects;

import MelleFen.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvolio.R;

public class SpotifyDialog extends Dialog {

	private static final String TAG = "Instagram-WebView";
	
    private Activity mActivityInstance;
	private String mUrl;
	private OAuthDialogListener mListener;
	private ProgressDialog mSpinner;
	private WebView mWebView;

	public SpotifyDialog(Context context, String url, OAuthDialogListener listener, Activity activityInstance) {
		super(context);

		mUrl = url;
		mListener = listener;
		mActivityInstance = activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(getContext());
		 
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setCanceledOnTouchOutside(false);
			mSpinner.setMessage("Loading...");
		

		setContentView(R.layout.ln_dialog);
		setUpWebView();

		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is the screen width reported for the owning activity, so the dialog spans the
		// screen.
		int screenWidth = Utilities.getScreenWidth(mActivityInstance);
		params.width = screenWidth;
		params.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(params);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		mWebView = (WebView) findViewById(R.id.webkitWebView1);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new OAuthWebViewClient());

		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.loadUrl(mUrl);
	}

	private class OAuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the query part carries the authorization code, so it is not logged
			Log.d(TAG, "Redirecting URL " + url.split("\\?")[0]);
			boolean isOverride = false;
			// Returning true for the callback keeps the WebView from trying to open the custom
			// scheme itself; any other URL returns false and loads normally.
			if (url.startsWith(SpotifyHelper.CALLBACK_URL)) {
				// A missing state in either URL fails the check, since expectedState must be
				// non-null and equal to the returned one.
				String expectedState = Uri.parse(mUrl).getQueryParameter("state");
				String returnedState = Uri.parse(url).getQueryParameter("state");
				if (expectedState != null && expectedState.equals(returnedState)) {
					// The listener receives urlParts[1], the text between the first and second '='
					// in the redirect URL.
					String urlParts[] = url.split("=");
					mListener.onComplete(urlParts[1]);
				} else {
					mListener.onError("Invalid state");
				}

				// onComplete or onError runs before dismiss, so a dismiss listener such as
				// SpotifyHelper's can already see whether a code arrived.
				SpotifyDialog.this.dismiss();
				isOverride = true;
			}
			return isOverride;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "Page error: " + description);

			super.onReceivedError(view, errorCode, description, failingUrl);
			mListener.onError(description);
			SpotifyDialog.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "Loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			// Shown on each page start and hidden on each finish, so every page of the login flow
			// is covered until it loads.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
		}

	}

	public interface OAuthDialogListener {
		public abstract void onComplete(String accessToken);

		public abstract void onError(String error);
	}

}
