/*
 * Uploads the user's profile to the profile URL as a JSON POST and optionally shows an "Updating"
 * spinner while it runs. The body combines the profile object, the "city" and "notification"
 * preferences, the app version and the singleton's last latitude and longitude. onPostExecute
 * shows a toast for "NoNetwork" and "Fail", and passes every result, status strings included, to
 * the negative-response logger.
 */
package AsyncTasks;

import BusinessObjects.ProfileSTRUC;
import BusinessObjects.Singaleton;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSendProfileAsyncTask extends AsyncTask<String, Integer, String> {
    Context instance;
    private ProgressDialog mSpinner;
    /**
     * Shared holder whose latitude and longitude are read on the background thread when the body
     * is built.
     */
    Singaleton singaleton = Singaleton.getInstance();

    /**
     * When true the spinner is created in onPreExecute and dismissed in onPostExecute; when false
     * mSpinner stays null.
     */
    boolean canshowDialog = false;

    public GetSendProfileAsyncTask(Context instance, boolean canshowDialog) {
        instance = this.instance = instance;
        canshowDialog = this.canshowDialog = canshowDialog;
    }

    @Override
    protected void onPreExecute() {
        if (this.canshowDialog) {
            // The spinner has no title bar and cannot be dismissed by touching outside it.
            mSpinner = new ProgressDialog(this.instance);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSpinner.setMessage("Updating");
            mSpinner.setCanceledOnTouchOutside(false);
            mSpinner.show();
        }
    }

    @Override
    protected String doInBackground(String... url) {
        String result;
        if (Utilities.isNetworkAvailable(instance)) {
            try {
                result = GetJSONResponce.getPostJsonResponce(this.instance, Utilities.getUrl(this.instance).getProfileUrl(), createJSONObject());
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
                // Only request exceptions are logged here, under ADDUPDATEUSERPROFILE_FAILED.
                Utilities.logUserEvent(this.instance,"ADDUPDATEUSERPROFILE_FAILED",e.getMessage());
            }
        } else {
            result = "NoNetwork";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.wtf("UpdateUserProfile4 Response: ", result);
        if (result.equals("NoNetwork")) {
            Toast.makeText(this.instance, "Check your internet connection", Toast.LENGTH_LONG).show();
        } else if (result.equals("Fail")) {
            Toast.makeText(this.instance, "Some error while uploading profile", Toast.LENGTH_LONG).show();
        }
        // Runs for every outcome, so "NoNetwork" and "Fail" also reach the logger with the same
        // event name.
        Utilities.logUserEventIfNegativeResponse(this.instance,"ADDUPDATEUSERPROFILE_FAILED",result);
        if (this.canshowDialog)
            mSpinner.dismiss();
    }

    private JSONObject createJSONObject() {
        JSONObject mainObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            ProfileSTRUC profileObject = Utilities.profileObject(this.instance);
            jsonObject.put("EmailAddress", profileObject.getEmail());
            jsonObject.put("UserName", profileObject.getName());

            // Prefer the city saved in preferences; fall back to the profile's city
            String city = Utilities.getStringFromPreferences(this.instance,"","city");
            // The profile's city is used only when the preference is empty or null.
            if(city==null || city.equals("")){
                city = profileObject.getaCity();
            }
            jsonObject.put("City", city);

            jsonObject.put("AppVersion", Utilities.getParsedAppVersion(this.instance));
            jsonObject.put("isGeoEnabled", profileObject.getIsGeoEnabled());
            // The preference defaults to "1"; a non-integer value throws NumberFormatException,
            // which this catch does not handle, so doInBackground turns it into "Fail".
            jsonObject.put("isNotificationEnabled", Integer.parseInt(Utilities.getStringFromPreferences(this.instance, "1", "notification")));
            jsonObject.put("LocationLat", singaleton.latitude);
            jsonObject.put("LocationLon", singaleton.longitude);
            mainObject.put("params", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.wtf("JSON PROFILE OBJECT SENT TO SERVER", mainObject.toString());
        // The request sends the inner params object itself; the envelope with the "params" key is
        // only logged.
        return jsonObject;
    }
}
