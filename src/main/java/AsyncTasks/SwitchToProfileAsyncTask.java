/*
 * Asks the server to switch profiles on a background thread, then shows the server's message in a
 * dialog and reports success through onCompleted. doInBackground returns either the response body
 * or one of the markers "NoNetwork" and "Fail". onPostExecute tells these apart by whether the
 * text parses to an object with a ResponseCode. Callers override onCompleted to react to the
 * outcome.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchToProfileAsyncTask extends AsyncTask<String, Integer, String>
{
    private Activity mActivityInstance;
    private Dialogs mDialogs;


    public SwitchToProfileAsyncTask(Activity activityInstance)
    {
        this.mActivityInstance = activityInstance;
        // The dialog helper is created here, on the thread that builds the task, and is reused for
        // the result dialog.
        mDialogs = new Dialogs(mActivityInstance);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url)
    {
        String result = "";
        if (Utilities.isNetworkAvailable(mActivityInstance))
        {
            try
            {


                // The url arguments passed to execute are ignored, and the request always posts to
                // the switch-profile URL with a null body. Any exception here becomes the "Fail"
                // marker.
                result = GetJSONResponce.getPostJsonResponce(mActivityInstance,Utilities.getUrl(mActivityInstance).getSwitchToProfileUrl(),null);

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

        Log.wtf("SWITCH TO PROFILE",result);
        JSONObject aJSONObject;
        try
        {
            // A marker, or "" from a failed request, is read as an empty object.
            aJSONObject = new JSONObject(result.startsWith("{") ? result : "{}");
            if (aJSONObject.has("ResponseCode"))
            {
                // A positive code counts as success: 1 reports true, while 0 or -1 report false.
                // If ResponseMessage is absent, getString throws, the catch below only logs it,
                // and onCompleted is not called.
                final int responseCode = aJSONObject.getInt("ResponseCode");
                mDialogs.showActionSheetDialogOK(Utilities.getAppLabel(mActivityInstance),
                        aJSONObject.getString("ResponseMessage"), new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                mDialogs.dismiss();
                            }
                        });
                onCompleted((responseCode > 0) ? true : false);

            }
            else
            {
                // Without a ResponseCode, only the exact "NoNetwork" marker gets the connection
                // toast. "Fail", an empty body and any JSON lacking the field all get the generic
                // error toast.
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


    /**
     * Empty hook that runs on the UI thread once the outcome is known; subclasses override it.
     */
    protected void onCompleted(boolean isSuccess)
    {

    }


}
