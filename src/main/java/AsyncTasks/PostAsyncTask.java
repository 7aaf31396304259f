/*
 * Posts a JSON object to a URL in the background and reports the outcome on the UI thread through
 * two overridable hooks. doInBackground returns the raw response text, or the marker "Fail" on any
 * exception, or "NoNetwork" when offline. onPostExecute turns that into a JSONObject and passes it
 * to onResponseParsed. It then shows either the server's message in a dialog or a toast, and
 * finally calls onCompleted. The URL and body come from the constructor, so the arguments given to
 * execute are ignored.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAsyncTask extends AsyncTask<String, Integer, String> {

	// ---------------------------------------------------------------------------------------
	private Activity mActivityInstance;
	private String mUrl;
	private JSONObject mData;
	private Dialogs mDialogs;

	// ---------------------------------------------------------------------------------------
	public PostAsyncTask(Activity activityInstance, String url, JSONObject data) {
		mActivityInstance = activityInstance;
		// Dialogs is built from the activity here, so the task needs an activity that can still
		// host the OK sheet when the result arrives.
		mDialogs = new Dialogs(mActivityInstance);
		mUrl = url;
		mData = data;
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
				result = GetJSONResponce.getPostJsonResponce(
						mActivityInstance, mUrl, mData);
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

		try {
			// A marker, or "" from a failed request, is read as an empty object.
			JSONObject jsonResult = new JSONObject(result.startsWith("{") ? result : "{}");

			// This runs before any check, so overrides also receive the empty object made from a
			// marker and cannot assume ResponseCode is present.
			onResponseParsed(jsonResult);
			if (jsonResult.has("ResponseCode")) {
				// result success.
				int responseCode = jsonResult.getInt("ResponseCode");
				// getString throws if ResponseMessage is missing while ResponseCode exists. The
				// JSONException is caught below, so neither the dialog nor onCompleted happens.
				final String responseMessage = jsonResult
						.getString("ResponseMessage");
				mDialogs.showActionSheetDialogOK(
						Utilities.getAppLabel(mActivityInstance),
						responseMessage, new View.OnClickListener() {
							public void onClick(View v) {
								mDialogs.dismiss();
							}
						});
				// Any positive code counts as success: 1 gives onCompleted(true), while 0 or -1
				// gives false. It is called as soon as the sheet is shown, not when OK is tapped.
				onCompleted(responseCode > 0);
			} else {
				// result fail.
				if (result.equals("NoNetwork")) {
					Toast.makeText(mActivityInstance,
							"Check your internet connection", Toast.LENGTH_LONG)
							.show();
				} else {

					Toast.makeText(mActivityInstance,
							"Some error while requesting to switch profiles.",
							Toast.LENGTH_LONG).show();
				}
				// Both toasts end here. JSON that lacks ResponseCode and the "Fail" marker also
				// reach this branch and show the generic error.
				onCompleted(false);
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Virtual Methods

	protected void onCompleted(boolean dataFound) {

	}

	protected void onResponseParsed(JSONObject response) {

	}

}
