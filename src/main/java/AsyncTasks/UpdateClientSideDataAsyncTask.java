/*
 * Fetches the user's score profile from the server and brings local data in line with it: the
 * profile is saved, missing transactions are pulled, and the stored social networks are reconciled
 * with the server's list. onPreExecute may show a progress dialog, and doInBackground returns the
 * body or a "NoNetwork" or "Fail" marker. onPostExecute parses a positive response into the shared
 * Singaleton score object. When the server reports a newer last transaction, a
 * TransactionAsynctask runs first and network reconciliation waits for its onCompleted; otherwise
 * reconciliation runs at once. Each path ends in the overridable onCompleted.
 */
package AsyncTasks;

import BusinessObjects.JsonParser;
import BusinessObjects.NetworkSTRUC;
import BusinessObjects.ScoreSTRUC;
import BusinessObjects.Singaleton;

import DatabaseAccess.MyDatabaseHelper;
import DatabaseAccess.SLDataModel;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateClientSideDataAsyncTask extends AsyncTask<String, Integer, String>
{
    private Activity mActivityInstance;
    private Dialogs mDialogs;
    private boolean mCanShowDialog;
    /**
     * Used to check that the activity is still alive before the dialog is shown or dismissed; the
     * strong field above is used for everything else.
     */
    private WeakReference<Activity> mContextWeakReference;


    public UpdateClientSideDataAsyncTask(Activity activityInstance, boolean canShowDialog)
    {
        this.mActivityInstance = activityInstance;
        mContextWeakReference = new WeakReference<>(mActivityInstance);
        mDialogs = new Dialogs(mActivityInstance);
        mCanShowDialog = canShowDialog;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is shown only when it was requested and the activity is not finishing, so a
        // background refresh can run without it.
        if (mCanShowDialog && mContextWeakReference.get() != null && !mContextWeakReference
                .get().isFinishing())
        {
            mDialogs.showProgressDialog(Utilities.getAppLabel(mActivityInstance), "Updating Data...");
        }
    }

    @Override
    protected String doInBackground(String... url)
    {
        String result = "";
        if (Utilities.isNetworkAvailable(mActivityInstance))
        {
            try
            {
                // This is a GET with no body, and any exception becomes "Fail".
                result = GetJSONResponce.getGetJsonResponce(mActivityInstance, Utilities.getUrl(mActivityInstance).getCheckInUpdateScoreUrl());
            }
            catch (Exception e)
            {
                result = "Fail";
                e.printStackTrace();
            }
        }
        else
        {
            result = "NoNetwork";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {

        Log.wtf("UPDATE CLIENT SIDE DATA", result);
        JSONObject aJSONObject;
        try
        {
            // A marker, or "" from a failed request, is read as an empty object.
            aJSONObject = new JSONObject(result.startsWith("{") ? result : "{}");
            if (aJSONObject.has("ResponseCode"))
            {
                final int responseCode = aJSONObject.getInt("ResponseCode");

                // Only a positive code parses the profile, and the parser reads the same body a
                // second time.
                if (responseCode > 0)
                {
                    Singaleton.getInstance().ScoreObject = new JsonParser().parseScoreData(result,
                            mActivityInstance);

                    Utilities.setProfileData(mActivityInstance, Singaleton.getInstance().ScoreObject);

                    // Example: a server last ID of 120 against a local 100 starts a transaction
                    // download first, while 100 against 100 goes straight to network
                    // reconciliation.
                    if (Singaleton.getInstance().ScoreObject.getLastTransactionID() > Utilities
                            .getLastTransactionID(mActivityInstance))
                    {
                        TransactionAsynctask aTask = new TransactionAsynctask(mActivityInstance)
                        {

                            @Override
                            protected void onCompleted(boolean isSuccess)
                            {
                                // isSuccess is ignored, so networks are reconciled even when the
                                // transaction download failed.
                                transactionsSyncComplete(responseCode);
                            }


                        };
                        aTask.execute();
                    }
                    else
                    {
                        transactionsSyncComplete(responseCode);
                    }
                }
                else
                {
                    // In this branch responseCode is 0 or less, so false is always passed.
                    onCompleted((responseCode > 0) ? true : false);
                }
            }
            else
            {
                // Only the exact "NoNetwork" marker gets the connection toast; every other body
                // without a ResponseCode gets the error toast.
                if (result.equals("NoNetwork"))
                {
                    Toast.makeText(mActivityInstance, "Check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mActivityInstance, "Some error while requesting to switch profiles.", Toast.LENGTH_LONG)
                            .show();
                }
                onCompleted(false);
            }

            // The dialog is dismissed as soon as this point is reached, which on the transaction
            // path is before the download and reconciliation have finished.
            if (mCanShowDialog && mContextWeakReference.get() != null && !mContextWeakReference
                    .get().isFinishing())
            {
                mDialogs.dismiss();
            }


        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    Transactions sync complete, now compare networks list, both client and server side
     */
    private void transactionsSyncComplete(final int responseCode)
    {
        // Reads the profile that onPostExecute parsed into the Singaleton. If it is null, nothing
        // is reconciled, but onCompleted still runs.
        ScoreSTRUC serverProfile = Singaleton.getInstance().ScoreObject;
        if (serverProfile != null)
        {
            MyDatabaseHelper db = new MyDatabaseHelper(mActivityInstance);
            ArrayList<NetworkSTRUC> dataBaseNetworkList = db.getSocialNetworksList();
            // The list is read once and the helper is closed; each insert or delete below opens
            // and closes its own helper.
            db.closeDatabase();

            /*
            networks present on the server but not on the client are inserted into the client database
            */
            ArrayList<NetworkSTRUC> serverNetworkList = serverProfile.getScoreNetworkList();
            for (int i = 0; i < serverNetworkList.size(); i++)
            {
                NetworkSTRUC network = serverNetworkList.get(i);
                // Networks are matched on name and user ID together, so the same network with a
                // different user counts as new.
                if (!Utilities.exists(network.getNetworkName(), network.getUserId(),
                        dataBaseNetworkList))
                {
                    SLDataModel sLDataModel = new SLDataModel();
                    sLDataModel.copy(network);
                    MyDatabaseHelper db1 = new MyDatabaseHelper(mActivityInstance);
                    db1.insertOrUpdateNetworkData(sLDataModel);
                    db1.closeDatabase();
                    // Marks the network active under a preference key made of "isActive" and its
                    // network ID, then stores its access token and expiry.
                    Utilities.putStringInPreferences(mActivityInstance, "yes", "isActive" +
                            network.getNetworkId());
                    Utilities.updateAccessToken(mActivityInstance, sLDataModel.getNetworkId(),
                            network.getAccesToken(), network.getTokenExpireDate());
                    // Flags on the shared Singaleton that at least one network was added during
                    // this sync.
                    Singaleton.getInstance().didAddNetwork = true;
                }
            }

            /*
            networks present on the client but not on the server are removed from the client database
            */
            for (int i = 0; i < dataBaseNetworkList.size(); i++)
            {
                NetworkSTRUC network = dataBaseNetworkList.get(i);
                // This loop walks the list read before the inserts, so networks just added above
                // are not revisited.
                if (!Utilities.exists(network.getNetworkName(), network.getUserId(), serverNetworkList))
                {
                    //network is present in client but not on server, remove from client
                    Utilities.putStringInPreferences(mActivityInstance, "no", "isActive" +
                            network.getNetworkId());
                    MyDatabaseHelper db1 = new MyDatabaseHelper(mActivityInstance);
                    db1.deleteNetworkTransactions(network.getNetworkName());
                    db1.closeDatabase();
                    // The stored network ID is parsed as the position to delete, so it has to be
                    // numeric or parseInt throws.
                    Utilities.deleteSocialNetworkAtPosition(mActivityInstance, Integer.parseInt
                            (network.getNetworkId()));
                }
                else if (serverProfile.getResetTransactions().equals("true"))
                {
                    MyDatabaseHelper db1 = new MyDatabaseHelper(mActivityInstance);
                    db1.deleteNetworkTransactions(network.getNetworkName());
                    db1.closeDatabase();
                }
            }
        }

        // This method is reached only from the positive branch of onPostExecute, so it always
        // passes true.
        onCompleted((responseCode > 0) ? true : false);
    }


    /**
     * Empty UI-thread hook. dataFound is true only after a positive response has been fully
     * reconciled.
     */
    protected void onCompleted(boolean dataFound)
    {

    }


}
