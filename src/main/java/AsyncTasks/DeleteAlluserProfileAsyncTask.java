/*
 * Asks the server to delete the user's profile, behind an optional non-cancelable progress dialog.
 * The background step returns the response body or a "NoNetwork" or "Fail" sentinel, and
 * onPostExecute shows a toast for either sentinel. A body with a non-empty ResponseMessage is
 * shown in a dialog and handling stops there. Otherwise, including when the body is not JSON, a
 * RemoveSocialNetworkFromServerAsyncTask is started with an empty string, zero and two true flags.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAlluserProfileAsyncTask extends AsyncTask<String, Integer, String> {
    Activity instance;
    boolean canShowDialog = false;
    private ProgressDialog mProgress;

    public DeleteAlluserProfileAsyncTask(Activity Instance, boolean canShowDialog) {
        this.instance = Instance;
        this.canShowDialog = canShowDialog;
        // The dialog is built even when canShowDialog is false, but it is only shown and dismissed
        // when that flag is true.
        mProgress = new ProgressDialog(Instance);
        mProgress.setCancelable(false);
    }


    @Override
    protected void onPreExecute() {

        if (canShowDialog) {
            mProgress.setMessage("Deleting");
            mProgress.show();
        }
    }

    @Override
    protected String doInBackground(String... url) {


        String result = "NoNetwork";
        if (Utilities.isNetworkAvailable(instance)) {

            try {
                result = GetJSONResponce.getDeleteJsonResponce(Utilities.getUrl(instance).getDeleteMeUrl());
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject jsonObject;

        if (result.equals("NoNetwork")) {

            Toast.makeText(instance, "Check your internet connection", Toast.LENGTH_LONG).show();

        } else if (result.equals("Fail")) {

            Toast.makeText(instance, "Some error while deleting network!", Toast.LENGTH_LONG).show();

        } else {
            try {
                jsonObject = new JSONObject(result);
                // Any non-empty message is treated as the final outcome, so the follow-up task is
                // not started; the progress dialog is dismissed here because the early return
                // skips the dismissal at the end.
                if (jsonObject.has("ResponseMessage") && (jsonObject.getString("ResponseMessage").length() > 0)) {
                    final Dialogs dialogs = new Dialogs(instance);
                    dialogs.showActionSheetDialogOK(
                            Utilities.getAppLabel(instance),
                            jsonObject.getString("ResponseMessage"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogs.dismiss();
                                }
                            });

                    if (canShowDialog) {
                        mProgress.dismiss();
                    }
                    return;
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Reached when the body has no message or is not JSON, since a JSONException is only
            // logged and the flow continues.
            RemoveSocialNetworkFromServerAsyncTask async = new RemoveSocialNetworkFromServerAsyncTask(instance, "", 0, true, true);
            async.execute();
        }

        if (canShowDialog) {
            mProgress.dismiss();
        }
    }
}
