/*
 * Downloads the friend list with a GET to the friends URL and checks that the response holds a
 * "FriendList" array. It then passes the raw JSON to the overridable onCompleted hook. When the
 * activity is an ActivityScore and the list is empty, it shows the no-friends caption from the
 * singleton's score object.
 */
package AsyncTasks;

import BusinessObjects.Singaleton;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvolio.ActivityScore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsFromServerAsyncTask extends AsyncTask<String, Integer, String>

{

	/**
	 * Context for the request and toasts, and the screen that receives the no-friends caption.
	 */
	Activity mActivity;
	public GetFriendsFromServerAsyncTask(Activity instance) {
		this.mActivity = instance;
	}



	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... url) {
		String result;
		if (Utilities.isNetworkAvailable(mActivity)) {
			try {
				result = GetJSONResponce.getGetJsonResponce(mActivity, Utilities.getUrl(mActivity).getFriendsUrl());
			} catch (Exception e) {
				result = "Fail";
				e.printStackTrace();
			}
		} else {
			result = "NoNetwork";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only "Fail" gets a toast; "NoNetwork" is not JSON, so it fails to parse below and is
		// only printed.
		if (result.equals("Fail")) {
			Toast.makeText(mActivity, "Some error while getting friends list", Toast.LENGTH_LONG).show();
			return;
		} else {

			try {

				// Call a delegate to do anything with this result list

				JSONObject homeObject = new JSONObject(result);
				// getJSONArray throws when "FriendList" is missing or is not an array, so
				// onCompleted only runs for responses that have a valid list.
				JSONArray friendsList = homeObject.getJSONArray("FriendList");
				onCompleted(result);

				if (mActivity instanceof ActivityScore) {

					ActivityScore activity = (ActivityScore) mActivity;
					// A length of zero means the server returned an empty list, so the caption
					// replaces the missing entries.
					if (friendsList.length() <= 0) {
						activity.friendinfo.setText(Singaleton.getInstance().ScoreObject.getNoFriendsCaption().toString());
						activity.friendinfo.setVisibility(View.VISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Empty by default; callers override it to use the raw response, which runs on the UI thread
	 * before the caption check.
	 */
	public void onCompleted(String jsonResult) {


	}

}
