/*
 * Fetches a JSON document by HTTP GET through the application's shared Volley request queue and
 * hands the body, as a string, to a subclass's onCompleted. requestJasonObject runs onPreExecute,
 * then goes to the network when it is available, or to the Volley cache first when it is not. A
 * failed network request falls back once to the cached entry for the same URL, and the cacheFailed
 * flag stops a second round trip between cache and network. The optional progress dialog opens
 * before each network request and closes in both the success and the error listeners.
 */
package MelleFen;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garvolio.SocialLadder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Send and receive data from JSON format with Volley API.
 */
public abstract class DataTransmit {
    /*
     * General usage of this class:
     * Create object, set parameters and
     * call this: transmitData.requestJasonObject(url, tag)
     *
     * The response of your request will be delivered into
     * onCompleted(String result).
     *
     * You can override onPreExecute() and onFailed(VolleyError error)
     * for handling pre execute operations and what to do when network request failed.
     */
    private String TAG = DataTransmit.class.getSimpleName();

    /**
     * Used for the network check, the User-Agent header, the error toasts and the dialogs.
     */
    private Context mContext;

    private String dialogTitle;
    /**
     * Default progress text; only the four-argument constructor replaces it.
     */
    private String dialogMessage = "Loading...";

    /**
     * Stays null when the showDialog constructor gets false; every use below is guarded by
     * showDialog, so it is never read in that case.
     */
    private Dialogs dialogs;
    private boolean showDialog = true;
    /**
     * Passed to setShouldCache: when false, responses from this instance are not written to the
     * Volley cache, so the offline path finds only entries stored by other requests.
     */
    private boolean addRequestToCache;


    public DataTransmit(Context context) {
        mContext = context;
        dialogTitle = Utilities.getAppLabel(mContext);
        addRequestToCache = true;
        showDialog = true;
        dialogs = new Dialogs(context);
    }

    public DataTransmit(Context context, boolean addRequestToCache) {
        mContext = context;
        dialogTitle = Utilities.getAppLabel(mContext);
        this.addRequestToCache = addRequestToCache;
        showDialog = true;
        dialogs = new Dialogs(context);
    }

    public DataTransmit(Context context,
                        boolean addRequestToCache,
                        String dialogTitle,
                        String dialogMessage) {

        mContext = context;
        this.addRequestToCache = addRequestToCache;
        showDialog = true;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        dialogs = new Dialogs(context);
    }

    public DataTransmit(Context context,
                        boolean addRequestToCache,
                        boolean showDialog) {

        mContext = context;
        dialogTitle = Utilities.getAppLabel(mContext);
        this.addRequestToCache = addRequestToCache;
        this.showDialog = showDialog;

        if(showDialog) {
            dialogs = new Dialogs(context);
        }
    }

    public void requestJasonObject(final String url, final String tag) {
        onPreExecute();

        // check Internet is connect for request online but else in cache
        if (Utilities.isNetworkAvailable(mContext)) {
            requestJasonOnline(url, tag, false);
        }
        else {
            requestJasonOffline(url, tag);
        }
    }

    /**
     * Serves a cached body straight to onCompleted, with no progress dialog and regardless of the
     * entry's expiry times. A decode failure goes online with cacheFailed true, so a later network
     * error is reported instead of coming back here.
     */
    private void requestJasonOffline(String url, String tag) {
        Cache cache = SocialLadder.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                // handle data, like converting it to xml, json, bitmap etc.,
                onCompleted(data);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                requestJasonOnline(url, tag, true);
            }

        } else {
            // Cached response doesn't exist. Make a new request

            requestJasonOnline(url, tag, false);
        }
    }

    private void requestJasonOnline(final String url, final String tag, final boolean cacheFailed) {
        if (showDialog) dialogs.showProgressDialog(dialogTitle, dialogMessage);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.wtf(TAG, response.toString());
                if (showDialog) dialogs.dismiss();
                // The string passed on is JSONObject's own serialisation, not the raw body bytes
                // that the cache path returns, so formatting and key order can differ between the
                // two paths.
                onCompleted(response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog) dialogs.dismiss();

                // CHECK FOR CACHE IF ANY
                if(isRequestCached(url) && !cacheFailed) {
                    // Example: the request fails with no connection, an entry for url exists and
                    // cacheFailed is false, so the cached body is delivered through onCompleted
                    // and onFailed is not called.
                    requestJasonOffline(url, tag);
                }
                else { // CHECK ERROR

                    // NoConnectionError extends NetworkError in Volley, so it must be tested first
                    // or it would get the generic network message. Other errors, such as
                    // AuthFailureError, get no toast but still reach onFailed.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(mContext, "No Connection!.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (error instanceof NetworkError) {
                        Toast.makeText(mContext, "Network error occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (error instanceof ServerError) {
                        Toast.makeText(mContext, "Server did not responding.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (error instanceof TimeoutError) {
                        Toast.makeText(mContext, "Request timed out.",
                                Toast.LENGTH_SHORT).show();
                    }
                    onFailed(error);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default returns an immutable empty map, on which put would throw, so
                // any empty map is replaced by a HashMap before the User-Agent is added.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("User-Agent", Utilities.getUserAgent(mContext));

                return headers;
            }
        };

        // setting does the cache should work or not
        jsonObjReq.setShouldCache(addRequestToCache);

        // Adding request to request queue
        SocialLadder.getInstance().addToRequestQueue(jsonObjReq, tag);
    }

    /**
     * Reports only whether an entry exists for url, expired or not, using the same key lookup as
     * requestJasonOffline.
     */
    private boolean isRequestCached(String url) {
        Cache cache = SocialLadder.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null)
            return true;
        else
            return false;
    }

    public static void cancelPendingRequest(String requestTag) {
        SocialLadder.getInstance().cancelPendingRequests(requestTag);
    }

    /**
     * Cancels every queued or running request with this tag directly on the queue. A cancelled
     * request delivers to neither listener, so neither onCompleted nor onFailed runs, and this
     * class does not dismiss its progress dialog.
     */
    public static void cancelRequestAtAll(String requestTag) {
        SocialLadder.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    public void onPreExecute() {
    }

    /**
     * Default failure hook only logs; it runs after any toast, and only when no cache fallback was
     * taken.
     */
    public void onFailed(VolleyError error) {
        Log.wtf(TAG, "Error: " + error.getMessage());
    }

    /**
     * works like onPostExecute
     *
     * @param result
     */
    protected abstract void onCompleted(String result);
}
