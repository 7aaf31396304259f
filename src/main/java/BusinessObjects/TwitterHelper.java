/*
 * Connects a user's Twitter account through OAuth and records it in the app's storage and on its
 * server. open() fetches a request token on a background thread, then either re-checks a stored
 * token or prompts for login; login shows TwitterDialog, and the verifier it returns is exchanged
 * for an access token. TwitterData does the network work off the UI thread, counts the user's
 * statuses from the last 30 days, saves the token JSON under the "twittertoken" preference and
 * hands the User to setUpdateTWTProfile, which stores the profile, scores and token. The Twitter
 * client and the request token are static, so every instance shares them.
 */
package BusinessObjects;

import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import DatabaseAccess.MyDatabaseHelper;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.garvolio.R;

import org.brickred.socialauth.Profile;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper
{
    /**
     * Callback address sent when requesting the request token. TwitterDialog intercepts any page
     * URL containing it to read the verifier, so both must agree.
     */
    static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";

    /**
     * Shared by all instances and threads. open() and removeSocialNetwork() reset it to null so
     * that getTwitterFactoryInstance builds a fresh client.
     */
    private static Twitter twitter;

    /**
     * Set by open() on a background thread and read later by showDialog() and by the verifier
     * exchange in TwitterData. It stays null until a request succeeds.
     */
    private static RequestToken requestToken;

    /**
     * Number of statuses from the last 30 days. TwitterData writes it before setUpdateTWTProfile
     * stores it as score B.
     */
    private int mStatusCount = 0;

    private static int mNetworkId = 1;

    /**
     * Resolved once when the class loads, from position 1, and used in the HUD text and the login
     * prompts.
     */
    private static String mNetworkName = Utilities
            .getNetworkNameByPosition(mNetworkId);

    private Dialogs mDialogs;

    /**
     * Tells a user closing the login dialog apart from the dialog closing after a verifier
     * arrived. showDialog resets it to false and the verifier listener sets it to true.
     */
    private boolean isVerifyingAccessTokenFromDialog;

    /**
     * JSON string built by createAccessToken that holds the token, secret, user id and screen
     * name. setUpdateTWTProfile saves it to the database.
     */
    private String mAccessToken;

    /**
     * Filled by TwitterData on its background thread and read in onPostExecute to build the
     * profile.
     */
    User user;

    Activity mActivity;

    ProgressDialog mProgress;

    public TwitterHelper(Activity activity, ProgressDialog progress)
    {
        mActivity = activity;
        mProgress = progress;
        mDialogs = new Dialogs(mActivity);
        isVerifyingAccessTokenFromDialog = false;
    }

    /**
     * Re-checks a stored token through TwitterData tagged Update. The hook overridden below runs
     * only when the result is InvalidToken. It prompts for login again if Utilities reports the
     * network, and otherwise it only logs.
     */
    private void verifyAccessToken(String authToken)
    {
        TwitterData twitterData = new TwitterData("Update")
        {
            @Override
            public void onVerifyAccessTokenFailed()
            {
                if (Utilities.isNetworkExists(mActivity, mNetworkId))
                {
                    Utilities.logUserEvent(
                            mActivity,
                            "TwitterHelper",
                            "4530: Failed on verify access token, reauthing.");
                    reauth();
                } else
                {
                    Utilities.logUserEvent(
                            mActivity,
                            "TwitterHelper",
                            "4531: Failed on verify access token.");
                }
            };
        };
        // The empty first element and the JSON second element make doInBackground take its
        // stored-token branch rather than the verifier exchange.
        twitterData.execute(new String[] { "", authToken });

    }

    /**
     * Opens the login web dialog for the current request token. Without a token it shows an error
     * sheet on the UI thread instead. Any exception is logged and swallowed.
     */
    private void showDialog()
    {
        try
        {
            // Reset on every opening, so a dismissal counts as a user cancel until a verifier
            // arrives.
            isVerifyingAccessTokenFromDialog = false;
            if (requestToken != null)
            {
                String url = Uri.parse(requestToken.getAuthenticationURL())
                        .toString();
                TwitterDialog d = new TwitterDialog(mActivity, url);
                d.setVerifierListener(new TwitterDialog.OnVerifyListener()
                {
                    public void onVerify(String verifier)
                    {
                        // A null verifier comes from a callback URL with no oauth_verifier value.
                        // Nothing starts then, and the dismiss handler below treats the close as a
                        // cancel.
                        if (verifier != null)
                        {
                            try
                            {
                                // Set before the task starts, so the dismiss handler, which reads
                                // this flag, does not prompt for login again.
                                isVerifyingAccessTokenFromDialog = true;
                                TwitterData twitterData = new TwitterData("Add");
                                twitterData.execute(new String[] { verifier });
                            } catch (Exception e)
                            {
                                Utilities
                                        .logUserEvent(
                                                mActivity,
                                                "TwitterHelper",
                                                "4535: Exception: "
                                                        + e.toString()
                                                        + " "
                                                        + e.getStackTrace()
                                                                .toString());
                                Log.i("Twitter Login Failed: ",
                                        "error to get verifier");
                                e.printStackTrace();
                            }
                        }
                    }
                });

                d.setOnDismissListener(new DialogInterface.OnDismissListener()
                {

                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        Utilities.dismissLoading();
                        // Example: the user backs out of the page and the flag is still false, so
                        // the Login/Remove prompt appears again if Utilities reports the network.
                        boolean dialogCancelledByUser = !isVerifyingAccessTokenFromDialog;
                        if (dialogCancelledByUser)
                        {
                            if (Utilities.isNetworkExists(mActivity,
                                    mNetworkId))
                            {
                                reauth();
                            }
                        }
                    }
                });
                d.show();
            } else
            {
                // Reached when open() did not obtain a request token.
                Utilities.dismissLoading();
                mActivity.runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        Utilities
                                .logUserEvent(
                                        mActivity,
                                        "TwitterHelper",
                                        "4532: A problem occurred loading the Twitter dialog. Verify your clock is correct.");
                        mDialogs.showActionSheetDialog(
                                "",
                                "A problem occurred loading the Twitter dialog. Verify your clock is correct.");

                    }
                });

            }
        } catch (Exception e)
        {
            Utilities.logUserEvent(mActivity, "TwitterHelper",
                    "4548: Exception: " + e.toString() + " "
                            + e.getStackTrace().toString());

            e.printStackTrace();
        }
    }

    /**
     * Runs the request-token fetch on a new thread because it is a network call. UI work is posted
     * back with runOnUiThread.
     */
    public void open()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Forces getTwitterFactoryInstance to build a new client from the current
                    // consumer key and secret.
                    twitter = null;

                    // A null result means client creation failed. That path has already logged and
                    // called reauth, so nothing more happens here.
                    if (getTwitterFactoryInstance() != null)
                    {
                        requestToken = twitter
                                .getOAuthRequestToken(TWITTER_CALLBACK_URL);
                        mActivity.runOnUiThread(new Runnable()
                        {

                            public void run()
                            {
                                // A stored token that is not empty is verified before asking the
                                // user to log in. A null or empty value goes straight to the
                                // prompt.
                                String authToken = Utilities
                                        .getStringFromPreferences(mActivity,
                                                null, "twittertoken");
                                if (authToken != null && authToken.length() > 0)
                                {
                                    verifyAccessToken(authToken);
                                } else
                                {
                                    reauth();
                                }

                            }
                        });

                    }

                } catch (TwitterException e)
                {
                    Utilities.logUserEvent(mActivity, "TwitterHelper",
                            "4536: Exception: " + e.toString() + " "
                                    + e.getStackTrace().toString());

                    e.printStackTrace();
                    // A failed request-token fetch also ends in the login prompt, posted to the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            reauth();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Saves the fetched account as the app's profile if Utilities.checkUser accepts this network
     * and user id. Otherwise it clears the stored token and warns that the logged-in account
     * differs from the linked one.
     */
    private void setUpdateTWTProfile(User user, String tag)
    {
        Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);

        if ((tag != null && tag.equalsIgnoreCase("Update")))
        {
        }

        Profile userProfile = new Profile();

        try
        {
            if (Utilities.checkUser(mActivity, mNetworkId,
                    Long.toString(user.getId())))
            {
                // Fields that are not taken from the User are filled with the literal text NULL,
                // and country is set to 0.
                userProfile.setFullName(user.getName());
                userProfile.setFirstName("NULL");
                userProfile.setLastName("NULL");
                userProfile.setDisplayName(user.getScreenName());
                userProfile.setGender("NULL");
                userProfile.setEmail("NULL");
                userProfile.setLocation("NULL");
                userProfile.setValidatedId(Long.toString(user.getId()));
                userProfile.setDob(null);
                userProfile.setProviderId(Integer.toString(mNetworkId));
                userProfile.setCountry("0");

                Utilities.setProfileObject(userProfile, mActivity);
                MyDatabaseHelper db = new MyDatabaseHelper(mActivity);

                // Score A is the follower count and score B is the 30-day status count from
                // TwitterData. For example, 250 followers and 4 recent statuses store "250" and
                // "4".
                db.updateScoreA(mNetworkId,
                        Long.toString(user.getFollowersCount()));
                db.updateScoreB(mNetworkId, String.valueOf(mStatusCount));

                // Stores the JSON token from createAccessToken. The same TwitterData run set
                // mAccessToken.
                db.updateAccessToken(mNetworkId, mAccessToken, null);
                // The database is closed before the profile task and the server call start.
                db.closeDatabase();
                new GetSendProfileAsyncTask(mActivity, false).execute();

                // true reports a successful connection to the server. The catch below reports
                // false.
                Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress,
                        mNetworkId, true);
            } else
            {
                // Stores null under twittertoken, so the next open() finds no token and asks for
                // login.
                Utilities.putStringInPreferences(mActivity, null,
                        "twittertoken");
                reauthWithAssociatedAccount();
            }

        } catch (Exception ex)
        {
            Utilities.logUserEvent(mActivity, "TwitterHelper",
                    "4538: Exception: " + ex.toString() + " "
                            + ex.getStackTrace().toString());
            Utilities
                    .logUserEvent(mActivity, "TW_FETCH_ERROR2", ex.getMessage());

            ex.printStackTrace();

            // Any failure while saving still tells the server that the connection did not succeed.
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress,
                    mNetworkId, false);
        }

    }

    /**
     * Serializes the token pair with the user's id and screen name. TwitterData later reads back
     * only oauth_token and oauth_token_secret. If a put fails, the keys added so far are still
     * returned.
     */
    private String createAccessToken(AccessToken accessToken, User user)
    {
        JSONObject tokenObject = new JSONObject();
        try
        {
            tokenObject.put("oauth_token", accessToken.getToken());
            tokenObject.put("oauth_token_secret", accessToken.getTokenSecret());
            tokenObject.put("user_id", Long.toString(user.getId()));
            tokenObject.put("screen_name", user.getScreenName());
        } catch (JSONException e)
        {
            Utilities.logUserEvent(mActivity, "TwitterHelper",
                    "4546: Exception: " + e.toString()
                            + " " + e.getStackTrace().toString());

            e.printStackTrace();
        }

        return tokenObject.toString();
    }

    /**
     * Shows the checking HUD, then runs the same flow as addSocialNetwork through
     * updateSocialNetwork.
     */
    public void doCheckInOperation()
    {
        Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
        updateSocialNetwork();
    }

    /**
     * Lazily builds the shared client from the consumer key and secret in the string resources,
     * and returns the cached client when one exists. On failure it logs, calls reauth and returns
     * null.
     */
    private Twitter getTwitterFactoryInstance()
    {
        if (twitter == null)
        {
            try
            {
                ConfigurationBuilder builder = new ConfigurationBuilder();

                String TWITTER_CONSUMER_KEY = mActivity.getResources()
                        .getString(R.string.twitter_consumer_key);
                String TWITTER_CONSUMER_SECRET = mActivity.getResources()
                        .getString(R.string.KEY_SECRET_TWITTER);

                builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

                Configuration configuration = builder.build();

                TwitterFactory factory = new TwitterFactory(configuration);
                twitter = factory.getInstance();

            } catch (Exception e)
            {
                Utilities.logUserEvent(mActivity, "TwitterHelper",
                        "4547: Exception: " + e.toString()
                                + " " + e.getStackTrace().toString());

                e.printStackTrace();
                reauth();
            }
        }

        return twitter;
    }

    private void reauth()
    {
        String message = "You need to login to " + mNetworkName + ".";
        // Both reauth wrappers pass true, so their prompt always offers Login and Remove.
        reauth(true, message, "Login", "Remove");
    }

    private void reauthWithAssociatedAccount()
    {
        String message = "The "
                + mNetworkName
                + " account that you are currently logged in with does not match the "
                + mNetworkName
                + " account associated with your SocialLadder profile. You may need to remove and re-connect your "
                + mNetworkName
                + " account. This action should not effect your current score.";
        reauth(true, message, "Login", "Remove");
    }

    /**
     * When Utilities reports this network, shows a sheet whose positive button reopens the login
     * dialog and whose negative button removes the network. With isRemove false it shows a single
     * OK button that reopens login instead. If the network is not reported, login opens at once
     * with no prompt.
     */
    private void reauth(final boolean isRemove, String message,
            String positiveButton, String negativeButton)
    {

        if (Utilities.isNetworkExists(mActivity, mNetworkId))
        {
            if (isRemove)
            {
                View.OnClickListener clickListenerRetry = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialogs.dismiss();
                        openSession();
                    }
                };

                View.OnClickListener clickListenerRemove = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialogs.dismiss();
                        removeSocialNetwork();
                    }
                };
                mDialogs.showActionSheetDialog("", message, positiveButton,
                        clickListenerRetry, negativeButton, clickListenerRemove);
            } else
            {
                View.OnClickListener onClickListenerOK = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialogs.dismiss();
                        openSession();
                    }
                };
                mDialogs.showActionSheetDialogOK("", message, onClickListenerOK);
            }
        } else
        {
            openSession();
        }
    }

    /**
     * Starts the login dialog with the request token that open() last stored.
     */
    public void openSession()
    {

        showDialog();
    }

    /**
     * Adding, updating and check-in all go through open(), so each of them fetches a new request
     * token.
     */
    public void addSocialNetwork()
    {
        open();
    }

    /**
     * Clears the shared client, the in-memory token and the stored preference, then asks the
     * server to drop the provider at index mNetworkId.
     */
    public void removeSocialNetwork()
    {
        twitter = null;
        mAccessToken = null;
        Utilities.putStringInPreferences(mActivity, null, "twittertoken");
        new RemoveSocialNetworkFromServerAsyncTask(mActivity,
                Utilities.providers[mNetworkId].toString(), mNetworkId, false,
                false).execute();
    }

    public void updateSocialNetwork()
    {
        addSocialNetwork();
    }

    /**
     * Exchanges credentials for an access token and loads the user's data off the UI thread. The
     * result is the tag passed to the constructor on success, FetchError when the token JSON or
     * the timeline cannot be read, or InvalidToken on a TwitterException outside the timeline
     * block.
     */
    class TwitterData extends AsyncTask<String, String, String>
    {
        /**
         * "Add" for a fresh login or "Update" for a stored token. It is returned on success and
         * passed on as the tag for setUpdateTWTProfile.
         */
        private String mStatus;

        public TwitterData(String status)
        {
            mStatus = status;
        }

        @Override
        protected void onPreExecute()
        {
            mDialogs.progressDialog();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // A separate client is built here because it must carry the user's access token.
                // The shared client is used only for the request-token exchange.
                ConfigurationBuilder builder = new ConfigurationBuilder();

                String TWITTER_CONSUMER_KEY = mActivity.getResources()
                        .getString(R.string.twitter_consumer_key);
                String TWITTER_CONSUMER_SECRET = mActivity.getResources()
                        .getString(R.string.KEY_SECRET_TWITTER);

                builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

                AccessToken accessToken = null;

                // A stored token is passed as the second argument; otherwise the first is the OAuth verifier
                if (params.length > 1 && !Utilities.isNullOrEmpty(params[1]))
                {
                    try
                    {
                        JSONObject tokenObject = new JSONObject(params[1]);
                        String oauthToken = tokenObject
                                .getString("oauth_token");
                        String oauthTokenSecret = tokenObject
                                .getString("oauth_token_secret");
                        accessToken = new AccessToken(oauthToken,
                                oauthTokenSecret);
                    } catch (JSONException e)
                    {
                        Utilities.logUserEvent(
                                mActivity,
                                "TwitterHelper",
                                "4540: Exception: "
                                        + e.toString() + " "
                                        + e.getStackTrace().toString());

                        e.printStackTrace();
                        return "FetchError";
                    } catch (Exception ex)
                    {
                        Utilities.logUserEvent(mActivity, "TwitterHelper",
                                "4541: Exception: "
                                        + ex.toString() + " "
                                        + ex.getStackTrace().toString());

                        ex.printStackTrace();
                        return "FetchError";
                    }
                } else
                {
                    // Verifier path: it uses the static request token, so open() must have fetched
                    // that token first.
                    accessToken = getTwitterFactoryInstance()
                            .getOAuthAccessToken(requestToken, params[0]);
                }

                TwitterFactory factory = new TwitterFactory(builder.build());
                Twitter twitter = factory.getInstance(accessToken);

                // The user id taken from the access token drives showUser, and the resulting User
                // is kept in the field for onPostExecute.
                long userID = accessToken.getUserId();

                user = twitter.showUser(userID);

                int statusCounter = 0;
                try
                {
                    ResponseList<twitter4j.Status> timeList = twitter
                            .getUserTimeline(user.getScreenName());

                    DateTime dateTimeCurrent = DateTime.now();

                    // Count the statuses posted within the last 30 days
                    for (twitter4j.Status status : timeList)
                    {
                        try
                        {
                            DateTime dateCreateAt = new DateTime(
                                    status.getCreatedAt());
                            int days = Days.daysBetween(dateCreateAt,
                                    dateTimeCurrent).getDays();
                            // Days.daysBetween counts whole days. A status 30 days and 23 hours
                            // old gives 30 and counts, while one 31 days old does not.
                            if (days <= 30)
                            {
                                statusCounter++;
                            }
                        } catch (Exception ex)
                        {
                            // A status that fails here is logged and skipped, and the count
                            // continues with the rest.
                            Utilities.logUserEvent(mActivity, "TwitterHelper",
                                    "4548: Exception: "
                                            + ex.toString() + " "
                                            + ex.getStackTrace().toString());

                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex)
                {

                    Utilities.logUserEvent(mActivity, "TwitterHelper",
                            "4544: Exception: "
                                    + ex.toString() + " "
                                    + ex.getStackTrace().toString());
                    Utilities.logUserEvent(mActivity, "TW_FETCH_ERROR",
                            ex.getMessage());
                    ex.printStackTrace();
                    // A failed timeline fetch returns before the count or the token is saved.
                    return "FetchError";
                }

                // Written here and read on the UI thread in onPostExecute. AsyncTask makes writes
                // from doInBackground visible there.
                mStatusCount = statusCounter;

                mAccessToken = createAccessToken(accessToken, user);
                // The saved token lets the next open() verify silently instead of prompting.
                Utilities.putStringInPreferences(mActivity, mAccessToken,
                        "twittertoken");
            } catch (TwitterException e)
            {
                Utilities
                        .logUserEvent(
                                mActivity,
                                "TwitterHelper",
                                "4545: Exception: "
                                        + e.toString()
                                        + " "
                                        + e.getStackTrace().toString());
                Log.d("Twitter Update Error", e.getMessage());
                // Covers rejected stored tokens as well as failed verifier exchanges or user
                // lookups.
                return "InvalidToken";
            }
            return mStatus;
        }

        @Override
        protected void onPostExecute(String status)
        {
            if (mDialogs != null)
                mDialogs.dismiss();

            // FetchError only reports failure to the server. No profile update or retry follows.
            if (status != null && status.equals("FetchError"))
            {
                Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress,
                        mNetworkId, false);
            }
            super.onPostExecute(status);

            if (status != null && status.equalsIgnoreCase("InvalidToken"))
            {
                // Empties the stored token so that later opens prompt for login. It then calls the
                // hook, which does nothing unless overridden as in verifyAccessToken.
                Utilities.putStringInPreferences(mActivity, "", "twittertoken");
                onVerifyAccessTokenFailed();
            } else if (!"FetchError".equals(status))
            {
                // Any other result, including the Add or Update tag, saves the profile.
                setUpdateTWTProfile(user, status);
            }
        }

        /**
         * Called only for InvalidToken. verifyAccessToken overrides it to prompt for login again.
         */
        public void onVerifyAccessTokenFailed()
        {
        }
    }
}
