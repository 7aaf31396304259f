/*
 * Shows a dialog with no title whose web view loads an authorization URL and watches every
 * navigation. When a URL containing TwitterHelper's callback address appears, it reads the
 * oauth_verifier query value, cancels itself and passes that value to each registered listener.
 * Any other URL is loaded inside the same web view.
 */
package BusinessObjects;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvolio.R;

import java.util.ArrayList;
import java.util.List;

public class TwitterDialog extends Dialog
{

    String url = "";

    public TwitterDialog(Context context, String url)
    {
        super(context);

        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_dialog);
        setWebView();

    }

    private void setWebView()
    {
        WebView mWebView = (WebView) findViewById(R.id.webkitWebView1);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new HelloWebViewClient());
    }

    private List<OnVerifyListener> listeners = new ArrayList<OnVerifyListener>();

    public void setVerifierListener(OnVerifyListener data)
    {
        listeners.add(data);
    }

    interface OnVerifyListener
    {
        public void onVerify(String verifier);
    }

    class HelloWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.contains(TwitterHelper.TWITTER_CALLBACK_URL))
            {
                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter("oauth_verifier");
                // Cancelling first closes the login page. Listeners then run in the order they
                // were added, and a listener added twice is called twice.
                TwitterDialog.this.cancel();
                for (OnVerifyListener d : listeners)
                {
                    d.onVerify(verifier);
                }
                return true;
            }
            Log.i("TwitterSample", "url: " + url);
            view.loadUrl(url);
            return true;
        }
    }
}
