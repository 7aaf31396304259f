/*
 * Connects a LinkedIn account through OAuth, loads the user's profile and hands the result to
 * Utilities and the server. addSocialNetwork and doCheckInOperation go through open(): if a token
 * and an expiration are saved, UseAccessTokenTask rebuilds the token and fetches the profile;
 * otherwise reauth prompts and opens a fresh LinkedinDialog through showDialog. The dialog's
 * verifier starts GetAccessTokenTask, which exchanges the verifier, saves token, secret and
 * expiration in preferences, and fetches the profile. Both tasks finish in setUpdateLDNProfile on
 * the main thread. The fields accessToken, client, person and isAttemptingAccess are shared
 * between the tasks and the dialog listeners.
 */
package BusinessObjects;

import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.schema.Person;
import com.garvolio.R;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedinHelper {

    /**
     * Assigned by both tasks in the background and read by setUpdateLDNProfile on the main thread,
     * so it must be set before a task's onPostExecute runs.
     */
    LinkedInAccessToken accessToken = null;
    final LinkedInApiClientFactory factory;
    final LinkedInOAuthService oAuthService;
    Activity mActivity;
    ProgressDialog mProgress, progressDialog;
    LinkedInApiClient client;
    String token;
    Person person;
    private Dialogs mDialogs;
    /**
     * Set true once a verifier arrives and reset by showDialog; the dismiss listener reads it to
     * tell a completed login from a dialog closed without one, and prompts again only in the
     * second case.
     */
    boolean isAttemptingAccess;
    /**
     * Index passed to the Utilities network calls and into Utilities.providers to identify this
     * network; mNetworkName is looked up from it once, when the class loads.
     */
    private static int mNetworkId = 3;
    private static String mNetworkName = Utilities.getNetworkNameByPosition(mNetworkId);
    private LinkedinDialog mLinkedinDialog;

    public LinkedinHelper(Activity activity, ProgressDialog progress) {
        mActivity = activity;
        mProgress = progress;
        final String key = activity.getResources().getString(R.string.linked_in_consumer_key);
        final String sec = activity.getResources().getString(R.string.KEY_SECRET_LINKED_IN);

        // factory builds API clients from an access token; oAuthService is used in this class only
        // by logOut, to invalidate a token.
        factory = LinkedInApiClientFactory.newInstance(key, sec);
        oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(key, sec, Config.scopeParams);

        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mDialogs = new Dialogs(activity);
        isAttemptingAccess = false;

        // This dialog is configured here but not shown; showDialog replaces it with a fresh,
        // identically wired instance each time login opens.
        mLinkedinDialog = new LinkedinDialog(mActivity, progressDialog);
        mLinkedinDialog.setVerifierListener(new LinkedinDialog.OnVerifyListener() {

            @Override
            public void onVerify(String verifier) {
                try {
                    // A null verifier is logged as a user cancel and leaves isAttemptingAccess
                    // false, so the dismiss listener may prompt again.
                    if (verifier != null) {
                        isAttemptingAccess = true;
                        new GetAccessTokenTask().execute(verifier);
                    } else {
                        Utilities.logUserEvent(mActivity, "LINKEDIN | AUTHENTICATION CANCELED BY USER");
                    }
                } catch (Exception e) {
                    Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR", e.getMessage());
                    Log.i("LinkedinSample", "error to get verifier");
                    e.printStackTrace();
                }
            }
        });

        mLinkedinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // After a verifier, isAttemptingAccess is true and the token task continues
                // undisturbed; otherwise, if the network is still registered, the user is asked to
                // log in again or remove it.
                Utilities.dismissLoading();
                if (!isAttemptingAccess) {
                    if (Utilities.isNetworkExists(mActivity, mNetworkId))
                        reauth();
                }
            }
        });
    }

    private void showDialog() {
        // Reset before showing, so an earlier successful attempt does not suppress the prompt when
        // this dialog is dismissed.
        isAttemptingAccess = false;
        mLinkedinDialog = new LinkedinDialog(mActivity, progressDialog);
        mLinkedinDialog.setVerifierListener(new LinkedinDialog.OnVerifyListener() {

            @Override
            public void onVerify(String verifier) {
                try {
                    if (verifier != null) {
                        isAttemptingAccess = true;
                        new GetAccessTokenTask().execute(verifier);
                    } else {
                        Utilities.logUserEvent(mActivity, "LINKEDIN | AUTHENTICATION CANCELED BY USER");
                    }
                } catch (Exception e) {
                    Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR", e.getMessage());
                    Log.i("LinkedinSample", "error to get verifier");
                    e.printStackTrace();
                }
            }
        });

        mLinkedinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Utilities.dismissLoading();
                if (!isAttemptingAccess) {
                    if (Utilities.isNetworkExists(mActivity, mNetworkId))
                        reauth();
                }
            }
        });
        mLinkedinDialog.show();
    }

    public void logOut() {
        try {
            // Rebuilds the saved token from its three preference values and invalidates it with
            // the provider; an empty or non-numeric expiration makes Long.parseLong throw, and
            // that or any other failure is ignored so removal goes on.
            LinkedInAccessToken at = new LinkedInAccessToken("key", "Secret");
            at.setToken(Utilities.getStringFromPreferences(mActivity, "", "linkedintoken"));
            String storedValue = Utilities.getStringFromPreferences(mActivity, "", "linkedinexpirationtime");
            long expirationMillis = Long.parseLong(storedValue);
            Date expDate = new Date(expirationMillis);
            at.setExpirationTime(expDate);
            storedValue = Utilities.getStringFromPreferences(mActivity, "", "linkedintokensecret");
            at.setTokenSecret(storedValue);
            oAuthService.invalidateAccessToken(at);
        } catch (Exception e) {
        }

    }

    /**
     * Called on the main thread from each task's onPostExecute with the fetched person, or with
     * null when the fetch failed.
     */
    private void setUpdateLDNProfile(Person user) {
        Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
        boolean isSuccess = false;
        try {
            Profile profile = new Profile();
            // checkUser compares the LinkedIn id with the account on record; a null user throws
            // here and lands in the catch, leaving isSuccess false.
            if (Utilities.checkUser(mActivity, mNetworkId, user.getId())) {
                profile.setFullName(user.getFirstName() + " " + user.getLastName());
                profile.setFirstName(user.getFirstName());
                profile.setLastName(user.getLastName());
                profile.setDisplayName(user.getFirstName() + " " + user.getLastName());
                // Gender, email and location are not in the requested ProfileField set, so the
                // literal "NULL" is stored for them.
                profile.setGender("NULL");
                profile.setEmail("NULL");
                profile.setLocation("NULL");
                profile.setValidatedId(user.getId());
                profile.setDob(null);
                profile.setProviderId(Integer.toString(mNetworkId));
                profile.setCountry("0");

                Utilities.setProfileObject(profile, mActivity);

                // The connection count becomes score component A, so 250 connections gives "250";
                // component B is set to "0" for this network.
                Utilities.updateScoreComponentA(mActivity, mNetworkId, Long.toString(user.getNumConnections()));
                Utilities.updateScoreComponentB(mActivity, mNetworkId, "0");
                Utilities.updateAccessToken(mActivity, mNetworkId, accessToken.getToken(), null);

                isSuccess = true;
                new GetSendProfileAsyncTask(mActivity, false).execute();

            } else {
                Utilities.putStringInPreferences(mActivity, null, "linkedintoken");
                // On a mismatched account the saved token is cleared and the user is told to log
                // out and retry, with Remove as the alternative.
                reauthWithAssociatedAccount();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR2", e.getMessage());
        }
        Utilities.isNetworkExists(mActivity, mNetworkId);
        // Reached after success, mismatch or exception alike, so addUpdateSocialNetworkAtServer
        // hears every outcome through isSuccess.
        Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, isSuccess);

    }

    public static boolean verifyNetwork() {
        return isLinkedInAccountValid();
    }

    private static boolean isLinkedInAccountValid() {
        return true;
    }

    private void sentUpdates(String result) {
        boolean isSuccess = false;
        try {
            Profile profile = new Profile();
            JSONObject replyJson = new JSONObject(result);
            // A missing status stays -1 and falls to default; 200 fills and saves the profile from
            // firstName, lastName, id and numConnections; 401 empties the token and prompts. For
            // example, {"status":401} leaves the token "" and calls reauth if the network is
            // registered.
            int status = -1;
            if (replyJson.has("status")) {
                status = replyJson.getInt("status");
            }
            switch (status) {
                case 200:
                    profile.setFullName(replyJson.getString("firstName") + " " + replyJson.getString("lastName"));
                    profile.setFirstName(replyJson.getString("firstName"));
                    profile.setLastName(replyJson.getString("lastName"));
                    profile.setDisplayName(profile.getFullName());
                    profile.setGender("NULL");
                    profile.setEmail("NULL");
                    profile.setLocation("NULL");
                    profile.setValidatedId(replyJson.getString("id"));
                    profile.setDob(null);
                    profile.setProviderId("LinkedIn");
                    profile.setCountry("0");

                    Utilities.updateScoreComponentA(mActivity, mNetworkId, replyJson.getString("numConnections"));
                    Utilities.setProfileObject(profile, mActivity);
                    new GetSendProfileAsyncTask(mActivity, false).execute();

                    Utilities.updateScoreComponentB(mActivity, mNetworkId, "0");

                    break;
                case 401:
                    Utilities.putStringInPreferences(mActivity, "", "linkedintoken");
                    if (Utilities.isNetworkExists(mActivity, mNetworkId))
                        reauth();
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR2", e.getMessage());
            e.printStackTrace();
        }
        Utilities.isNetworkExists(mActivity, mNetworkId);
        Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, isSuccess);

    }

    /**
     * Both wrappers pass allowRemove true, so these prompts always offer a Login/Remove choice.
     */
    private void reauth() {
        final String msg = "You need to login to " + mNetworkName + ".";
        reauth(true, msg, "Login", "Remove");
    }

    private void reauthWithAssociatedAccount() {
        final String msg = "The " + mNetworkName
                + " account that you are currently logged in with does not match the " + mNetworkName
                + " account associated with your SocialLadder profile. Please logout and then attempt to login.";
        reauth(true, msg, "Login", "Remove");
    }

    /**
     * While the network is still registered, allowRemove true shows a Login/Remove sheet and false
     * shows a single OK. Both lead to openSession or removeSocialNetwork. If the network is not
     * registered, the login dialog opens at once.
     */
    private void reauth(boolean allowRemove, String msg, String retryTitle, String removeTitle) {
        if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
            if (allowRemove) {
                View.OnClickListener clickListenerRetry = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialogs.dismiss();
                        openSession();
                    }
                };

                View.OnClickListener clickListenerRemove = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialogs.dismiss();
                        removeSocialNetwork();
                    }
                };

                mDialogs.showActionSheetDialog("", msg, retryTitle, clickListenerRetry, removeTitle, clickListenerRemove);
            } else {
                View.OnClickListener onClickListenerOK = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialogs.dismiss();
                        openSession();
                    }
                };

                mDialogs.showActionSheetDialogOK("", msg, onClickListenerOK);
            }
        } else {
            openSession();
        }
    }

    private void openSession() {
        showDialog();
    }

    // Rebuild the stored access token and load the current user's profile
    class UseAccessTokenTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the token, expiration and secret from preferences; open starts this task only when
         * the token and expiration are non-empty.
         */
        protected String doInBackground(String... args) {
            String result = "done";
            person = null;
            try {
                accessToken = new LinkedInAccessToken("key", "Secret");
                accessToken.setToken(Utilities.getStringFromPreferences(mActivity, "", "linkedintoken"));
                String storedValue = Utilities.getStringFromPreferences(mActivity, "", "linkedinexpirationtime");
                // GetAccessTokenTask saves the expiration as epoch milliseconds; a non-numeric
                // value throws and is handled in the catch below.
                long expirationMillis = Long.parseLong(storedValue);
                Date expDate = new Date(expirationMillis);
                accessToken.setExpirationTime(expDate);
                storedValue = Utilities.getStringFromPreferences(mActivity, "", "linkedintokensecret");
                accessToken.setTokenSecret(storedValue);

                client = factory.createLinkedInApiClient(accessToken);
                // Requests id, names, industry and connection count; setUpdateLDNProfile uses the
                // id, names and connection count.
                Set<ProfileField> profileFields = EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME,
                        ProfileField.INDUSTRY, ProfileField.NUM_CONNECTIONS);
                person = client.getProfileForCurrentUser(profileFields);
                publishProgress("Contacting");

            } catch (Exception e) {
                // Emptying the token makes the next open() see length 0 and go to reauth instead
                // of retrying this saved token.
                Utilities.putStringInPreferences(mActivity, "", "linkedintoken");
                e.printStackTrace();
                Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR", e.getMessage());
                result = e.getMessage();
            }
            return result;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after every outcome. On failure, person is null, so the update is
         * reported as failed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            setUpdateLDNProfile(person);
        }

    }

    // Exchange the verifier for an access token, store it and load the current user's profile
    class GetAccessTokenTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {
            String result = "done";
            person = null;

            try {
                // Exchanges the request token held in LinkedinDialog.liToken, plus the verifier,
                // for an access token.
                accessToken = LinkedinDialog.oAuthService.getOAuthAccessToken(LinkedinDialog.liToken, args[0]);
                // The expiration is saved as a string of epoch milliseconds, the format that
                // UseAccessTokenTask and logOut parse back.
                long expiresIn = accessToken.getExpirationTime().getTime();
                Utilities.putStringInPreferences(mActivity, String.valueOf(expiresIn), "linkedinexpirationtime");
                Utilities.putStringInPreferences(mActivity, accessToken.getTokenSecret(), "linkedintokensecret");
                Utilities.putStringInPreferences(mActivity, accessToken.getToken(), "linkedintoken");

                LinkedinDialog.factory.createLinkedInApiClient(accessToken);
                client = factory.createLinkedInApiClient(accessToken);
                Set<ProfileField> profileFields = EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME,
                        ProfileField.INDUSTRY, ProfileField.NUM_CONNECTIONS);
                person = client.getProfileForCurrentUser(profileFields);
                publishProgress("Contacting");

            } catch (Exception e) {
                // A failure here does not clear preferences; person stays null, so onPostExecute
                // reports a failed update.
                e.printStackTrace();
                Utilities.logUserEvent(mActivity, "LI_AUTH_ERROR", e.getMessage());
                result = e.getMessage();
            }
            return result;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            setUpdateLDNProfile(person);
        }

    }

    private void open() {

        // Uses the saved token only when both the token and the expiration are non-empty;
        // otherwise the user is prompted to log in.
        token = Utilities.getStringFromPreferences(mActivity, "", "linkedintoken");
        String date = Utilities.getStringFromPreferences(mActivity, "", "linkedinexpirationtime");
        if (token.length() > 0 && date.length() > 0) {
            new UseAccessTokenTask().execute();
        } else {
            reauth();
        }
    }

    /**
     * Shows the checking HUD, then takes the same path as addSocialNetwork.
     */
    public void doCheckInOperation() {
        Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
        updateSocialNetwork();
    }

    public void addSocialNetwork() {
        open();
    }

    /**
     * Invalidates the token with LinkedIn and clears the saved token and expiration, leaving the
     * secret. It then tells the server to drop this network, named by the provider at index
     * mNetworkId.
     */
    public void removeSocialNetwork() {
        logOut();
        Utilities.putStringInPreferences(mActivity, null, "linkedintoken");
        Utilities.putStringInPreferences(mActivity, null, "linkedinexpirationtime");
        new RemoveSocialNetworkFromServerAsyncTask(mActivity, Utilities.providers[mNetworkId].toString(), mNetworkId,
                false, false).execute();
    }

    private void updateSocialNetwork() {
        addSocialNetwork();
    }
}
