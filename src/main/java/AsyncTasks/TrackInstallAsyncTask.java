/*
 * Reports an app install to the server in the background and stores any gift code, gift prompt
 * message and referral key it returns in preferences. doInBackground picks between a keyed and an
 * unkeyed install-tracker URL, parses the reply and saves the three values. It returns the body or
 * a "NoNetwork" or "Fail" marker. onPostExecute parses the body again, saves the same values a
 * second time on the UI thread, and passes the success flag and server message to the overridable
 * onCompleted. Unlike the switch-profile task, a parse error in onPostExecute still reaches
 * onCompleted, with false.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInstallAsyncTask extends AsyncTask<String, Integer, String>
{
    private Context mContext;
    private Dialogs mDialogs;
    /**
     * Key that is passed into the keyed install-tracker URL; the unkeyed URL does not use it.
     */
    private String mTrackingKey;

    public TrackInstallAsyncTask(Context context,String trackingKey)
    {
        this.mContext = context;
        mTrackingKey = trackingKey;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url)
    {
        boolean networkAvailable = Utilities.isNetworkAvailable(mContext);
        JSONObject aJsonObj;
        String result = "";
        try
        {
            if (networkAvailable)
            {

                // Use the tracking key only when an install tracker value has been stored
                if(Utilities.getStringFromPreferences(mContext,"null","installtracker")!="null")
                {
                    result = GetJSONResponce.getPostJsonResponce(mContext,Utilities.getUrl(mContext).getInstallTrackerUrl(mTrackingKey),null);
                    // A reply that is not a JSON object throws here, and the catch below turns the
                    // whole result into "Fail", so none of the values are stored.
                    aJsonObj = new JSONObject(result);

                }else
                {
                    result = GetJSONResponce.getPostJsonResponce(mContext,Utilities.getUrl(mContext).getInstallTrackerUrlNoParams(),null);
                    aJsonObj = new JSONObject(result);

                }

                // Each value is stored only when its key is present, so a value saved by an
                // earlier run is kept when the server omits it.
                if (aJsonObj.has("GiftCode"))
                {
                    Utilities.putStringInPreferences(mContext,aJsonObj.getString("GiftCode"),"giftCode");
                }
                if (aJsonObj.has("GiftPromptMessage"))
                {
                    Utilities.putStringInPreferences(mContext,aJsonObj.getString("GiftPromptMessage"),"giftPromptMessage");

                }
                if (aJsonObj.has("ReferralKey"))
                {
                    Utilities.putStringInPreferences(mContext,aJsonObj.getString("ReferralKey"),"referralKey");

                }

            }
            else
            {
                result = "NoNetwork";
            }
        }
        catch (Exception e)
        {
            // Any failure, including one in the preference writes, replaces whatever body was
            // already received with "Fail".
            result = "Fail";
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {

        Log.wtf("TRACK INSTALL",result);
        JSONObject aJSONObject;
        try
        {
            // A marker, or "" from a failed request, is read as an empty object.
            aJSONObject = new JSONObject(result.startsWith("{") ? result : "{}");

            // Success requires a ResponseCode, so this test also sends the markers and any reply
            // without that field to the else branch.
            if (aJSONObject.has("ResponseCode"))
            {

                int responseCode = aJSONObject.getInt("ResponseCode");
                String responseMessage = null;
                // A missing or JSON-null ResponseMessage leaves the message null for onCompleted.
                if (aJSONObject.has("ResponseMessage") &&
                        !aJSONObject.isNull("ResponseMessage"))
                {
                    responseMessage = aJSONObject.getString("ResponseMessage");
                }
                // These writes repeat the ones made in doInBackground, with the same values taken
                // from the same body.
                if(aJSONObject.has("GiftCode"))
                {
                    Utilities.putStringInPreferences(mContext,aJSONObject.getString("GiftCode"),"giftCode");
                }
                if(aJSONObject.has("GiftPromptMessage"))
                {
                    Utilities.putStringInPreferences(mContext,aJSONObject.getString("GiftPromptMessage"),"giftPromptMessage");
                }
                if(aJSONObject.has("ReferralKey"))
                {
                    Utilities.putStringInPreferences(mContext,aJSONObject.getString("ReferralKey"),"referralKey");

                }
                // A code of 1 passes true, and 0 or below passes false, together with the server
                // message.
                onCompleted((responseCode > 0) ? true : false, responseMessage);
            }
            else
            {
                if (result.equals("NoNetwork"))
                {
                    Toast.makeText(mContext, "Check your internet connection",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, "Some error while refreshing a reward.", Toast.LENGTH_LONG)
                            .show();
                }
                onCompleted(false,null);
            }
        }
        catch (JSONException e1)
        {
            // A non-numeric ResponseCode, for example, makes getInt throw and lands here, which
            // still reports failure with no message.
            onCompleted(false,null);
            e1.printStackTrace();
        }
        catch (Exception e)
        {
            onCompleted(false,null);
            e.printStackTrace();
        }
    }


    /**
     * Empty hook on the UI thread; overriding it is how callers learn the outcome and the server
     * message.
     */
    protected void onCompleted(boolean isSuccess, String message)
    {

    }


}
