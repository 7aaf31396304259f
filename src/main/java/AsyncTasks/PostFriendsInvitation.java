/*
 * Sends a friend-invitation request as JSON in the background and reports the server's answer in a
 * dialog unless silentMode is set. The request list is either built from a Bundle ("request" plus
 * "to[0]", "to[1]", ...) or taken from a ready JSONArray, depending on which constructor was used.
 * doInBackground uses the array whenever it is non-null. The URL is the first argument to execute.
 * When a result dialog is tapped, notifyActivityOfFinish tells the attached ContactPickerActivity,
 * if any, that one transaction is done.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garvolio.ContactPickerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFriendsInvitation extends AsyncTask<String, Integer, String> {

	private Dialogs dialogs;
	private Bundle bundle;
	private JSONArray arrayData; 
	private Context context;
	/**
	 * Must be set before execute, since onPreExecute reads it. In silent mode no dialog is shown,
	 * so notifyActivityOfFinish is never reached from a response.
	 */
	public Boolean silentMode = false;
	/**
	 * The contact picker that notifyActivityOfFinish closes from the dialog's click handler; left
	 * null on the Facebook path, where dismissing the dialog is all.
	 */
	public ContactPickerActivity activity;

	// ---------------------------------------------------------------------------------------

	public PostFriendsInvitation(Context context, Bundle bundle) {
		this.bundle = bundle;
		this.context = context;
		dialogs = new Dialogs(context);
	}

	public PostFriendsInvitation(Context context, JSONArray array) {
		this.arrayData = array;
		this.context = context;
		dialogs = new Dialogs(context);
	}	
	// ---------------------------------------------------------------------------------------

	@Override
	protected void onPreExecute() {
		if (!this.silentMode) {
			dialogs.showProgressDialog(Utilities.getAppLabel(context), "Completing Request...");
		}
	}

	// ---------------------------------------------------------------------------------------

	@Override
	protected String doInBackground(String... strings) {
		// Every branch overwrites this: with the response body, with "Fail" on any exception, or
		// with "NoNetwork".
		String result = "";
		if (Utilities.isNetworkAvailable(this.context)) {
			try {
				if (arrayData != null) {
					// A missing strings[0] throws here and ends as "Fail".
					result = GetJSONResponce.getJsonResponce(this.context, strings[0], getInviteFriendRequestJsonForArray(arrayData));
				} else {
					result = GetJSONResponce.getJsonResponce(this.context, strings[0], getInviteFriendRequestJson(bundle));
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

	@Override
	protected void onPostExecute(String result) {
		dialogs.dismiss();
		// A null result gets its own toast before the marker strings are compared.
		if (result == null) {
			Toast.makeText(context, "Server did not respond.", Toast.LENGTH_LONG).show();
		} else if (result.equals("NoNetwork")) {
			Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
		} else if (result.equals("Fail")) {
			Toast.makeText(context, "Some error while posting data", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws if ResponseCode is absent, and the catch below toasts the
				// exception's own message.
				int responseCode = jsonObject.getInt("ResponseCode");
				String responseMessage = null;
				if (!jsonObject.isNull("ResponseMessage")) {
					responseMessage = jsonObject.getString("ResponseMessage");
				}				

				// Only a code of exactly 1 is success, and its sheet has no title. A code above 1
				// matches neither branch, so nothing is shown and the activity is not notified.
				if (responseCode == 1) {
					if (!this.silentMode) {
						dialogs.showActionSheetDialog(responseMessage,
								new View.OnClickListener() {
									public void onClick(View v) {
										dialogs.dismiss();
										notifyActivityOfFinish();
									}
								});
					}
				} else if (responseCode < 1) {
					// Below 1, the server's message is used when it is non-empty, otherwise the
					// fixed "Unable to invite" text. Both are titled with the app label.
					if (responseMessage != null && responseMessage.length() > 0) {
						if (!this.silentMode) {
							dialogs.showActionSheetDialog(Utilities.getAppLabel(context), responseMessage,
									new View.OnClickListener() {
										public void onClick(View v) {
											dialogs.dismiss();
											notifyActivityOfFinish();
										}
									});
						}
					} else {
						if (!this.silentMode) {
							dialogs.showActionSheetDialog(Utilities.getAppLabel(context), "Unable to invite",
									new View.OnClickListener() {
										public void onClick(View v) {
											dialogs.dismiss();
											notifyActivityOfFinish();
										}
									});
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void notifyActivityOfFinish() {
		if (this.activity != null)
			this.activity.singleTransactionComplete();
	}

	// ---------------------------------------------------------------------------------------

	private JSONObject getInviteFriendRequestJson(Bundle bundle)
			throws JSONException {
		// Recipients are read from consecutive keys to[0], to[1], ... up to the first missing
		// index, so a gap ends the list. For example, keys to[0], to[1] and to[3] yield two
		// entries. Each entry pairs that recipient's ExternalID with the shared request id.
		String requestID = bundle.getString("request");

		JSONObject jsonObjectMain = new JSONObject();

		JSONArray jsonArrayRequestList = new JSONArray();

		int i = 0;
		String key = null;
		while (bundle.containsKey((key = "to[" + i + "]"))) {
			JSONObject jsonObjectRequestList = new JSONObject();

			jsonObjectRequestList.put("ExternalID", bundle.getString(key));
			jsonObjectRequestList.put("RequestID", requestID);

			jsonArrayRequestList.put(jsonObjectRequestList);

			i++;
		}

		// If to[0] is absent, RequestList is sent as an empty array.
		jsonObjectMain.put("RequestList", jsonArrayRequestList);

		return jsonObjectMain;
	}	
	
	private JSONObject getInviteFriendRequestJsonForArray(JSONArray array)
			throws JSONException {

		JSONObject jsonObjectMain = new JSONObject();

		// The caller's array becomes RequestList unchanged; no entries are built or checked here.
		jsonObjectMain.put("RequestList", array);

		return jsonObjectMain;
	}

	// ---------------------------------------------------------------------------------------
}
