/*
 * Loads challenge data from the challenge URL, with an optional path extension taken from the
 * first execute argument, behind an optional progress dialog. onPostExecute parses the body and
 * routes it to one hook: onChallengeListParsed for a ChallengeList array, onChallengeParsed for a
 * single Challenge, or onNoData for a ResponseCode of 0. The finally block dismisses the dialog
 * when one may have been shown, shows a toast when no hook succeeded, and calls onCompleted with
 * that outcome. Subclasses override the empty hooks to receive the data.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChallengeDataAsyncTask extends AsyncTask<String, Integer, String> {
    private Activity mActivity;
    private WeakReference<Activity> mContextWeakReference;
    private Dialogs mDialogs;
    private boolean mShowDialog;

    public GetChallengeDataAsyncTask(Activity activity, boolean showDialog) {
        mActivity = activity;
        mContextWeakReference = new WeakReference<>(activity);
        mDialogs = new Dialogs(activity);
        mShowDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowDialog && mContextWeakReference.get() != null && !mContextWeakReference.get().isFinishing()) {
            mDialogs.showProgressDialog(Utilities.getAppLabel(mActivity), "Loading...");
        }
    }

    @Override
    protected String doInBackground(String... urlExtensions) {
        String result;

        if (Utilities.isNetworkAvailable(mActivity)) {
            try {
                String urlExtension;
                // With no arguments the extension is null, and getChallengeUrl receives that null.
                if (urlExtensions.length > 0) {
                    urlExtension = urlExtensions[0];
                } else {
                    urlExtension = null;
                }
                result = GetJSONResponce.getGetJsonResponce(mActivity, Utilities.getUrl(mActivity).getChallengeUrl(urlExtension));
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
        } else {
            // "Fail" and "NoNetwork" do not parse as JSON objects, leaving isSuccess false, so the
            // finally block shows the connection toast for "NoNetwork" and "Error loading" for
            // everything else.
            result = "NoNetwork";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject jsonResult;

        /* Tells if the task was successful in finding data */
        boolean isSuccess = false;

        try {
            jsonResult = new JSONObject(result);

            // isNull also treats an explicit JSON null as missing, so a null ResponseCode counts
            // as failure.
            if (!jsonResult.isNull("ResponseCode")) {
                int responseCode = jsonResult.getInt("ResponseCode");
                if (responseCode > 0) {
                    // ChallengeList wins when both keys are present; a positive code with neither
                    // leaves isSuccess false and the error toast appears.
                    if (!jsonResult.isNull("ChallengeList")) {
                        List<HashMap<String, Object>> challengeList = new ArrayList<>();
                        JSONArray jsonObjectChallengeList = jsonResult.getJSONArray("ChallengeList");
                        // Each element fills a fresh map via Utilities.setChallenge; an empty
                        // array still delivers an empty list and counts as success, while an
                        // element that is not an object throws and no list is delivered.
                        for (int index = 0; index < jsonObjectChallengeList.length(); index++) {
                            HashMap<String, Object> challenge = new HashMap<>();
                            JSONObject jsonObjectChallenge = jsonObjectChallengeList.getJSONObject(index);
                            Utilities.setChallenge(challenge, jsonObjectChallenge);
                            challengeList.add(challenge);
                        }
                        // The hook runs before isSuccess is set, so if it throws, the catch leaves
                        // isSuccess false and the error toast appears.
                        onChallengeListParsed(challengeList);
                        isSuccess = true;
                    } else if (!jsonResult.isNull("Challenge")) {
                        HashMap<String, Object> challenge = new HashMap<>();
                        JSONObject jsonObjectChallenge = jsonResult.getJSONObject("Challenge");
                        Utilities.setChallenge(challenge, jsonObjectChallenge);
                        onChallengeParsed(challenge);
                        isSuccess = true;
                    }
                } else if (responseCode == 0) {
                    // Each of the three fields may be missing or null and is then passed on as
                    // null; a negative code reaches no branch and counts as failure.
                    String noDataBackground = null, noDataImageUrl = null, noDataMessage = null;

                    if (!jsonResult.isNull("NoDataBackground")) {
                        noDataBackground = jsonResult.getString("NoDataBackground");
                    }

                    if (!jsonResult.isNull("NoDataImageURL")) {
                        noDataImageUrl = jsonResult.getString("NoDataImageURL");
                    }

                    if (!jsonResult.isNull("NoDataMessage")) {
                        noDataMessage = jsonResult.getString("NoDataMessage");
                    }
                    onNoData(noDataBackground, noDataImageUrl, noDataMessage);
                    isSuccess = true;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mShowDialog && mContextWeakReference.get() != null && !mContextWeakReference.get().isFinishing()) {
                mDialogs.dismiss();
            }

            if (!isSuccess) {
                if (result.equals("NoNetwork")) {
                    Toast.makeText(mActivity, "Check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "Error loading", Toast.LENGTH_LONG).show();
                }
            }

            onCompleted(isSuccess);
        }
    }

    protected void onChallengeListParsed(List<HashMap<String, Object>> inputChallengeList) {
    }

    protected void onChallengeParsed(HashMap<String, Object> inputChallenge){
    }

    protected void onNoData(String noDataBackground, String noDataImageURL, String noDataMessage){
    }

    protected void onCompleted(boolean dataFound) {
    }
}
