/*
 * Shows the help desk page in a WebView when the network is available. Otherwise it inflates the
 * same layout without loading anything and opens a no-network dialog. SLWebClient keeps each link
 * inside the WebView and ties a progress dialog to page loads: it opens the dialog when a page
 * starts and dismisses it when the page finishes.
 */
package TelleTor;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvolio.MainActivity;
import com.garvolio.R;

public class HelpDeskFragment extends Fragment{

    private View viewMain;
    private Dialogs mDialog;
    private MainActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires the host to be MainActivity, whose getUrlsInstance supplies the help
        // desk address.
        HelpDeskFragment.this.context = (MainActivity)getActivity();

        if(Utilities.isNetworkAvailable(context))
        {
            viewMain = inflater.inflate(R.layout.help_webview, container, false);
            // mDialog is created before the client is attached, because the client's callbacks use
            // it.
            mDialog = new Dialogs(context);
            WebView mWebView = (WebView) viewMain.findViewById(R.id.help_webview);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(context.getUrlsInstance().getHelpDeskUrl());
            mWebView.setWebViewClient(new SLWebClient());

            return viewMain;
        }
        else
        {
            // The layout is still inflated and returned so the fragment has a view, but no page is
            // loaded.
            viewMain = inflater.inflate(R.layout.help_webview, container, false);
            mDialog = new Dialogs(context);
            mDialog.showActionSheetDialog("No Network", "Please check your network connection and try agian");

            return viewMain;
        }
    }

    public class SLWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            mDialog.showProgressDialog(Utilities.getAppLabel(context), "Loading...");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads each requested address in this same WebView and returns true, so the system
            // does not pass the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mDialog.dismiss();
        }
    }
}
