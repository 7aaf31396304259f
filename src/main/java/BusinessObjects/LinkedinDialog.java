/*
 * Runs the LinkedIn OAuth request-token step inside a dialog. onCreate starts TokenLoader, which
 * builds the OAuth service and client factory from resource strings and fetches a request token in
 * the background; on success it opens the authorization URL in a WebView. HelloWebViewClient
 * watches for the callback URL, reads oauth_verifier, closes the dialog and passes the verifier to
 * every listener added through setVerifierListener. The token, service and factory are kept in
 * static fields, so they are shared by all instances and replaced on each run.
 */
package BusinessObjects;

import MelleFen.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.garvolio.R;

import java.util.ArrayList;
import java.util.List;

public class LinkedinDialog extends Dialog {

	/**
	 * Set by TokenLoader and later read to build the authorization URL, so it must be filled
	 * before the WebView loads.
	 */
	public static LinkedInRequestToken liToken;
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;
	private List<OnVerifyListener> listeners = new ArrayList<OnVerifyListener>();
	private ProgressDialog mSpinner;
	private Dialogs mDialogs;

	public LinkedinDialog(Context context, ProgressDialog mSpinner) {
		super(context);
		
		mDialogs = new Dialogs(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Created before setWebView, because TokenLoader.onPreExecute shows this spinner.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.setMessage("Loading...");
		setContentView(R.layout.ln_dialog);
		setWebView();

		// Clears stored cookies so the authorization page does not start from an earlier session;
		// onPostExecute clears them again before loading.
		CookieSyncManager.createInstance(this.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

	}

	private void setWebView() {

		new TokenLoader().execute();

	}

	public void setVerifierListener(OnVerifyListener data) {
		listeners.add(data);
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The callback is matched by substring; the verifier is null if the query lacks
			// oauth_verifier, and listeners receive it in the order they were added, after the
			// dialog is cancelled.
			if (url.contains(Config.OAUTH_CALLBACK_URL)) {
				Uri uri = Uri.parse(url);
				String verifier = uri.getQueryParameter("oauth_verifier");
				cancel();
				for (OnVerifyListener d : listeners) {
					d.onVerify(verifier);
				}

			} else {
				Log.i("LinkedinSample", "url: " + url);
				// Returning true below means the WebView itself does not handle the URL, so every
				// other page is loaded here by hand.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the dialog without notifying the listeners.
			LinkedinDialog.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Shown on each page start and hidden in onPageFinished, so redirects briefly flash
			// the spinner.
			mSpinner.show();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mSpinner.dismiss();

		}

	}

	/*
	 * Interface for receiving the OAuth verifier from the dialog.
	 */
	interface OnVerifyListener {

		public void onVerify(String verifier);
	}

	/*
	 * 
	 * Background Async task to load the token from Linkedin
	 */

	class TokenLoader extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			mSpinner.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null if any step throws; onPostExecute treats null as failure.
			String token = null;

			try {

				oAuthService = LinkedInOAuthServiceFactory.getInstance()
						.createLinkedInOAuthService(
								getContext().getResources().getString(
										R.string.linked_in_consumer_key),
								getContext().getResources().getString(
										R.string.KEY_SECRET_LINKED_IN));

				factory = LinkedInApiClientFactory.newInstance(getContext()
						.getResources()
						.getString(R.string.linked_in_consumer_key),
						getContext().getResources().getString(
								R.string.KEY_SECRET_LINKED_IN));

				// Passing the callback URL makes LinkedIn redirect there after login, where
				// HelloWebViewClient detects it.
				liToken = oAuthService
						.getOAuthRequestToken(Config.OAUTH_CALLBACK_URL);

				token = liToken.getToken();

			} catch (Exception e) {

				e.printStackTrace();

			}

			return token;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				super.onPostExecute(result);

				mSpinner.cancel();
				WebView mWebView = (WebView) findViewById(R.id.webkitWebView1);
				CookieSyncManager.createInstance(getContext());
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				mWebView.getSettings().setJavaScriptEnabled(true);

				mWebView.loadUrl(liToken.getAuthorizationUrl());

				mWebView.setWebViewClient(new HelloWebViewClient());

			} else {

				mSpinner.dismiss();

				// On failure the user sees a message and the dialog closes without calling any
				// listener.
				mDialogs.showActionSheetDialog("",
						"A problem occurred loading the LinkedIn dialog. Verify your clock is correct.");
				LinkedinDialog.this.dismiss();
			
			}

		}
	}

}
