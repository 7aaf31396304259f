/*
 * Shows the terms, privacy or help page chosen by the pagenum intent extra in a WebView, under a
 * title taken from the heading extra. onCreate must call InitViews before setPage, because
 * InitViews creates the WebView and reads the extras that setPage uses. A progress dialog covers
 * each page load.
 */
package com.garvolio;

import MelleFen.Utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ActivityHelpWeb extends SocialLadderActivity
{
	WebView	webView;
	boolean	isFirstTime	= true;
	String	heading;
	int		pageNum	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		InitViews();
		setPage(pageNum);
	}

	private void InitViews()
	{
		setContentView(R.layout.help_webview);

		webView = (WebView) findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SLWebClient());

		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, which selects the terms page.
		pageNum = b.getInt("pagenum");
		heading = b.getString("heading");

	}

	private void setPage(int number)
	{
		String url = null;
		// Any number other than 0, 1 or 2 leaves url null, so no page loads and the heading is
		// never set.
		switch (number)
		{
			case 0:
			{
				url = getUrlsInstance().getTermsOfServiceUrl();
				break;
			}

			case 1:
			{
				url = getUrlsInstance().getPrivacyPolicyUrl();
				break;
			}

			case 2:
			{
				url = getUrlsInstance().getHelpUrl();
				break;
			}

		}

		if (url != null)
		{
			webView.loadUrl(url);
			TextView _textViewTitle = (TextView) findViewById(R.id.webview_heading);
			_textViewTitle.setText(heading);
			getFont().setFontHelveticaBold(_textViewTitle);
		}
	}

	public class SLWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			getDialog().showProgressDialog(
					Utilities.getAppLabel(ActivityHelpWeb.this), "Loading...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			// Loading the url here and returning true keeps link navigation inside this WebView.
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
	protected void onStart()
	{
		super.onStart();
		// The first start plays the right_to and left pair; each later start plays left_to and
		// right.
		if (!isFirstTime)
			overridePendingTransition(R.anim.left_to, R.anim.right);
		else
		{
			overridePendingTransition(R.anim.right_to, R.anim.left);
			isFirstTime = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
}
