package AsyncTasks;

import MelleFen.DataTransmit;
import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two stages: DataTransmit fetches the JSON, then ProcessData parses it off the UI thread and
 * hands the map to onCompleted.
 */
public abstract class GetChallengesList {

    /**
     * One map is reused across calls and cleared only when a response parses OK. After a failure,
     * onCompleted is not called and the result is shown as a toast.
     */
    private HashMap<String, Object> hashMapData;
    private Context context;
    private Dialogs dialogs;

    public GetChallengesList(Context context){
        hashMapData = new HashMap<String, Object>();
        this.context = context;
        dialogs = new Dialogs(context);
    }

    public void execute(String url){
        //send request to server and await response
        new DataTransmit(context) {
            @Override
            protected void onCompleted(String json) {
                //process data after downloading on a background thread
                new ProcessData().execute(json);
            }
        }.requestJasonObject(url, "ChallengeRefresh");
    }

    protected abstract void onCompleted(HashMap<String, Object> data);

    private class ProcessData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            //show progress dialog
            dialogs.showProgressDialog(Utilities.getAppLabel(context), "Processing Data...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Requires exactly one argument, the JSON received from DataTransmit.
            return parseJson(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            //dismiss dialog
            dialogs.dismiss();
            //hand the parsed data to the caller
            if (result.equals("OK"))
                onCompleted(hashMapData);
            else
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }

        private String parseJson(String json) {
            String parseResult;
            JSONObject jsonObjectMain, jsonObjectChallenge;
            try {
                jsonObjectMain = new JSONObject(json);
                parseResult = Utilities.getJsonResponse(jsonObjectMain);
                if(parseResult.equals("OK")){
                    // A missing "Challenge" object throws here, and the exception message becomes
                    // the result.
                    jsonObjectChallenge = jsonObjectMain.getJSONObject("Challenge");
                    hashMapData.clear();
                    Utilities.setChallenge(hashMapData, jsonObjectChallenge);
                    parseResult = "OK";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                parseResult = e.getMessage();
            }
            return parseResult;
        }
    }
}
