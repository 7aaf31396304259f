/*
 * Registers a referral code with the server in the background and reports the result through the
 * overridable onCompleted(dataFound, message). The endpoint comes from
 * Utilities.getUrl(...).registerCodeReferralKey(code) and is posted with no body. A code equal to
 * the text "null" skips the request and yields the marker "NoGiftCode". onPostExecute maps
 * ResponseCode and ResponseMessage to onCompleted. It toasts only when offline or when the JSON
 * lacks ResponseCode. Arguments passed to execute are not used.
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

public class ReferralCodeAsyncTask extends AsyncTask<String, Integer, String> {

	/* --------------------------------Get referral -------------------------------- */
	// ---------------------------------------------------------------------------------------
	private Activity mActivityInstance;
	private Dialogs mDialogs;
	private String mReferralCode;

	public ReferralCodeAsyncTask(Activity activityInstance, String referralCode) {
		mActivityInstance = activityInstance;
		mDialogs = new Dialogs(mActivityInstance);
		mReferralCode = referralCode;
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
				// Only the text "null" is filtered here; a null reference is not equal to it and
				// goes on to build the URL.
				if (!"null".equals(mReferralCode)) {
					String referralUrl = Utilities.getUrl(mActivityInstance)
							.registerCodeReferralKey(mReferralCode);
					result = GetJSONResponce.getPostJsonResponce(
							mActivityInstance, referralUrl, null);
				} else {
					result = "NoGiftCode";
				}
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
		// Logs the raw result, marker strings included, before any parsing.
		Log.wtf("POST REFERRAL CODE", result);
		
		try {
			// "NoNetwork" is read as an empty object, so its toast below shows. The sentinels
			// "NoGiftCode" and "Fail" are not JSON. They end in the catch below and report
			// onCompleted(false, null) without a toast.
			JSONObject jsonResult = new JSONObject(result.equals("NoNetwork") ? "{}" : result);

			if (jsonResult.has("ResponseCode")) {
				// result success.
				int responseCode = jsonResult.getInt("ResponseCode");
				// getString throws if ResponseMessage is absent. Control then goes to the catch
				// with onCompleted(false, null) instead of the code-based call.
				String responseMessage = jsonResult.getString("ResponseMessage");

				// Any positive code is success: 1 gives true, while 0 or -1 give false. The
				// server's message is passed either way.
				onCompleted(responseCode > 0, responseMessage);
			} else {
				// result fail.
				if (result.equals("NoNetwork")) {
					Toast.makeText(mActivityInstance,
							"Check your internet connection", Toast.LENGTH_LONG)
							.show();
				} else {
					// Reached for JSON without ResponseCode, for example "{}" sent by the server.
					Toast.makeText(mActivityInstance,
							"Some error while refreshing a reward.",
							Toast.LENGTH_LONG).show();
				}
				onCompleted(false, null);
			}

		} catch (JSONException ex) {
			// The failure paths, including these catches, all still end in onCompleted, so callers
			// hear back on every outcome.
			onCompleted(false, null);
			ex.printStackTrace();
		} catch (Exception ex) {
			onCompleted(false, null);
			ex.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Virtual Methods

	protected void onCompleted(boolean dataFound, String message) {

	}
	/* --------------------------------Get referral -------------------------------- */

}
