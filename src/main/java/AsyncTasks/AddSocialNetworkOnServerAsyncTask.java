/*
 * Uploads one locally stored social network's profile and token to the add/update-score URL, then
 * updates local state and whichever network list screen is open. The constructors fix the network
 * position and whether the row counts as an update. doInBackground builds the payload from the
 * database row and sends a PUT when the network already exists locally, otherwise a POST, and
 * returns the reply or a marker string. onPostExecute reads ResponseCode: a negative code marks
 * the network inactive and deletes it locally, while any other code activates it through
 * addSocialNetwork. During a check-in it then hands on to the next position.
 */
package AsyncTasks;

import BusinessObjects.Singaleton;

import DatabaseAccess.MyDatabaseHelper;
import DatabaseAccess.SLDataModel;

import TelleTor.SettingsFragment;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Network;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.Session;
import com.garvolio.AddNeworksActivity;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSocialNetworkOnServerAsyncTask extends
		AsyncTask<String, Integer, String> {
	Activity mActivityInstance;
	ProgressDialog mProgress;
	/**
	 * When false, onPreExecute and onPostExecute skip the spinner and never read
	 * contextWeakReference.
	 */
	boolean canShowDialog = false;
	private WeakReference<Activity> contextWeakReference;
	private Dialogs mDialogs;
	int position;
	private ProgressDialog mSpinner;
	/**
	 * When true, createJSONObject returns null for a row whose token is the text "NULL", and the
	 * task then ends as "SomethingWrong".
	 */
	private boolean mUpdateNetwork;

	/**
	 * Set only by the constructor taking a Network; together with networkOutSide it selects the
	 * Instagram path in addSocialNetwork.
	 */
	private Network network = Network.UNKNOWN;
	private boolean networkOutSide = false;

	/**
	 * Leaves contextWeakReference unset, which works only because canShowDialog is false here, so
	 * the spinner code never reads it.
	 */
	public AddSocialNetworkOnServerAsyncTask(Activity activityInstance,
			int networkPosition) {
		mActivityInstance = activityInstance;
		position = networkPosition;
		canShowDialog = false;
		mUpdateNetwork = true;
		mDialogs = new Dialogs(mActivityInstance);
	}

	public AddSocialNetworkOnServerAsyncTask(Activity activityInstance,
			ProgressDialog progress, boolean canShowDialog, int position) {

		this.contextWeakReference = new WeakReference<Activity>(
				activityInstance);
		this.mActivityInstance = activityInstance;
		this.mProgress = progress;
		this.canShowDialog = canShowDialog;
		// Treats the row as an update exactly when a network already exists locally at this
		// position.
		this.mUpdateNetwork = Utilities.isNetworkExists(activityInstance,
				position);

		this.position = position;
		mDialogs = new Dialogs(mActivityInstance);
	}

	public AddSocialNetworkOnServerAsyncTask(Activity activityInstance,
			ProgressDialog progress, boolean canShowDialog, int position,
			boolean isAdd) {

		this.contextWeakReference = new WeakReference<Activity>(
				activityInstance);
		this.mActivityInstance = activityInstance;
		this.mProgress = progress;
		this.canShowDialog = canShowDialog;

		// An add never counts as an update, so a "NULL" token does not stop the payload from being
		// built.
		if (isAdd)
			this.mUpdateNetwork = false;
		else
			this.mUpdateNetwork = true;

		this.position = position;
		mDialogs = new Dialogs(mActivityInstance);
	}

	public AddSocialNetworkOnServerAsyncTask(Activity activityInstance,
			boolean canShowDialog, boolean networkoutSide, Network sNetwork) {

		this.contextWeakReference = new WeakReference<Activity>(
				activityInstance);
		// Fixed to 2, the same index addSocialNetwork writes as isActive2 on the Instagram path.
		position = 2;
		this.mActivityInstance = activityInstance;
		this.canShowDialog = canShowDialog;
		this.networkOutSide = networkoutSide;
		this.network = sNetwork;
		this.mUpdateNetwork = false;
		mDialogs = new Dialogs(mActivityInstance);
	}

	@Override
	protected void onPreExecute() {

		if (canShowDialog) {

			if (contextWeakReference.get() != null
					&& !contextWeakReference.get().isFinishing()) {

				mSpinner = new ProgressDialog(mActivityInstance);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Updating");
				mSpinner.setCanceledOnTouchOutside(false);
				mSpinner.show();
			}
		}

	}

	@Override
	protected String doInBackground(String... url) {

		String jsonResponce;

		if (Utilities.isNetworkAvailable(mActivityInstance)) {

			try {

				JSONObject jsonObject = createJSONObject();

				// A null payload happens only when an update meets a token stored as the text
				// "NULL".
				if (jsonObject == null) {

					jsonResponce = "SomethingWrong";
				} else {

					// Existence is checked again here instead of reading mUpdateNetwork, so the
					// HTTP verb follows the current local state: PUT for an existing network, POST
					// for a new one, both to the same URL.
					if (Utilities
							.isNetworkExists(mActivityInstance, position)) {
						jsonResponce = GetJSONResponce.getPutJsonResponce(
								mActivityInstance, Utilities
										.getUrl(mActivityInstance)
										.getAddUpdateScoreUrl(), jsonObject);

					} else {

						jsonResponce = GetJSONResponce.getPostJsonResponce(
								mActivityInstance, Utilities
										.getUrl(mActivityInstance)
										.getAddUpdateScoreUrl(), jsonObject);

					}
				}

			} catch (Exception e) {

				e.printStackTrace();
				Utilities.logUserEvent(mActivityInstance,
						"ADDUPDATESOCIALNETWORK_FAILED doInBackground",
						e.getMessage());
				jsonResponce = "Fail";
			}

		} else
			jsonResponce = "NoNetwork";

		return jsonResponce;
	}

	@Override
	protected void onPostExecute(String result) {

		try {

			// A result that is not a JSON object (a marker, or "" from a failed request) is read as
			// an empty one, so the marker toasts below show. The catch lets the observer update
			// and spinner dismissal below still run.
			JSONObject jsonResult = new JSONObject(result.startsWith("{") ? result : "{}");

			if (jsonResult.has("ResponseCode")) {

				// Negative codes are failures. -2 also offers a profile switch, but every negative
				// code, -2 included, deactivates and deletes the network right after the dialog is
				// shown, before and regardless of the user's answer.
				int resultCode = jsonResult.getInt("ResponseCode");

				if (resultCode < 0) {
					
					if(resultCode == -2)
					{
						
						android.view.View.OnClickListener clickListenerYes = new android.view.View.OnClickListener() {

							@Override
							public void onClick(View view) {

								// Yes starts a profile switch with an empty completion hook, then
								// closes the dialog and the hud passed in as mProgress.
								new SwitchToProfileAsyncTask(mActivityInstance) {

									@Override
									protected void onCompleted(boolean dataFound) {
									}

								}.execute();
								mDialogs.dismiss();
								Utilities.hideHud(mActivityInstance, mProgress);

							}
						};

						android.view.View.OnClickListener clickListenerNo = new android.view.View.OnClickListener() {

							@Override
							public void onClick(View view) {

								mDialogs.dismiss();
								Utilities.hideHud(mActivityInstance, mProgress);

							}
						};

						String responseMessage = jsonResult
								.getString("ResponseMessage");

						mDialogs.showActionSheetDialog("Add Device", responseMessage, "Yes",
								clickListenerYes, "No", clickListenerNo);						
						
					}
					
					else
						mDialogs.showActionSheetDialog(null, "Profile not updated at SocialLadder Server please try again later.");

					Utilities.putStringInPreferences(mActivityInstance, "no",
							"isActive" + Integer.toString(position));
					Utilities.deleteSocialNetworkAtPosition(mActivityInstance,
							position);
				} else {

					addSocialNetwork();
				}
			} else {

				// Reached only when the reply lacks ResponseCode. Each of the three marker strings
				// gets its own toast; any other reply shows nothing.
				if (result.equalsIgnoreCase("SomethingWrong"))
					Toast.makeText(
							mActivityInstance,
							"Something went wrong!\nNetwork could not be added.",
							Toast.LENGTH_LONG).show();

				if (result.equals("NoNetwork"))
					Toast.makeText(mActivityInstance,
							"Check your internet connection", Toast.LENGTH_LONG)
							.show();
				else if (result.equals("Fail"))
					Toast.makeText(mActivityInstance,
							"Some error while adding network to server",
							Toast.LENGTH_LONG).show();
			}

			// During a check-in this passes position + 1, so a task for position 0 continues with
			// 1. It runs after both success and failure; addSocialNetwork skips the final check-in
			// in this case.
			if (Singaleton.getInstance().isCheckingIn)
				Utilities.sendNetworkCheckInCalls(mActivityInstance, mProgress,
						(position + 1));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Log.wtf("THREAD: Add Network; STATUS: ", result);
		Singaleton.getInstance().observer.update();

		if (canShowDialog) {

			if (contextWeakReference.get() != null
					&& !contextWeakReference.get().isFinishing())
				mSpinner.dismiss();
		}
	}

	private void addSocialNetwork() {

		// A network added from outside the list screens as Instagram only sets isActive2 and calls
		// the onNetworkAdded hook; no screen is refreshed.
		if (networkOutSide && this.network == Network.INSTAGRAM) {

			Utilities.putStringInPreferences(mActivityInstance, "yes",
					"isActive2");
			this.onNetworkAdded();
		} else {

			// Prefers the add-networks screen over the settings screen. When neither static
			// instance is set, the isActive flag is not written at all.
			if (AddNeworksActivity.instance != null) {

				Utilities.putStringInPreferences(AddNeworksActivity.instance,
						"yes", "isActive" + Integer.toString(position));

				AddNeworksActivity.instance.networkAdapter
						.notifyDataSetChanged();
				AddNeworksActivity.instance
						.buttonDoneEnabled(Utilities
								.isAnyNetworkConnected(mActivityInstance));
			} else if (SettingsFragment.settingsInstance != null) {

				Utilities.putStringInPreferences(
						SettingsFragment.settingsInstance.getActivity(), "yes",
						"isActive" + Integer.toString(position));
				SettingsFragment.settingsInstance.loading
						.setVisibility(View.INVISIBLE);
				SettingsFragment.settingsInstance.networkAdapter
						.notifyDataSetChanged();
			}
		}

		// Outside a check-in, every successful add ends with a final check-in. During one, the
		// chained call in onPostExecute drives the next step instead.
		if (!Singaleton.getInstance().isCheckingIn)
			Utilities.finalCheckinToServer(mActivityInstance, mProgress);

	}

	private JSONObject createJSONObject() {

		JSONObject jsonObject = null;
		// The row is read and the database closed before any field is used.
		MyDatabaseHelper db = new MyDatabaseHelper(mActivityInstance);

		SLDataModel slDataModel = db.getNetworkData(position);
		db.closeDatabase();

		String expDate = slDataModel.getTokenExpireDate();
		String accessToken = slDataModel.getAccesToken();

		// Returns null only when an update meets a token equal to "NULL" in any case; a token that
		// is really null still gets a payload.
		if (!(accessToken != null && accessToken.equalsIgnoreCase("NULL") && mUpdateNetwork)) {
			String networkName = slDataModel.getNetworkName();

			// Facebook token and expiry come from the active session
			if (position == 0) {
				// Requires an active session; its token and expiry replace the stored values for
				// position 0.
				Session session = Session.getActiveSession();
				accessToken = session.getAccessToken();
				DateTime dt = new DateTime(session.getExpirationDate());
				expDate = dt.toString("yyyy-MM-dd");
			}

			jsonObject = new JSONObject();
			try {

				jsonObject.put("NetworkName", networkName);
				jsonObject.put("TokenExpirationDate", expDate);
				jsonObject.put("DeviceUUID", Utilities.getUUID(mActivityInstance));
				// Optional text fields pass through isNullOrEmptyOrEqualsNull and are sent as ""
				// when blank, while Data, MiddleName and Zip are always the text "NULL".
				jsonObject.put(
						"Country",
						Utilities.isNullOrEmptyOrEqualsNull(slDataModel
								.getCountry()) ? "" : slDataModel.getCountry());
				jsonObject.put("DOB", slDataModel.getDateOfBirth());
				jsonObject.put("Data", "NULL");
				jsonObject.put("AccessToken", accessToken);
				jsonObject
						.put("EmailAddress",
								Utilities
										.isNullOrEmptyOrEqualsNull(slDataModel
												.getEmailAddress()) ? ""
										: slDataModel.getEmailAddress());
				jsonObject
						.put("FirstName",
								Utilities
										.isNullOrEmptyOrEqualsNull(slDataModel
												.getFirstName()) ? ""
										: slDataModel.getFirstName());
				jsonObject
						.put("LastName",
								Utilities
										.isNullOrEmptyOrEqualsNull(slDataModel
												.getLastName()) ? ""
										: slDataModel.getLastName());
				jsonObject.put("MiddleName", "NULL");
				jsonObject.put("NLocation", slDataModel.getLocation());
				jsonObject.put("NUserName", slDataModel.getUserName());
				jsonObject.put("ScoreComponentA",
						slDataModel.getScoreComponentA());
				jsonObject.put("ScoreComponentB",
						slDataModel.getScoreComponentB());
				jsonObject
						.put("UserID",
								Utilities.isNullOrEmptyOrEqualsNull(slDataModel
										.getUserId()) ? ""
										: slDataModel.getUserId());
				jsonObject.put("Zip", "NULL");

			} catch (JSONException e) {

				// On a JSONException the partly filled object is still returned and sent.
				e.printStackTrace();
			}
		}

		return jsonObject;
	}

	/**
	 * Empty hook for subclasses; only the Instagram path of addSocialNetwork calls it.
	 */
	protected void onNetworkAdded() {

	}

	protected void onNetworkUpdated() {

	}
}
