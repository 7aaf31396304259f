/*
 * Runs the Instagram login and account check for one social-network slot. A web dialog yields an
 * authorization code, a background thread trades it for an access token, a second thread loads the
 * user record, and the profile is then written through Utilities and reported to the server. Both
 * threads report back through mHandler by message code, so token fetch, user fetch and profile
 * update always run in that order. open() takes a shorter path: it reuses the token saved in
 * preferences and reads /users/self. Several failure paths call reauth, which offers to log in
 * again or remove the network.
 */
package BusinessObjects;

import AsyncTasks.GetData;
import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.garvolio.R;

import java.net.URL;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramHelper {

    /**
     * The API host can be redirected by setting the system property InstagramHelper.baseUrl; the
     * token, authorize and v1 URLs are all built from it once, when the class loads.
     */
    private static final String BASE_URL  = System.getProperty("InstagramHelper.baseUrl", "https://api.instagram.com");
    private static final String TOKEN_URL = BASE_URL + "/oauth/access_token";
    private static final String AUTH_URL  = BASE_URL + "/oauth/authorize/";
    private static final String API_URL   = BASE_URL + "/v1";
    private static final String TAG       = "InstagramAPI";

    /**
     * Static, so every helper shares this slot index; it is the key for all Utilities calls and
     * for the providers lookup in removeSocialNetwork, and mNetworkName is resolved from it at
     * class load.
     */
    private static int    mNetworkId   = 2;
    private static String mNetworkName = Utilities.getNetworkNameByPosition(mNetworkId);

    Activity mActivity;
    ProgressDialog mProgress;

    private InstagramDialog mDialog;
    private InstagramDialog.OAuthDialogListener mListener;

    private Dialogs mDialogs;

    private String mAuthUrl;
    private String mTokenUrl;

    /**
     * Empty until a token is read from preferences in open() or returned by getAccessToken; it is
     * appended to every API URL.
     */
    private String accessToken = "";
    /**
     * Replaced by the user id from the token response; fetchUserName runs only after that response
     * parsed in full, so it never sends this default.
     */
    private String id = "NULL";

    /**
     * Message codes for mHandler; each background thread picks one according to whether its
     * request and parsing succeeded.
     */
    private static int WHAT_FINALIZE      = 0;
    private static int WHAT_ERROR         = 1;
    private static int WHAT_FETCH_INFO 	  = 2;

    private boolean   mSilentAuthentication;
    private boolean   isAttemptingAccess;

    /**
     * Public statics shared by every instance: each constructor call overwrites CALLBACK_URL and
     * KEY_SECRET from resources, and the dialog listener stores the latest authorization code in
     * CODE.
     */
    public static String CALLBACK_URL ="";
    public static String CODE="";
    public static String KEY_SECRET="";

    JSONObject jsonObj;



    /**
     * Builds both OAuth URLs from string resources; the consumer key, secret and callback are
     * inserted as they stand, with no URL encoding. Passing silentAuthentication true skips dialog
     * creation here.
     */
    public InstagramHelper(Activity act, ProgressDialog progress, boolean silentAuthentication) {

        mActivity = act ;

        mProgress = progress;

        KEY_SECRET = mActivity.getResources().getString(R.string.KEY_SECRET_INSTAGRAM);
        CALLBACK_URL=(mActivity.getResources().getString(R.string.InstagramCallbackURI));

        mSilentAuthentication     = silentAuthentication;
        mTokenUrl = TOKEN_URL+"?client_id="+act.getResources().getString(R.string.instagram_consumer_key)+"&client_secret="+act.getResources().getString(R.string.KEY_SECRET_INSTAGRAM)+"&redirect_uri="+CALLBACK_URL+"&grant_type=authorization_code";
        mAuthUrl  = AUTH_URL+"?client_id="+act.getResources().getString(R.string.instagram_consumer_key)+"&redirect_uri="+CALLBACK_URL+"&response_type=code&display=touch&scope=likes+comments";


        // Shared by every dialog this helper creates; errors reported by the dialog are ignored.
        InstagramDialog.OAuthDialogListener listener =  new InstagramDialog.OAuthDialogListener() {
            @Override
            public void onComplete(String code) {
                // Set so that a later dismissal of the dialog counts as a completed login rather
                // than a cancelled one and does not open the reauth prompt.
                isAttemptingAccess = true;

                CODE = code;
                getAccessToken();
            }

            @Override
            public void onError(String error) {

            }
        };

        mListener = listener;

        // In silent mode no dialog is created here. authorize() creates it when a login is needed.
        mDialogs = new Dialogs(mActivity);
        if(!mSilentAuthentication) {
            mDialog = new InstagramDialog(mActivity, mAuthUrl, mListener, act);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Utilities.dismissLoading();
                    // A dismissal without a received code counts as cancelled; the prompt appears
                    // only when the network is already linked locally.
                    if(!isAttemptingAccess && Utilities.isNetworkExists(mActivity, mNetworkId)) {
                        reauth();
                    }

                }
            });
        }
    }

    /**
     * Runs the token exchange off the calling thread and reports through mHandler; on success the
     * handler goes on to fetchUserName. Any failure, including a missing access_token or user.id,
     * yields WHAT_ERROR, after which nothing else happens.
     */
    private void getAccessToken() {
        Thread t = new Thread() {
            @Override
            public void run() {
                Log.i(TAG,"Getting access token");
                int what = WHAT_FETCH_INFO;
                try {
                    URL url = new URL(mTokenUrl);
                    String tokenJsonString =  GetJSONResponce.getTokenForInstagram(url,mActivity.getResources().getString(R.string.instagram_consumer_key));
                    JSONObject jsonObj = (JSONObject) new JSONTokener(tokenJsonString).nextValue();
                    // The token is stored twice: in the network record and in preferences under
                    // instagramtoken, where open() later reads it.
                    accessToken = jsonObj.getString("access_token");

                    Utilities.updateAccessToken(mActivity, mNetworkId, accessToken, null);
                    Utilities.putStringInPreferences(mActivity,accessToken,"instagramtoken");
                    id = jsonObj.getJSONObject("user").getString("id");
                } catch(Exception ex) {
                    what = WHAT_ERROR;
                    ex.printStackTrace();
                }

                // arg1 is 1 here and 2 in fetchUserName; handleMessage branches only on what.
                mHandler.sendMessage(mHandler.obtainMessage(what,1,0));
            }
        };
        t.start();
    }

    /**
     * Second login step: loads the user record for the id from the token response and leaves it in
     * the jsonObj field for the handler to pass to setUpdateINSTProfile.
     */
    private void fetchUserName() {

        Thread t = new Thread() {
            @Override
            public void run() {
                Log.i(TAG,"Fetching user info");
                int what = WHAT_FINALIZE;
                try {
                    URL url = new URL(API_URL + "/users/"+ id + "/?access_token="+accessToken);

                    String jsonResponce =  GetJSONResponce.getGetJsonResponce(mActivity, url.toString());

                    // Assigned to the field, not a local, because the handler reads it once this
                    // thread's message arrives.
                    jsonObj= (JSONObject) new JSONTokener(jsonResponce).nextValue();

                } catch(Exception ex) {
                    what = WHAT_ERROR;
                    ex.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
            }
        };
        t.start();
    }

    /**
     * Opens a fresh login dialog on each call, replacing any earlier one, and resets
     * isAttemptingAccess so this dialog's dismissal is judged on its own.
     */
    public void authorize() {
        isAttemptingAccess = false;

        mDialog = new InstagramDialog(mActivity, mAuthUrl, mListener, mActivity);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utilities.dismissLoading();
                if(!isAttemptingAccess && Utilities.isNetworkExists(mActivity, mNetworkId)) {
                    reauth();
                }
            }
        });

        mDialogs = new Dialogs(mActivity);
        mDialog.show();
    }

    /**
     * reauth's Login and OK buttons call this to restart the dialog login.
     */
    public void openSession() {
        authorize();
    }


    /**
     * Applies an Instagram user response, reading data.id, full_name, username, counts.followed_by
     * and counts.media. Any missing key throws, and like other failures it is reported to the
     * server as unsuccessful and logged as NETWORK_UPDATE_ERROR.
     */
    private void setUpdateINSTProfile(JSONObject userJson, boolean addNetwork) {

        Utilities.showHud("Checking "+mNetworkName, mActivity, mProgress);

        boolean successful = false;

        try {



            // Without data nothing is stored and no prompt is shown, but the server is still told
            // the update failed.
            if(userJson.has("data")) {
                JSONObject iData = userJson.getJSONObject("data");

                // checkUser decides whether this Instagram id fits the current user; if not, the
                // saved token is cleared and the mismatch message offers login or removal.
                if(Utilities.checkUser(mActivity, mNetworkId, iData.getString("id"))) {
                    Profile profile = new Profile();
                    profile.setFullName(iData.getString("full_name"));
                    // Fields not taken from the response get the literal placeholder NULL, a null
                    // date of birth and country 0.
                    profile.setFirstName("NULL");
                    profile.setLastName("NULL");
                    profile.setDisplayName(iData.getString("username"));
                    profile.setGender("NULL");
                    profile.setEmail("NULL");
                    profile.setLocation("NULL");
                    profile.setValidatedId(iData.getString("id"));
                    profile.setDob(null);
                    profile.setCountry("0");
                    profile.setProviderId(Integer.toString(mNetworkId));


                    Utilities.setProfileObject(profile,mActivity);
                    // Follower count feeds score component A and media count component B, both
                    // passed on as the strings from the response.
                    Utilities.updateScoreComponentA(mActivity, mNetworkId, iData.getJSONObject("counts").getString("followed_by"));
                    Utilities.updateAccessToken(mActivity, mNetworkId, accessToken, null);
                    Utilities.updateScoreComponentB(mActivity, mNetworkId, iData.getJSONObject("counts").getString("media"));
                    new GetSendProfileAsyncTask(mActivity, false).execute();

                    successful = true;
                } else {
                    Utilities.putStringInPreferences(mActivity,null,"instagramtoken");
                    reauthWithAssociatedAccount();
                }
            }
            // Runs on every path that did not throw, so a mismatched account or a missing data
            // object is reported with successful false while the prompt is still open.
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, successful);
            if(successful) {
                onCompleted();
            }

        } catch (JSONException e) {
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
            Utilities.logUserEvent(mActivity, "NETWORK_UPDATE_ERROR", e.getMessage());
            e.printStackTrace();
        } catch(Exception exception) {
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
            Utilities.logUserEvent(mActivity, "NETWORK_UPDATE_ERROR", exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Empty hook for subclasses; called only after a matched profile was stored and reported.
     */
    protected void onCompleted() {
    }

    private void reauth() {

        String message = "You need to login to "+ mNetworkName +".";

        reauth(true, message, "Login", "Remove");

    }

    private void reauthWithAssociatedAccount() {

        String message = "The "+mNetworkName+" account that you are currently logged in with does not match the "+mNetworkName+" account associated with your SocialLadder profile. Please logout and then attempt to login.";

        reauth(true, message, "Login", "Remove");

    }

    /**
     * remove chooses between the two-button sheet (okTitle and removeTitle) and a single OK sheet.
     * If the network isn't linked locally, no sheet is shown and login opens directly.
     */
    private void reauth(boolean remove, String message, String okTitle, String removeTitle) {

        if(Utilities.isNetworkExists(mActivity, mNetworkId)) {

            if(remove) {

                View.OnClickListener retryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogs.dismiss();
                        openSession();
                    }
                };

                View.OnClickListener removeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogs.dismiss();

                        removeSocialNetwork();
                    }
                };

                mDialogs.showActionSheetDialog("", message, okTitle, retryListener, removeTitle, removeListener);

            } else {

                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogs.dismiss();

                        openSession();
                    }
                };

                mDialogs.showActionSheetDialogOK("", message, okListener);
            }

        } else {
            openSession();
        }
    }

    /**
     * Checks a saved token without showing the login dialog: an empty token goes straight to
     * reauth, otherwise /users/self is requested and meta.code decides the outcome.
     */
    private void open() {

        accessToken = Utilities.getStringFromPreferences(mActivity,"","instagramtoken");

        if(accessToken.length() > 0) {
            GetData task = new GetData(mActivity, false) {
                @Override
                protected void onCompleted(String jsonResponce) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonResponce);

                        // A response without meta or meta.code keeps -1 and falls to the default
                        // case.
                        int status = -1;

                        if(jsonObj.has("meta")) {
                            JSONObject meta = jsonObj.getJSONObject("meta");

                            if(meta.has("code")) {
                                status = meta.getInt("code");
                            }
                        }

                        // For example, meta.code 200 updates the profile, 400 clears the token and
                        // prompts for login when the network is linked, and any other code, such
                        // as 500, only clears the token with no prompt.
                        switch(status) {
                            case 200:
                                setUpdateINSTProfile(jsonObj, false);
                                break;
                            case 400:
                                Utilities.putStringInPreferences(mActivity, "", "instagramtoken");
                                if(Utilities.isNetworkExists(mActivity, mNetworkId)) {
                                    reauth();
                                }
                                break;
                            default:
                                Utilities.putStringInPreferences(mActivity,"","instagramtoken");
                                break;
                        }

                    } catch(Exception ex) {
                        // A body that is not JSON is only logged; the saved token stays in place.
                        ex.printStackTrace();
                    }
                }
            };
            task.execute(API_URL + "/users/self?access_token=" + accessToken);
        } else {
            reauth();
        }
    }

    /**
     * Shows the checking indicator here and again inside setUpdateINSTProfile, then runs the same
     * path as addSocialNetwork.
     */
    public void doCheckInOperation() {

        Utilities.showHud("Checking "+mNetworkName, mActivity, mProgress);
        updateSocialNetwork();
    }

    public void addSocialNetwork() {
        open();
    }

    /**
     * Clears the saved token and asks the server to drop this network, using the provider entry at
     * mNetworkId.
     */
    public void removeSocialNetwork() {
        Utilities.putStringInPreferences(mActivity,null,"instagramtoken");
        new RemoveSocialNetworkFromServerAsyncTask(mActivity, Utilities.providers[mNetworkId].toString(), mNetworkId, false, false).execute();
    }

    private void updateSocialNetwork() {
        addSocialNetwork();
    }

    /********************************************************************************************************************************************************
     * Callbacks
     ********************************************************************************************************************************************************/

    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that creates this helper, so
        // the steps below run there rather than on the worker threads.
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_ERROR) {
                // Errors while fetching the token or user info are not reported
            } else if (msg.what == WHAT_FETCH_INFO) {
                fetchUserName();
            } else if(msg.what == WHAT_FINALIZE) {
                // Reached only after fetchUserName stored its parsed response in jsonObj.
                setUpdateINSTProfile(jsonObj,false);
            }
        }
    };
}
