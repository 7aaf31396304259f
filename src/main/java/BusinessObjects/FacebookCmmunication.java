/*
 * Runs a Facebook SDK login for the social network at position 0 and, once a session is open,
 * collects the profile, friend count and recent status count and passes them to Utilities. Control
 * enters at addSocialNetwork or updateSocialNetwork and reaches open. If the active session is
 * already open, open continues at once; otherwise it opens a session with this object as the
 * status callback, and call resumes the chain on OPENED. The steps run one after another through
 * SDK callbacks: getCountry, setProfileForFB, setFBProfile, getFBFriends, getFBStatus, then
 * addUpdateSocialNetworkAtServer with a success flag. At each step a string resource chooses FQL
 * queries or Graph paths, and a stored preference flag decides whether login UI and permissions
 * are requested.
 */
package BusinessObjects;

import Adapters.AddNetworksListAdapter;

import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.garvolio.AddNeworksActivity;
import com.garvolio.R;

import java.util.Arrays;
import java.util.List;

import org.brickred.socialauth.Profile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every session opened through openSession, openForPublish or restoreSession gets this object as
 * its StatusCallback, so call sees each state change; mActivity and mProgress are shared by all
 * the request callbacks.
 */
public class FacebookCmmunication implements Session.StatusCallback {

    Activity mActivity;
    ProgressDialog mProgress;
    /**
     * Fixed at 0. It is passed to the user check, the score updates and the server calls, and it
     * is compared with the singleton's networkPosition before an opened session continues the
     * chain.
     */
    private static int mNetworkId = 0;
    /**
     * Computed once, when the class loads, from position 0; it is used in the hud text and the
     * reauth messages.
     */
    private static String mNetworkName = Utilities.getNetworkNameByPosition(mNetworkId);
    /**
     * Optional text that getCountry shows in place of the default "Checking" message; null means
     * the default is used.
     */
    String mHudMessage;


    /**
     * Read permissions sent on a first-time open, on any open that allows login UI, and on every
     * open when the API version is "1".
     */
    List<String> permissions;


    /**
     * Overwritten only by the FQL hometown lookup in getCountry; otherwise it stays "0", and that
     * value is copied into the stored profile.
     */
    String country = "0";
    String zip = "NULL";

    /**
     * Shared by the reauth dialogs and by the error sheet in call; each button listener dismisses
     * it after acting.
     */
    Dialogs dialogs;

    Dialog loading;

    /**
     * Same as the three-argument form, with no loading dialog.
     */
    public FacebookCmmunication(Activity mActivity, final ProgressDialog mProgress) {
        init(mActivity, mProgress, false);
    }

    public FacebookCmmunication(Activity mActivity, final ProgressDialog mProgress, boolean shouldShowLoadingDialog) {
        init(mActivity, mProgress, shouldShowLoadingDialog);
    }

    public void setHudMessage(String message) {
        this.mHudMessage = message;
    }

    /**
     * Must run before anything else, because every path reads mActivity, permissions or dialogs.
     */
    private void init(Activity activity, final ProgressDialog progressDialog, boolean shouldShowLoadingDialog) {

        mActivity = activity;
        mProgress = progressDialog;

        // The FacebookAPIVersion resource value "1" selects the FQL requests throughout the class;
        // any other value selects Graph paths.
        if (mActivity.getResources().getString(R.string.FacebookAPIVersion).equals("1")) {
            permissions = Arrays.asList("email", "user_friends", "user_likes");
        } else {
            permissions = Arrays.asList("email", "user_friends", "user_likes");
        }

        dialogs = new Dialogs(activity);

        loading = (shouldShowLoadingDialog) ? new Dialogs(activity).progressDialog() : null;
    }

    /**
     * Sets the permission flag to "yes" when it is still unset, so open takes the later-open
     * branch, and always clears any open session first.
     */
    public void addSocialNetwork() {

        // The stored value "null" is both the default for a missing key and what
        // removeSocialNetwork writes to reset the flag.
        if (Utilities.getStringFromPreferences(mActivity, "null", "didUpgradeToAddUserLikesPermissions").equals("null")) {
            Utilities.putStringInPreferences(mActivity, "yes", "didUpgradeToAddUserLikesPermissions");
        }
        addSocialNetwork(true);
    }

    /**
     * With true, the token is cleared so the user must log in again; updateSocialNetwork passes
     * false to reuse an open session and go straight to the data requests.
     */
    public void addSocialNetwork(boolean willCloseOldSession) {


        if (willCloseOldSession) {
            Session session = Session.getActiveSession();
            if (session.isOpened()) {
                session.closeAndClearTokenInformation();
            }
        }
        open();

    }


    /**
     * Asks for the current user asynchronously; the friends step starts only when setFBProfile
     * returns true, so an account mismatch or an exception stops the chain here.
     */
    public void setProfileForFB() {

        // Get profile
        Request request = Request.newMeRequest(Session.getActiveSession(),
                new Request.GraphUserCallback() {

                    @Override
                    public void onCompleted(GraphUser fbUser, Response fResponse) {

                        if (setFBProfile(fbUser)) {
                            getFBFriends();
                        }
                    }

                });
        request.executeAsync();

    }

    /**
     * If checkUser returns false, the logged-in account does not match the stored one. The session
     * is closed and the user is asked to log in again, and no profile is stored. Any exception
     * tells the server the network update failed. Returns true only when the profile was stored
     * and sent.
     */
    private boolean setFBProfile(GraphUser fbUser) {
        final Profile lProfile = new Profile();
        try {
            if (!Utilities.checkUser(mActivity, mNetworkId, fbUser.getId())) {
                this.close();
                reauthWithAssociatedAccount();
                return false;
            }

            // The provider id is the network position as text, for example "0".
            lProfile.setProviderId(Integer.toString(mNetworkId));
            lProfile.setValidatedId(fbUser.getId());
            lProfile.setFullName(fbUser.getName());
            lProfile.setFirstName(fbUser.getFirstName());
            lProfile.setLastName(fbUser.getLastName());
            lProfile.setDisplayName(fbUser.getName());

            // Missing fields are stored as the literal string "NULL", not as null.
            lProfile.setGender(fbUser.asMap().get("gender") != null ? fbUser.asMap().get("gender").toString() : "NULL");
            lProfile.setEmail(fbUser.asMap().get("email") != null ? fbUser.asMap().get("email").toString() : "NULL");

            // Needs both the location object and its name entry; if either is missing, the value
            // is "NULL".
            lProfile.setLocation(fbUser.getLocation() != null && fbUser.getLocation().asMap().get("name") != null ? fbUser.getLocation().asMap().get("name").toString() : "NULL");

            lProfile.setDob(null);

            lProfile.setCountry(country);

            // The profile is stored first, and then the send task is started with no parameters.
            Utilities.setProfileObject(lProfile, mActivity);

            GetSendProfileAsyncTask mTask = new GetSendProfileAsyncTask(mActivity, false);
            mTask.execute(new String[0]);
            return true;
        } catch (Exception ex) {

            // Reports failure for this network to the server, as the later steps also do on a JSON
            // parse error.
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
            ex.printStackTrace();

            String msg = "3548: Exception: " + ex.getMessage() + " " + ex.getStackTrace().toString();
            Utilities.logUserEvent(mActivity, "FB_PROFILE_ERROR", msg);

        }
        return false;
    }

    /**
     * Fetches the friend count, passes it to updateScoreComponentA and then calls getFBStatus; the
     * request form depends on the API version resource.
     */
    private void getFBFriends() {
        Request request;
        if (mActivity.getResources().getString(R.string.FacebookAPIVersion).equals("1")) {
            // Request the number of FB friends
            String query = "SELECT friend_count FROM user WHERE uid = me()";
            Bundle fqlParams = new Bundle();
            fqlParams.putString("q", query);

            // Make the request
            Session session = Session.getActiveSession();
            // The FQL query goes to the /fql endpoint in parameter q.
            request = new Request(session, "/fql", fqlParams, HttpMethod.GET,
                    new Request.Callback() {
                        public void onCompleted(Response response) {
                            GraphObject go = response.getGraphObject();

                            if (go != null) {
                                JSONObject jso = go.getInnerJSONObject();


                                JSONArray arr;

                                try {
                                    arr = jso.getJSONArray("data");

                                    // Each row's friend_count is passed as text, and getFBStatus
                                    // runs only when the data array has at least one row.
                                    if (arr.length() > 0) {
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject json_obj = (JSONObject) arr
                                                    .get(i);
                                            Utilities.updateScoreComponentA(mActivity, mNetworkId,
                                                    json_obj.getString("friend_count"));
                                        }
                                        getFBStatus();
                                    }

                                } catch (JSONException e) {

                                    // A parse failure reports failure to the server and stops
                                    // here; a null graph object is only logged.
                                    Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
                                    String msg = "3549: Query: " + query + ", Exception: " + e.getMessage() + " " + e.getStackTrace().toString();
                                    Utilities.logUserEvent(mActivity, "FB_SCORE_A_FQL_ERROR", msg);
                                    e.printStackTrace();
                                }

                            } else {
                                Utilities.logUserEvent(mActivity, "FacebookCommunication", "3560: Graph object is null.");
                            }

                        }
                    });
            Request.executeBatchAsync(request);
        } else {
            Session session = Session.getActiveSession();
            request =
                    new Request(session, "/me/friends", null, HttpMethod.GET, new Request.Callback() {
                        public void onCompleted(Response response) {
                            // Response received
                            GraphObject go = response.getGraphObject();
                            if (go != null) {
                                JSONObject jso = go.getInnerJSONObject();
                                try {

                                    // isNull is true when summary is absent or JSON null; either
                                    // way the score is "0" and the chain still continues to
                                    // getFBStatus.
                                    String fc = "0";
                                    if (!jso.isNull("summary")) {
                                        fc = String.valueOf(jso.getJSONObject("summary").getInt("total_count"));
                                    }else{
                                        Utilities.logUserEvent(mActivity, "FacebookCommunication", "3587: No summary data: " + jso.toString());
                                    }

                                    Utilities.updateScoreComponentA(mActivity, mNetworkId,  fc);

                                    getFBStatus();

                                } catch (JSONException e) {

                                    Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
                                    String msg = "3550: Exception: " + e.getMessage() + " " + e.getStackTrace().toString();

                                    Utilities.logUserEvent(mActivity, "FB_SCORE_A_FQL_ERROR", msg);

                                    e.printStackTrace();
                                }

                            } else {
                                //Write Error To Log
                                Utilities.logUserEvent(mActivity,"FacebookCommunication", "3567: Graph object is null.");
                            }


                        }
                    });
            Request.executeBatchAsync(request);
        }
    }

    /**
     * Reached from open when the session is already open, or from call on OPENED.
     */
    public void openComplete() {
        getCountry();
    }

    /**
     * Shows the hud. On the FQL path it looks up the hometown country before setProfileForFB; on
     * the Graph path it goes straight to setProfileForFB.
     */
    private void getCountry() {
        // For example, a null mHudMessage gives "Checking " followed by the network name.
        Utilities.showHud((mHudMessage != null) ? mHudMessage : "Checking " + mNetworkName, mActivity, mProgress);

        Request request;
        if (mActivity.getResources().getString(R.string.FacebookAPIVersion).equals("1")) {


            String query = "SELECT hometown_location.country,hometown_location.zip FROM user WHERE uid = me()";
            Bundle fqlParams = new Bundle();
            fqlParams.putString("q", query);

            // Make the request
            Session session = Session.getActiveSession();

            request = new Request(session, "/fql", fqlParams, HttpMethod.GET,
                    new Request.Callback() {
                        public void onCompleted(Response response) {

                            GraphObject go = response.getGraphObject();

                            if (go != null) {

                                JSONObject jso = go.getInnerJSONObject();


                                JSONObject hometown;

                                try {
                                    // Uses the first row's hometown_location; a missing row or
                                    // field throws and ends up in the catch.
                                    hometown = jso.getJSONArray("data").getJSONObject(0).getJSONObject("hometown_location");

                                    country = hometown.getString("country");
                                    zip = hometown.getString("zip");
                                    setProfileForFB();
                                } catch (JSONException e) {
                                    Utilities.logUserEvent(mActivity, "FacebookCommunication", "3551: Exception: " + e.toString() + " " + e.getStackTrace().toString());
                                    // A failed lookup still moves on to the profile step, and
                                    // country keeps its previous value.
                                    setProfileForFB();
                                }

                            } else if (response.getError() != null) {

                                Utilities.logUserEvent(mActivity, "FacebookCommunication", "3548: " + response.getError().getErrorCode() + " " + response.getError().getErrorMessage());
                                // Without a graph object, only error code 190 leads to reauth; any
                                // other error is logged and the chain stops.
                                switch (response.getError().getErrorCode()) {

                                    case 190:
                                        reauth();
                                        break;
                                }
                            }

                        }
                    }
            );

            Request.executeBatchAsync(request);
        } else {
            setProfileForFB();
        }

    }


    /**
     * Final step. On the FQL path it counts status rows whose time is at or after the value from
     * get30DaysBeforeDate, sends that count to updateScoreComponentB, and reports the result. On
     * the Graph path it reports success without a count.
     */
    private void getFBStatus() {
        Request request;

        if (mActivity.getResources().getString(R.string.FacebookAPIVersion).equals("1")) {
            String query = "SELECT message,status_id FROM status WHERE uid = me() AND time>=" + Long.toString(Utilities.get30DaysBeforeDate());
            Bundle fqlParams = new Bundle();
            fqlParams.putString("q", query);

            // Make the request
            Session session = Session.getActiveSession();

            request = new Request(session, "/fql", fqlParams, HttpMethod.GET,
                    new Request.Callback() {
                        public void onCompleted(Response response) {
                            // Response received
                            boolean success = false;

                            GraphObject go = response.getGraphObject();
                            if (go != null) {
                                JSONObject jso = go.getInnerJSONObject();


                                JSONArray arr;

                                try {
                                    arr = jso.getJSONArray("data");
                                    // The score is the number of rows; for example, 4 statuses
                                    // give "4".
                                    Utilities.updateScoreComponentB(mActivity, mNetworkId, Integer.toString(arr.length()));

                                    success = true;

                                } catch (JSONException e) {
                                    String msg = "3556: Query: " + query + ", Exception: " + e.getMessage() + " " + e.getStackTrace().toString();
                                    Utilities.logUserEvent(mActivity, "FB_SCORE_B_FQL_ERROR", msg);
                                    e.printStackTrace();
                                }
                            } else {
                                Utilities.logUserEvent(mActivity, "FacebookCommunication", "3570: Exception: Graph object is null.");
                            }

                            // Runs for every callback outcome, with success false after a null
                            // graph object or a parse error.
                            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, success);
                        }
                    }
            );
            Request.executeBatchAsync(request);
        } else {
            Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, true);
        }
    }

    /**
     * Returns an existing active session unchanged. Otherwise it restores one from saved state
     * with this object as callback, or creates a new unopened session, and installs the result as
     * active.
     */
    public Session openActiveSession(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(mActivity, null, this,
                        savedInstanceState);
            }
            if (session == null) {
                session = new Session(mActivity);
            }
            Session.setActiveSession(session);
        } else {
            Log.wtf("SLFACEBOOKDBG", session == null ? "null" : session.toString());
        }
        return session;
    }

    /**
     * Clears tokens on CLOSED and CLOSED_LOGIN_FAILED and continues the data chain on OPENED, then
     * handles any exception separately from the state.
     */
    @Override
    public void call(Session session, SessionState state,
                     Exception exception) {
        String sessionText = session == null ? "null" : session.toString();
        String logMessage = new StringBuilder(String.valueOf(sessionText)).append(" ").append(
                state == null ? "null" : state.toString()).append(" ").toString();
        logMessage = new StringBuilder(String.valueOf(logMessage)).append(
                exception == null ? "" : exception.toString()).toString();

        Log.wtf("SLFACEBOOKDBG", logMessage);

        if (state == SessionState.CLOSED) {
            session.closeAndClearTokenInformation();
        } else if (state == SessionState.OPENED) {
            // The singleton's networkPosition must equal this network's position, so a session
            // opened for another network does not start the chain here.
            if (session.isOpened() && Singaleton.getInstance().networkPosition == mNetworkId) {
                openComplete();
            }
        } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            Utilities.logUserEvent(mActivity, "FacebookCommunication", "3580: Exception: Closed login failed.");
            session.closeAndClearTokenInformation();
            // After a failed login, reauth is offered only when the network is already stored and
            // the current activity is not the add-networks screen.
            if (Utilities.isNetworkExists(mActivity, mNetworkId) && !mActivity.getClass().equals(AddNeworksActivity.class)) {
                reauth();
            }
        }

        // Runs in addition to the state branch above, so a single call can both clear tokens and
        // show an error.
        if (exception != null) {

            try {
                boolean abortedLogin = false;
                // Cancellation is detected by "aborted" in the message or by the SDK's cancel
                // exception; a null message throws and is caught below.
                if (exception.getMessage().contains("aborted") || exception instanceof FacebookOperationCanceledException) {
                    abortedLogin = true;
                }

                if (abortedLogin) {
                    Utilities.logUserEvent(mActivity, "FACEBOOK | User cancelled login");
                } else if (exception instanceof UnsupportedOperationException) {
                    Utilities.logUserEvent(mActivity, "FACEBOOK | Unsupported operation");
                } else {

                    // Dismisses the adapter's static loading dialog before the error sheet is
                    // shown.
                    if (AddNetworksListAdapter.loading != null)
                        AddNetworksListAdapter.loading.dismiss();
                    Utilities.logUserEvent(mActivity, "FB_ERROR", exception.getMessage());

                    dialogs.showActionSheetDialog("Something went wrong", exception.getMessage());
                }
            } catch (Exception ex) {


                String msg = "3559: Exception: " + ex.toString() + " " + ex.getStackTrace().toString();
                Utilities.logUserEvent(mActivity, "FacebookCommunication", msg);
                ex.printStackTrace();

            }
        }
    }

    /**
     * Opens the active session for publishing, with the same permission list and this object as
     * callback.
     */
    public void openForPublish() {
        Session session = Session.getActiveSession();
        Session.OpenRequest openRequest = new Session.OpenRequest(mActivity)
                .setPermissions(permissions).setCallback(this);
        session.openForPublish(openRequest);
    }

    /**
     * An open session goes straight to openComplete; otherwise the permission flag chooses the
     * path.
     */
    public void open() {
        Session session = Session.getActiveSession();
        if (!session.isOpened()) {

            String didUpgrade = Utilities.getStringFromPreferences(mActivity, "null", "didUpgradeToAddUserLikesPermissions");
            // First time (flag unset): openSession asks for permissions with login UI, the flag is
            // then set to "yes", and the result arrives through call.
            if (didUpgrade.equals("null")) {
                openSession(false);
                Utilities.putStringInPreferences(mActivity, "yes", "didUpgradeToAddUserLikesPermissions");
            } else {
                // Later opens try a silent login first. If that gives no open session, a stored
                // network gets the reauth dialog and an unstored one gets a fresh login with UI.
                session = openSession(false);
                if (session == null || !session.isOpened()) {
                    if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
                        reauth();
                    } else {
                        openSession(true);
                    }
                }
            }
        } else {
            openComplete();
        }
    }

    /**
     * With allowLoginUI true, the current token is cleared first, which forces a full login.
     */
    public Session openSession(boolean allowLoginUI) {


        Session session;
        if (allowLoginUI) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }

        String didUpgrade = Utilities.getStringFromPreferences(mActivity, "null", "didUpgradeToAddUserLikesPermissions");

        // While the flag is unset, login UI is allowed whatever allowLoginUI says.
        if (didUpgrade.equals("null")) {

            session = Session.openActiveSession(mActivity, true, permissions, this);
        } else {
            List<String> permissionsToSend;
            // Permissions are sent for API version "1" or when login UI is allowed; a silent open
            // on the Graph path sends null.
            if (mActivity.getResources().getString(R.string.FacebookAPIVersion).equals("1")) {
                permissionsToSend = permissions;
            } else if (allowLoginUI) {
                permissionsToSend = permissions;
            } else {
                permissionsToSend = null;
            }

            session = Session.openActiveSession(mActivity, allowLoginUI, permissionsToSend, this);

        }

        // open checks this result for null or an unopened session; completion is reported through
        // call.
        return session;
    }

    /**
     * Clears the token only when the session is not already closed, then calls update on the
     * singleton's observer.
     */
    public void close() {
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();


            Singaleton.getInstance().observer.update();

        }
    }

    /**
     * Both reauth variants show Login and Remove buttons; they differ only in the message.
     */
    private void reauth() {
        String message = "You need to login to " + mNetworkName + ".";
        reauth(true, message, "Login", "Remove");
    }

    private void reauthWithAssociatedAccount() {
        String message = "The " + mNetworkName + " account that you are currently logged in with does not match the " + mNetworkName + " account associated with your SocialLadder profile. Please logout and then attempt to login.";
        reauth(true, message, "Login", "Remove");
    }

    /**
     * For a stored network, the first button logs in again with UI and the second removes the
     * network; with allowRemove false, only an OK button is shown, and it also logs in. For a
     * network that is not stored, login with UI starts straight away.
     */
    private void reauth(boolean allowRemove, String message, final String buttonTitle, String cancelButtonTitle) {
        if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
            if (allowRemove) {
                View.OnClickListener clickListenerRetry = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSession(true);
                        dialogs.dismiss();
                    }
                };
                View.OnClickListener clickListenerRemove = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSocialNetwork();
                        dialogs.dismiss();

                    }
                };

                dialogs.showActionSheetDialog("", message, buttonTitle, clickListenerRetry, cancelButtonTitle, clickListenerRemove);
            } else {
                View.OnClickListener onClickListenerOK = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openSession(true);
                        dialogs.dismiss();

                    }
                };
                dialogs.showActionSheetDialogOK("", message, onClickListenerOK);

            }
        } else {
            openSession(true);
        }
    }


    /**
     * Shows the default hud, then reruns the chain on the current session without closing it.
     */
    public void doCheckInOperation() {
        Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);

        updateSocialNetwork();

    }

    /**
     * Resets the permission flag to "null" so the next add takes the first-time path, closes the
     * session and starts the server removal task.
     */
    public void removeSocialNetwork() {
        Utilities.putStringInPreferences(mActivity, "null", "didUpgradeToAddUserLikesPermissions");

        close();
        RemoveSocialNetworkFromServerAsyncTask removeTask = new RemoveSocialNetworkFromServerAsyncTask(mActivity, Utilities.getNetworkNameByPosition(mNetworkId), mNetworkId, false, false);
        removeTask.execute(new String[0]);

    }

    /**
     * Keeps any open session, so an already logged-in user goes straight to openComplete.
     */
    public void updateSocialNetwork() {
        addSocialNetwork(false);
    }
}
