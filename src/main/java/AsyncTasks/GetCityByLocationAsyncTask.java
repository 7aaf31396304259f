/*
 * Looks up the user's city in two chained phases against the main JSON endpoint. The list phase
 * (isOneCity false) downloads the cities list once and caches its "result" array under the
 * "cities" preference, then starts a fresh task in the single-city phase. The single-city phase
 * sends the last known latitude and longitude, stores the returned city on the profile object and
 * under the "city" preference, and then starts GetSendProfileAsyncTask without a dialog to upload
 * the profile. doInBackground signals its outcome to onPostExecute through the strings "Empty",
 * "NoNetwork" and "Fail", or else returns the raw JSON response.
 */
package AsyncTasks;

import BusinessObjects.ProfileSTRUC;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.LocationClient;
import com.garvolio.AddNeworksActivity;
import com.garvolio.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityByLocationAsyncTask extends AsyncTask<String, Integer, String> {
    /**
     * Activity used for preferences, toasts and network checks; it is also handed on to every
     * chained task.
     */
    Activity instance;
    /**
     * Borrowed from the activity's mLocationClient field, not created here; only MainActivity and
     * AddNeworksActivity supply one, and any other activity type leaves it null.
     */
    LocationClient locationClient;

    /**
     * Selects the phase: false fetches the city list, true resolves one city from the device
     * location.
     */
    boolean isOneCity = false;

    /**
     * Chained tasks are always built with isOneCity true, so a single-city task never loops back
     * to the list phase.
     */
    public GetCityByLocationAsyncTask(Activity Instance, boolean isOneCity) {
        this.instance = Instance;
        this.isOneCity = isOneCity;

        if (this.instance instanceof MainActivity) {
            MainActivity activityInstance=(MainActivity)this.instance;
            this.locationClient = activityInstance.mLocationClient;
        } else if (this.instance instanceof AddNeworksActivity) {
            AddNeworksActivity activityInstance=(AddNeworksActivity)this.instance;
            this.locationClient =activityInstance.mLocationClient;
        }
    }

    @Override
    protected void onPreExecute() {
        // The connection may still be pending when doInBackground runs; the single-city lookup is
        // then skipped, and onConnected starts it again.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    @Override
    protected String doInBackground(String... url) {
        // Stays "Empty" when the list phase finds cities already cached. onPostExecute then goes
        // straight to the single-city phase, so the list is fetched only while the preference is
        // empty. In the single-city phase it stays "Empty" while the client is not connected.
        String result = "Empty";
        if (Utilities.isNetworkAvailable(this.instance)) {
            try {
                // The cache check reads "cities" with an empty-string default, so a length below 1
                // means no list has been stored yet.
                if (!isOneCity && Utilities.getStringFromPreferences(instance, "", "cities").length() < 1) {
                    result = GetJSONResponce.getJsonResponce(instance, Utilities.getUrl(instance).getWebMainUrl(), createJSONObjectForCity());
                }
                else if(isOneCity && locationClient.isConnected()){
                 result = GetJSONResponce.getJsonResponce(instance, Utilities.getUrl(instance).getWebMainUrl(), createJSONObjectForCity());
                }
            } catch (Exception e) {
                // Every exception in either request becomes "Fail", and a user event is logged
                // under a name that depends on the phase.
                result = "Fail";
                e.printStackTrace();
                if(!isOneCity){
                    Utilities.logUserEvent(this.instance,"GETCITIES_FAILED",e.getMessage());
                }else {
                    Utilities.logUserEvent(this.instance,"GETCITYFORLOC_FAILED",e.getMessage());
                }
            }
        } else {
            // Offline devices skip both requests, so the cache is left untouched and no follow-up
            // task starts.
            result = "NoNetwork";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A cached list continues with the single-city lookup; in that phase "Empty" ends here.
        if (result.equals("Empty")) {
            if (!isOneCity)
                new GetCityByLocationAsyncTask(instance,true).execute();
        } else if (result.equals("NoNetwork")) {
            Toast.makeText(instance, "Check your internet connection", Toast.LENGTH_LONG).show();
        } else if (result.equals("Fail")) {
            Toast.makeText(instance, "Some error while getting city", Toast.LENGTH_LONG).show();
        } else if(result.equals("ProceedForOneCity"))
        {
            // A response body that equals this text exactly starts the single-city phase without
            // parsing anything.
            new GetCityByLocationAsyncTask(instance,true).execute();
        }else {
            try {
                // In the list phase "result" must be a JSON array, and in the single-city phase a
                // string; a missing key throws JSONException and the chain stops here.
                JSONObject resultObject = new JSONObject(result);
                if(!isOneCity){
                    Utilities.putStringInPreferences(instance,resultObject.getJSONArray("result").toString(),"cities");
                    new GetCityByLocationAsyncTask(instance,true).execute();
                }else{
                    Log.wtf("Single City Request Result: ", result);
                    ProfileSTRUC profileObject = Utilities.profileObject(instance);
                    profileObject.setaCity(resultObject.getString("result"));
                    Utilities.putStringInPreferences(instance, resultObject.getString("result"), "city");
                    // The city is saved in preferences before this upload, so
                    // GetSendProfileAsyncTask, which reads "city" from preferences first, sends
                    // the new value.
                    new GetSendProfileAsyncTask(instance, false).execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request envelope {"id":1,"method":…,"params":{"DeviceUUID":…}}; in the
     * single-city phase "lat" and "lon" are also added to params.
     */
    private JSONObject createJSONObjectForCity() {
        JSONObject mainObject = null, jsonObject;
        // These defaults are sent when no location can be read, for example when getLastLocation
        // returns null.
        double lat = 0.0, lon = 0.0;
        try {
            mainObject = new JSONObject();
            jsonObject = new JSONObject();

            mainObject.put("id", 1);
            jsonObject.put("DeviceUUID", Utilities.getUUID(instance));

            if (!isOneCity) {
                mainObject.put("method", Utilities.getCitiesMethod);
            } else {
                mainObject.put("method", Utilities.getCityByLocationMethod);

                try {
                    // Each coordinate calls getLastLocation separately, and any failure keeps the
                    // 0.0 default for the coordinate not yet read.
                    lat = locationClient.getLastLocation().getLatitude();
                    lon = locationClient.getLastLocation().getLongitude();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                jsonObject.put("lat", lat);
                jsonObject.put("lon", lon);
            }

            mainObject.put("params", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException this returns a partly filled envelope, or null if the exception
        // came before it was created.
        return mainObject;
    }
}
