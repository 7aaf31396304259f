/*
 * Fetches a refreshed copy of one reward with a GET to that reward's own RewardRefreshURL and
 * writes it into the caller's reward map. On a positive ResponseCode, onPostExecute starts at the
 * first entry of RewardList and walks down through the first child of each ChildList to a leaf. It
 * passes that leaf to Utilities.setReward together with mReward. Subclasses learn the outcome
 * through onCompleted(dataFound, rewardMessage), which carries the text of the ResponseMessage
 * object.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshRewardAsyncTask extends AsyncTask<String, Integer, String> {

	// ---------------------------------------------------------------------------------------
	
	protected Activity mActivityInstance;
	/**
	 * Read for RewardRefreshURL; a value that is not a String throws ClassCastException in
	 * doInBackground, which becomes "Fail".
	 */
	private HashMap<String, Object> mReward;
	/**
	 * Set on every successful parse: to the serialized ResponseMessage object, or to "" when the
	 * key is absent.
	 */
	String mRewardMessage;

	// ---------------------------------------------------------------------------------------

	public RefreshRewardAsyncTask(Activity activityInstance,
			HashMap<String, Object> reward) {
		mActivityInstance = activityInstance;
		mReward = reward;
	}

	// ---------------------------------------------------------------------------------------
	// on pre execute
	@Override
	protected void onPreExecute() {
	}

	// ---------------------------------------------------------------------------------------
	// in back ground
	@Override
	protected String doInBackground(String... url) {

		String result = "";
		if (Utilities.isNetworkAvailable(mActivityInstance)) {
			try {
				String rewardRefreshUrl = (String) mReward
						.get("RewardRefreshURL");
				result = GetJSONResponce.getGetJsonResponce(
						mActivityInstance, rewardRefreshUrl);
			} catch (Exception e) {
				result = "Fail";
				e.printStackTrace();
			}
		} else {
			result = "NoNetwork";
		}

		return result;
	}

	// ---------------------------------------------------------------------------------------
	// on post execute
	@Override
	protected void onPostExecute(String result) {
		Log.wtf("REFRESH REWARD", result);
		try {
			// The markers "NoNetwork" and "Fail" are not JSON, so they throw here and end in the
			// catch with the generic message.
			JSONObject jsonResult = new JSONObject(result);
			
			if (jsonResult.has("ResponseMessage")) {
				// ResponseMessage must be a JSON object; a plain string value makes getJSONObject
				// throw, and the catch reports failure.
				mRewardMessage = jsonResult.getJSONObject("ResponseMessage").toString();
			} else {
				mRewardMessage = "";
			}
			
			if (jsonResult.has("ResponseCode")) {
				// result success.
				int responseCode = jsonResult.getInt("ResponseCode"); 

				// The reward is updated only for a positive code with a non-empty RewardList;
				// otherwise mReward is left as it was while onCompleted still reports.
				if (responseCode > 0) {
					if (jsonResult.has("RewardList")) {
						JSONArray rewardsList = jsonResult
								.getJSONArray("RewardList");
						if (rewardsList.length() > 0) {
							// descend to the first leaf reward
							JSONObject rewardObject = rewardsList.getJSONObject(0);
							// Example: RewardList [A], A.ChildList [B, C], and B has no ChildList,
							// so B is applied. An empty ChildList stops at its parent.
							while (rewardObject.has("ChildList")) {
								JSONArray childList = rewardObject.getJSONArray("ChildList");
								if (childList.length() > 0) {
									rewardObject = childList.getJSONObject(0);
								} else {
									break;
								}
							}					
							Utilities.setReward(mReward, rewardObject);
						}
					}
				}
				// dataFound is true for any positive code, even when no RewardList was present and
				// nothing was applied.
				onCompleted(responseCode > 0, mRewardMessage);
			} else {
				// result fail.
				if (result.equals("NoNetwork")) { 
					Toast.makeText(mActivityInstance, "Check your internet connection", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivityInstance, "Some error while refreshing a reward.", Toast.LENGTH_LONG).show();
				}
				onCompleted(false, mRewardMessage);
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			// Exceptions thrown by setReward also land in these catches and report the generic
			// message.
			onCompleted(false, "Something happened. Try again later.");
		} catch (Exception ex) {
			ex.printStackTrace();
			onCompleted(false, "Something happened. Try again later.");
		}
	}

	// ---------------------------------------------------------------------------------------
	// Virtual Methods

	protected void onCompleted(boolean dataFound, String rewardMessage) {

	}

	// ---------------------------------------------------------------------------------------
}
