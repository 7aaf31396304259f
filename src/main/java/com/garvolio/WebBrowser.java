/*
 * Activity that shows the "Title" extra as its title and loads the "URL" extra, keeping every
 * followed link inside its WebView. A progress dialog from the base activity shows while each page
 * loads. It also reports its visibility to SocialLadder on pause and resume, and unbinds its
 * views' drawables on destroy.
 */
package com.garvolio;

import MelleFen.Utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows one page in a WebView under a title bar. The intent carries the extras "Title" and "URL".
 */
public class WebBrowser extends SocialLadderActivity
{
	WebView	webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SLWebClient());

		// Both extras are required, since the title and the URL are read from this Bundle.
		Bundle b = getIntent().getExtras();
		TextView _textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		_textViewTitle.setText(b.getString("Title"));
		getFont().setFontHelveticaBold(_textViewTitle);

		webView.loadUrl(b.getString("URL"));
	}

	public class SLWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// Shown at each page start, including every followed link; onPageFinished dismisses
			// it.
			getDialog().showProgressDialog(
					Utilities.getAppLabel(WebBrowser.this), "Loading...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Followed links stay inside this WebView.
			view.loadUrl(url);
			// true tells the WebView the link is already handled by the loadUrl call above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			getDialog().dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SocialLadder.activityPaused();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocialLadder.activityResumed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// RootView is the root of this layout; its drawables are released once the activity is
		// destroyed.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
}
