/*
 * Sends one analytics event to the main JSON endpoint as a "LogUserEvent2" call, carrying the
 * device UUID and the event name as TransactionType. Each constructor can attach either an error
 * text or a string map, and both travel as a JSON string in "ParamJSONDict". The outcome (the
 * response, an exception message or "Device is offline") is only written to the log in
 * onPostExecute, and nothing is retried.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.SocialLadderUrls;
import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUserEvents extends AsyncTask<Object, Void, String> {

    private Context mContext;
    private SocialLadderUrls mSocialLadderUrls;
    /**
     * Sent as TransactionType, for example "GETCITIES_FAILED" from the city lookup.
     */
    private String mEventText;
    private String mErrorText;
    /**
     * Only the map constructor sets this, and only the error constructor sets mErrorText, so at
     * most one of them is non-null.
     */
    private HashMap<String,String> mEventBundle;

    public LogUserEvents(Context context,String eventText){
        this.mContext = context;
        this.mSocialLadderUrls = new SocialLadderUrls(this.mContext);
        this.mEventText = eventText;
    }

    public LogUserEvents(Context context,String eventText,HashMap<String,String> eventBundle){
        this.mContext = context;
        this.mSocialLadderUrls = new SocialLadderUrls(this.mContext);
        this.mEventText = eventText;
        this.mEventBundle = eventBundle;
    }

    public LogUserEvents(Context context,String eventText, String errorText){
        this.mContext = context;
        this.mSocialLadderUrls = new SocialLadderUrls(this.mContext);
        this.mEventText = eventText;
        this.mErrorText = errorText;
    }

    @Override
    protected String doInBackground(Object... params) {

        String postResult;
        if(!Utilities.isNetworkAvailable(mContext)){
           postResult= "Device is offline";
        }
        else {
            try {
                // The params passed to execute are ignored; everything comes from the constructor
                // fields.
                postResult = GetJSONResponce.getJsonResponce(mContext,mSocialLadderUrls.getWebMainUrl(), getUserEventJson());
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure the exception message itself becomes the logged status, and it may be
                // null.
                postResult=ex.getMessage();
            }
        }

        return postResult;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.wtf("LOG_USER_EVENTS - Status: ",result);
    }

    private JSONObject getUserEventJson(){
        JSONObject jsonObjectMain = new JSONObject();
        try {

            // The id here is the string "1", while the city lookup sends the number 1.
            jsonObjectMain.put("id","1");
            jsonObjectMain.put("method","LogUserEvent2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectParam = new JSONObject();
        try {
            jsonObjectParam.put("DeviceUUID", Utilities.getUUID(mContext));
            jsonObjectParam.put("TransactionType",this.mEventText);
            if (this.mErrorText != null) {
                HashMap<String, String> paramJSONDict = new HashMap<>();
                paramJSONDict.put("Error", this.mErrorText);
                // The error appears twice: as a top-level "Error" field and inside ParamJSONDict
                // as a string, so "timeout" is sent as the text {"Error":"timeout"}.
                jsonObjectParam.put("Error",this.mErrorText);
                jsonObjectParam.put("ParamJSONDict",new JSONObject(paramJSONDict).toString());
            }
            if (this.mEventBundle != null) {
                // If set, the map is stored under ParamJSONDict, the same key the error branch
                // uses.
                jsonObjectParam.put("ParamJSONDict",new JSONObject(this.mEventBundle).toString());
            }
            jsonObjectMain.put("params",jsonObjectParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException the envelope may be missing "params" or some of its fields, and it
        // is still sent.
        return jsonObjectMain;

    }
}
