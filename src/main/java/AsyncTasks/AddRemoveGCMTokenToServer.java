/*
 * Sends the device UUID and a push token to the main web URL off the main thread, as a request
 * object with id 1, a method name from Utilities and a params object. doInBackground returns the
 * server reply or a marker string. onPostExecute first calls the onCompleted hook, then logs the
 * result and shows a toast for the no-network and failure markers.
 */
package AsyncTasks;

import BusinessObjects.Singaleton;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoveGCMTokenToServer extends AsyncTask<String, Integer, String> {

	Context instance;
	String addOrRemove = "add";
	String token;
	Singaleton singaleton = Singaleton.getInstance();

	public AddRemoveGCMTokenToServer(Context Instance, String addOrRemove,
			String token) {
		this.instance = Instance;
		this.addOrRemove = addOrRemove;
		this.token = token;
	}

	@Override
	protected String doInBackground(String... url) {

		// Stays "Empty" when addOrRemove is neither "add" nor "remove"; onPostExecute shows no
		// toast for that value.
		String result = "Empty";

		if (Utilities.isNetworkAvailable(instance)) {
			try {
				if (addOrRemove.equals("add")) {
					result = GetJSONResponce
							.getJsonResponce(instance,
									Utilities.getUrl(instance).getWebMainUrl(),
									createJSONObject());
				} else if (addOrRemove.equals("remove")) {
					result = GetJSONResponce
							.getJsonResponce(instance,
									Utilities.getUrl(instance).getWebMainUrl(),
									createJSONObject());
				}
			} catch (Exception e) {
				result = "Fail";
				e.printStackTrace();
				Utilities.logUserEvent(instance, "UPDATEAPNTOKEN_FAILED",
						e.getMessage());
			}
		} else
			result = "NoNetwork";
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		// Runs before the toasts and for every result; subclasses override this empty hook to
		// react when the request ends.
		onCompleted();

		Log.wtf("APN TOKEN REGISTRATION RESPONSE: ", result);

		if (result.equals("NoNetwork")) {
			Toast.makeText(instance, "Check your internet connection",
					Toast.LENGTH_LONG).show();
		} else if (result.equals("Fail")) {
			Toast.makeText(instance, "Some error while uploading profile",
					Toast.LENGTH_LONG).show();
		}

		Utilities.logUserEventIfNegativeResponse(instance, "UPDATEAPNTOKEN_FAILED", result);
	}

	public void onCompleted() {

	}

	/**
	 * If a put throws, the object built so far is still returned, possibly without its params
	 * entry.
	 */
	private JSONObject createJSONObject() {

		JSONObject mainObject = null;

		try {

			mainObject = new JSONObject();
			mainObject.put("id", 1);
			mainObject.put("method", Utilities.updateAPNTokenMethod);

			JSONObject paramObject = new JSONObject();
			paramObject.put("DeviceUUID", Utilities.getUUID(instance));
			paramObject.put("APNToken", token);

			mainObject.put("params", paramObject);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return mainObject;
	}

}
