/*
 * Fetches the user's score from the server for the latitude and longitude held in the Singaleton,
 * optionally behind a progress dialog. The background step returns either the response body or a
 * "NoNetwork" or "Fail" sentinel. onPostExecute first checks the body for a ResponseCode of -1 and
 * records the "LoadScoreScreen" preference, then branches on the sentinels. On a usable body the
 * parsed score replaces Singaleton.ScoreObject and the stored profile, and a TransactionAsynctask
 * runs first when the server's last transaction ID is ahead of the stored one. Success is reported
 * through onCompleted, which subclasses override, and then to an ActivityScore host or the
 * SettingsFragment adapter.
 */
package AsyncTasks;

import BusinessObjects.JsonParser;
import BusinessObjects.Singaleton;

import TelleTor.SettingsFragment;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garvolio.ActivityScore;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInUpdateScoreAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Strong reference used for every network, preference and toast call; the weak reference below
     * is only consulted to decide whether the dialog may be shown or dismissed.
     */
    private Activity mActivityInstance;
    private WeakReference<Activity> contextWeakReference;
    Singaleton singaleton;
    Dialogs dialogs;
    private boolean mCanShowDialog;

    public CheckInUpdateScoreAsyncTask(Activity activityInstance, boolean canShowDialog) {
        mActivityInstance = activityInstance;
        contextWeakReference = new WeakReference<>(activityInstance);
        singaleton = Singaleton.getInstance();
        dialogs = new Dialogs(activityInstance);
        mCanShowDialog = canShowDialog;
    }

    public Activity getActivity() {
        return mActivityInstance;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only if the caller asked for it and the activity still exists and is
        // not finishing.
        if (mCanShowDialog && contextWeakReference.get() != null && !contextWeakReference.get().isFinishing()) {
            dialogs.showProgressDialog(Utilities.getAppLabel(mActivityInstance), "Updating Score...");
        }
    }

    @Override
    protected String doInBackground(String... url) {


        // "NoNetwork" and "Fail" are sentinel results checked in onPostExecute, where an empty
        // result (a failed request) counts as "Fail"; any other value is the server's JSON body.
        String result = "NoNetwork";
        if (Utilities.isNetworkAvailable(mActivityInstance)) {

            try {
                // Coordinates are read from the shared Singaleton when the task runs, so they must
                // be set before execute is called.
                result = GetJSONResponce.getJsonResponce(mActivityInstance, Utilities.getUrl(mActivityInstance).getScoreUrl(Double.toString(singaleton.latitude), Double.toString(singaleton.longitude)), null);
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
        }


        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.wtf("CHECK IN UPDATE SCORE ", result);
        boolean serverError = false;


        try {
            // The sentinel strings are not JSON objects, so for them this throws and the catches
            // below swallow it, leaving the preference untouched; the second block then handles
            // them.
            JSONObject jsonObjectMain = new JSONObject(result);
            // A ResponseCode of -1 sets the flag to "false", shows the server message and reports
            // onCompleted(false). The block below then only dismisses the progress dialog.
            if (jsonObjectMain.has("ResponseCode") && jsonObjectMain.getInt("ResponseCode") == -1) {
                serverError = true;
                Utilities.putStringInPreferences(mActivityInstance, "false", "LoadScoreScreen");

                final Dialogs dialogs = new Dialogs(mActivityInstance);
                dialogs.showActionSheetDialogOK(Utilities.getAppLabel(mActivityInstance), jsonObjectMain.getString("ResponseMessage"),

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogs.dismiss();

                            }
                        });

                onCompleted(false);


            } else {
                Utilities.putStringInPreferences(mActivityInstance, "true", "LoadScoreScreen");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The branches are exclusive: no network, a failed or empty response, or a parsable
            // body that was not a server error; a ResponseCode -1 body skips all three.
            if (result.equals("NoNetwork")) {
                {

                    try {
                        Toast.makeText(mActivityInstance, "Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                onCompleted(false);

            } else if (result.equals("Fail") || result.isEmpty())
            {
                try {
                    Toast.makeText(mActivityInstance, "Some error while deleting network!", Toast.LENGTH_LONG).show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                onCompleted(false);
            } else if (!serverError) {


                // The parsed score becomes shared state and is copied into the stored profile
                // before its transaction ID is compared.
                Singaleton.getInstance().ScoreObject = new JsonParser().parseScoreData(result, mActivityInstance);

                Utilities.setProfileData(mActivityInstance, Singaleton.getInstance().ScoreObject);
                // Example: a server ID of 12 against a stored 10 starts a transaction download,
                // and completion waits for it; an equal or lower ID completes at once.
                if (Singaleton.getInstance().ScoreObject.getLastTransactionID() > Utilities.getLastTransactionID(mActivityInstance)) {
                    TransactionAsynctask transTask = new TransactionAsynctask(mActivityInstance) {
                        @Override
                        protected void onCompleted(boolean success) {
                            transactionsSyncComplete();
                        }
                    };
                    transTask.execute();
                } else {
                    transactionsSyncComplete();
                }

            }

            // Uses the same condition as onPreExecute, so a dialog is only dismissed when one
            // could have been shown.
            if (mCanShowDialog && contextWeakReference.get() != null && !contextWeakReference.get().isFinishing()) {
                dialogs.dismiss();
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Reports success to the subclass first, then notifies the host: an ActivityScore takes
     * priority, otherwise the static SettingsFragment instance's adapter if both are set.
     */
    private void transactionsSyncComplete() {
        onCompleted(true);
        try {
            if (mActivityInstance instanceof ActivityScore){
                (((ActivityScore) mActivityInstance)).checkInUpdateScoreComplete();
            } else if ((SettingsFragment.settingsInstance != null) && (SettingsFragment.settingsInstance.networkAdapter != null)) {
                SettingsFragment.settingsInstance.networkAdapter.checkInUpdateScoreComplete();
            }

        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }  catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Default does nothing; it receives false on ResponseCode -1, no network or a failed request,
     * and true after the transaction sync.
     */
    protected void onCompleted(boolean dataFound) {
    }
}
