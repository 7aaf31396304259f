/*
 * Links a Foursquare account through an OAuth code flow, then saves the account's profile and
 * counts to the app's stored profile and server. authorize shows a FoursquareDialog. Its listener
 * passes the returned code to getAccessToken, which runs on a new thread and posts to mHandler.
 * The handler then starts fetchUserName on another thread and, once that posts success, calls
 * setUpdateFORProfile. open skips the dialog by reusing the token saved under "foursquaretoken"
 * and calling users/self through GetData. The reauth methods show a Login/Remove prompt when the
 * network is already linked, and otherwise go straight to authorize.
 */
package BusinessObjects;

import AsyncTasks.GetData;
import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.SocialLadderAppKeys;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.garvolio.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * FoursquareHelper provides the API to Foursquare.
 */
public class FoursquareHelper {

	/**
	 * Sent as redirect_uri in both the authorization URL and the token URL, so the code exchange
	 * names the same callback the dialog used.
	 */
	public static final String CALLBACK_URL = "socialladder://foursquare";
	private static final String TAG = "FoursquareApi";
	private static final String AUTH_URL = "https://foursquare.com/oauth2/authenticate?response_type=code";
	private static final String TOKEN_URL = "https://foursquare.com/oauth2/access_token?grant_type=authorization_code";
	private static final String API_URL = "https://api.foursquare.com/v2";

	private FoursquareDialog mFsDialog;
	private String mURL;
	private String mTokenUrl;

	private String mAccessToken;

	/**
	 * Position 5 is passed to every Utilities call here (linked check, scores, token, server
	 * update) and is written as the profile's provider id; mNetworkName is looked up from it once,
	 * when the class loads.
	 */
	private static int mNetworkId = 5;
	private static String mNetworkName = Utilities
			.getNetworkNameByPosition(mNetworkId);
	/**
	 * False while the dialog is open; the listener sets it true when a code arrives, so the
	 * dismiss handler can tell a finished login from the user closing the dialog, and only the
	 * latter leads to reauth.
	 */
	private boolean isAttemptingAccess;
	private FoursquareDialog.FsqDialogListener mListener;
	private Dialogs mDialogs;
	Activity mActivity;
	/**
	 * Written by the fetch thread with the users/self "user" object and read by the handler after
	 * the arg1 2 success message.
	 */
	JSONObject user;
	ProgressDialog mProgress;

	/**
	 * Instantiates the foursquare dialog with its required params
	 * 
	 * @param activity
	 * @param progress
	 */
	public FoursquareHelper(Activity activity, ProgressDialog progress) {
		mActivity = activity;
		mProgress = progress;
		// Token exchange URL: fixed grant type, client id from resources, client secret constant
		// and callback; getAccessToken appends only "&code=".
		mTokenUrl = TOKEN_URL
				+ "&client_id="
				+ mActivity.getResources().getString(
						R.string.four_square_consumer_key)
				+ "&client_secret="
				+ SocialLadderAppKeys.KEY_SECRET_FOUR_SQUARE
				+ "&redirect_uri=" + CALLBACK_URL;
		// Authorization URL loaded by the dialog; it carries the client id and callback but no
		// secret.
		mURL = AUTH_URL
				+ "&client_id="
				+ mActivity.getResources().getString(
						R.string.four_square_consumer_key)
				+ "&redirect_uri=" + CALLBACK_URL;
		mListener = new FoursquareDialog.FsqDialogListener() {
			public void onComplete(String code) {
				isAttemptingAccess = true;
				getAccessToken(code);
			}

			public void onError(String error) {
			}
		};

		mFsDialog = new FoursquareDialog(mActivity, mURL, mListener);
		// Every dismissal hides the loading indicator; a dismissal with no code received, on a
		// network already linked, opens the Login/Remove prompt.
		mFsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Utilities.dismissLoading();
				if (!isAttemptingAccess
						&& Utilities.isNetworkExists(mActivity, mNetworkId)) {
					reauth();
				}
			}
		});
		mDialogs = new Dialogs(mActivity);
		isAttemptingAccess = false;
	}

	// arg1 == 1: access token step finished, arg1 == 2: user fetch finished;
	// what == 0 means success
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is created while this helper is built and binds to that
			// thread's looper, so both steps continue on that thread; a failure (what 1) in either
			// step ends the chain with no further call.
			if (msg.arg1 == 1) {
				if (msg.what == 0) {
					fetchUserName();
				}
			} else {
				if (msg.what == 0) {
					setUpdateFORProfile(user, true);
				}
			}
		}
	};

	private void getAccessToken(final String code) {
		new Thread() {
			@Override
			public void run() {
				// Stays 0 unless any exception, including a missing "access_token" key, sets it to
				// 1; the message is posted either way with arg1 1.
				int what = 0;

				try {
					URL url = new URL(mTokenUrl + "&code=" + code);
					Log.i(TAG, "Opening URL " + TOKEN_URL);

					String response = GetJSONResponce
							.getGetJsonResponce(mActivity, url.toString());
					JSONObject jsonObj = new JSONObject(response);

					// Stored in the field on the worker thread; fetchUserName reads it only after
					// the handler receives the success message.
					mAccessToken = jsonObj.getString("access_token");
				} catch (Exception ex) {
					what = 1;
					ex.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0));
			}
		}.start();
	}

	private void fetchUserName() {

		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "Fetching user name");
				int what = 0;
				try {

					// Version parameter: today's date as eight digits, yyyyMMdd, from
					// timeMilisToString.
					String v = timeMilisToString(System.currentTimeMillis());
					URL url = new URL(API_URL + "/users/self?oauth_token="
							+ mAccessToken + "&v=" + v);
					String response = GetJSONResponce
							.getGetJsonResponce(mActivity, url.toString());
					final JSONObject resp = (JSONObject) new JSONTokener(
							response).nextValue();

					// Unwraps response, then user; a missing key or a non-object value throws,
					// which sets what to 1 and skips saving the token.
					user = (JSONObject) resp.get("response");
					user = (JSONObject) user.get("user");
					// The token is persisted only after the user object was read.
					Utilities.putStringInPreferences(mActivity, mAccessToken,
							"foursquaretoken");

				} catch (Exception ex) {
					what = 1;
					ex.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	/**
	 * Open the auth dialog
	 */
	public void authorize() {
		// Reset before each new dialog so a true value left from an earlier login does not
		// suppress reauth on dismissal.
		isAttemptingAccess = false;
		mFsDialog = new FoursquareDialog(mActivity, mURL, mListener);
		mFsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Utilities.dismissLoading();
				if (!isAttemptingAccess
						&& Utilities.isNetworkExists(mActivity, mNetworkId)) {
					reauth();
				}
			}
		});
		mFsDialog.show();
	}

	/**
	 * Reached from the handler after a dialog login or from open's GetData callback; isDialogShow
	 * is not read. When checkUser accepts the Foursquare id, it fills a Profile, saves it, updates
	 * both score components and the token, then sends the profile and the network to the server.
	 * Otherwise it clears the saved token and shows the account-mismatch prompt.
	 */
	private void setUpdateFORProfile(JSONObject user, boolean isDialogShow) {
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		Profile profile = new Profile();
		try {
			if (Utilities.checkUser(mActivity, mNetworkId,
					user.getString("id"))) {
				// Full name needs both parts, e.g. firstName "A" and lastName "B" give "A B"; with
				// only one part, that part is set alone and the full name stays empty.
				if (user.has("firstName") && user.has("lastName")) {
					profile.setFullName(user.getString("firstName") + " "
							+ user.getString("lastName"));
				}
				if (user.has("firstName")) {
					profile.setFirstName(user.getString("firstName"));
				}
				if (user.has("lastName")) {
					profile.setLastName(user.getString("lastName"));
				}
				profile.setDisplayName("NULL");
				profile.setGender("NULL");
				if (user.has("contact")
						&& user.getJSONObject("contact").has("email")) {
					profile.setEmail(user.getJSONObject("contact").getString(
							"email"));
				}
				if (user.has("homeCity")) {
					profile.setLocation(user.getString("homeCity"));
				}
				profile.setValidatedId(user.getString("id"));
				profile.setDob(null);
				profile.setCountry("0");
				profile.setProviderId(Integer.toString(mNetworkId));

				Utilities.setProfileObject(profile, mActivity);
				// friends.count and checkins.count feed components A and B; if either object is
				// missing, the JSONException is caught after setProfileObject has already run, so
				// the token update and server calls are skipped.
				Utilities
						.updateScoreComponentA(mActivity, mNetworkId, user
								.getJSONObject("friends").getString("count"));
				Utilities
						.updateScoreComponentB(mActivity, mNetworkId, user
								.getJSONObject("checkins").getString("count"));
				Utilities.updateAccessToken(mActivity, mNetworkId,
						mAccessToken, null);

				new GetSendProfileAsyncTask(mActivity, false).execute();
				Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress,
						mNetworkId, true);
			} else {
				// Mismatched account: the saved token is cleared before the prompt, so a later
				// open finds no token to reuse.
				Utilities.putStringInPreferences(mActivity, null,
						"foursquaretoken");
				reauthWithAssociatedAccount();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Convert time from miliseconds to yyyyMMdd
	 * 
	 * @param milis
	 * @return
	 */
	private String timeMilisToString(long milis) {
		// Calendar.getInstance uses the device's default time zone, so the date is the local
		// calendar day.
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milis);
		return sd.format(calendar.getTime());
	}

	private void reauth() {
		String message = "You need to login to " + mNetworkName + ".";
		reauth(true, message, "Login", "Remove");
	}

	private void reauthWithAssociatedAccount() {
		String message = "The " + mNetworkName
				+ " account that you are currently logged in with does not match the "
				+ mNetworkName
				+ " account associated with your SocialLadder profile. Please logout and then attempt to login.";
		reauth(true, message, "Login", "Remove");
	}

	/**
	 * With the network linked, a prompt offers Login (authorize) or Remove (removeSocialNetwork);
	 * when it is not linked, authorize runs directly with no prompt. Both callers here pass
	 * isRetry true.
	 */
	private void reauth(boolean isRetry, String message,
			String positiveButtonString, String negativeButtonString) {
		if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
			View.OnClickListener clickListenerRetry = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialogs.dismiss();
					openSession();
				}
			};
			View.OnClickListener clickListenerRemove = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialogs.dismiss();
					removeSocialNetwork();
				}
			};
			if (isRetry) {
				mDialogs.showActionSheetDialog("", message, positiveButtonString,
						clickListenerRetry, negativeButtonString, clickListenerRemove);
			} else {
				View.OnClickListener onClickListenerOK = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialogs.dismiss();
						openSession();
					}
				};
				mDialogs.showActionSheetDialogOK("", message, onClickListenerOK);
			}
		} else {
			openSession();
		}

	}

	private void openSession() {
		authorize();
	}

	private void open() {
		mAccessToken = Utilities.getStringFromPreferences(mActivity, "",
				"foursquaretoken");

		// A zero-length saved token skips the request and goes to reauth.
		if (mAccessToken.length() > 0) {
			String v = timeMilisToString(System.currentTimeMillis());

			GetData getData = new GetData(mActivity, false) {
				@Override
				protected void onCompleted(String jsonString) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// Stays -1 when "meta" or its "code" is absent, which falls to the default
						// case and clears the token.
						int responseCode = -1;

						if (jsonObject.has("meta")) {

							JSONObject meta = jsonObject.getJSONObject("meta");

							if (meta.has("code")) {
								responseCode = meta.getInt("code");
							}
						}

						switch (responseCode) {
						case 200:
							if (jsonObject.has("response")) {
								JSONObject response = jsonObject
										.getJSONObject("response");
								if (response.has("user")) {
									JSONObject user = response
											.getJSONObject("user");
									setUpdateFORProfile(user, false);
								}
							}
							break;
						// 401 means the saved token was refused: it is cleared, and the user is
						// prompted only if the network is linked.
						case 401:
							Utilities.putStringInPreferences(mActivity, "",
									"foursquaretoken");
							if (Utilities
									.isNetworkExists(mActivity, mNetworkId)) {
								reauth();
							}
							break;
						default:
							Utilities.putStringInPreferences(mActivity, "",
									"foursquaretoken");
							break;

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			};
			// Same users/self call as fetchUserName, plus locale=en, with the token taken from
			// preferences.
			getData.execute(API_URL + "/users/self?v=" + v
					+ "&locale=en&oauth_token=" + mAccessToken);

		} else {
			reauth();
		}
	}

	/**
	 * Do the foursquare check-in operation
	 */
	public void doCheckInOperation() {
		// Shows the progress indicator, then follows the same path as addSocialNetwork, which is
		// open.
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		updateSocialNetwork();
	}

	/**
	 * Add new social network at server
	 */
	public void addSocialNetwork() {
		open();
	}

	/**
	 * Remove the social network from server
	 */
	public void removeSocialNetwork() {
		// The token is cleared first, then the server removal runs with the provider entry at
		// position 5 of Utilities.providers.
		Utilities.putStringInPreferences(mActivity, null,
				"foursquaretoken");
		RemoveSocialNetworkFromServerAsyncTask removeTask = new RemoveSocialNetworkFromServerAsyncTask(
				mActivity, Utilities.providers[mNetworkId].toString(),
				mNetworkId, false, false);
		removeTask.execute();
	}

	/**
	 * Update the social network data at server
	 */
	private void updateSocialNetwork() {
		addSocialNetwork();
	}
}
