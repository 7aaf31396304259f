/*
 * Redeems a gift code by POSTing to a URL built from the code, with no body. The parsed response
 * is reported through the overridable onCompleted hook as a success flag and a message: success
 * means a "ResponseCode" above zero. Unparseable or incomplete responses report false with a null
 * message.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeAsyncTask extends AsyncTask<String, Integer, String> {
    private Activity mActivityInstance;
    private Dialogs mDialogs;
    /**
     * Only passed to getGiftCodeUrl, so it travels in the URL rather than in a body.
     */
    private String mGiftCode;

    public GiftCodeAsyncTask(Activity instance, String giftCode){
        this.mActivityInstance = instance;
        this.mDialogs=new Dialogs(this.mActivityInstance);
        this.mGiftCode=giftCode;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... url) {
        String result;
        if (Utilities.isNetworkAvailable(mActivityInstance)) {
            try {
                result = GetJSONResponce.getPostJsonResponce(mActivityInstance, Utilities.getUrl(mActivityInstance).getGiftCodeUrl(mGiftCode),null);
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
        } else {
            result = "NoNetwork";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Logs the raw result, including the "NoNetwork" and "Fail" status strings.
        Log.wtf("POST GIFT CODE",result);

        try {
            // The status strings are not JSON, so they throw here and reach the JSONException
            // catch, which reports failure without a toast.
            JSONObject jsonResult = new JSONObject(result);

            if (jsonResult.has("ResponseCode")) {
                int responseCode = jsonResult.getInt("ResponseCode");
                String responseMessage = jsonResult.getString("ResponseMessage");
                // A code of 1 reports true, while 0 or -1 reports false; a missing
                // "ResponseMessage" throws and is reported as false with a null message.
                onCompleted(responseCode <=0? false : true,responseMessage);
            }
            else {
                if (result.equals("NoNetwork")) {
                    Toast.makeText(this.mActivityInstance, "Check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.mActivityInstance, "Some error while refreshing a reward.", Toast.LENGTH_LONG).show();
                }
                // A JSON object without "ResponseCode" is shown a toast and then reported as a
                // failure.
                onCompleted(false,null);
            }
        }
        catch(JSONException ex){
            onCompleted(false,null);
            ex.printStackTrace();
        }
        catch(Exception ex){
            onCompleted(false,null);
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread; it receives a message only when the response has both ResponseCode
     * and ResponseMessage.
     */
    protected void onCompleted(boolean success,String message){

    }
}
