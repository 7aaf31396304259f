/*
 * Links a Spotify account to the user's profile through OAuth and keeps its data current.
 * addSocialNetwork and doCheckInOperation load stored tokens and either fetch the profile or
 * prompt for login. Login opens SpotifyDialog, and the code it returns is exchanged for tokens.
 * Token exchange and profile fetch each run on a new thread and post a message to mHandler, which
 * chains the next step, retries or finishes. Fields such as accessToken, refreshToken, CODE,
 * jsonObj and isRefresh carry state between these steps.
 */
package BusinessObjects;

import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.garvolio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpotifyHelper {

	public static final String CALLBACK_URL = "socialladder://spotify";
	private static final String AUTH_URL = "https://accounts.spotify.com/authorize?";
	private static final String TOKEN_URL = "https://accounts.spotify.com/api/token";
	private static final String API_URL = "https://api.spotify.com/v1/me";
	/**
	 * Spotify's provider index, used for Utilities lookups and as the provider id on the profile;
	 * mNetworkName is derived from it once at class load.
	 */
	private static int mNetworkId = 7;
	private static String mNetworkName = Utilities.getNetworkNameByPosition(mNetworkId);
	
	/**
	 * Static, so each new helper overwrites these from resources for all instances.
	 */
	private static String CLIENT_ID = "";
	private static String ID_SECRET_ENC = "";
	
	private String mAuthUrl;
	private SpotifyDialog.OAuthDialogListener mListener;
	private boolean isRefresh;

	private String CODE = "";
	private String accessToken = "";
	private String refreshToken = "";
	private String id = "NULL";

	
	Activity mActivity;
	ProgressDialog mProgress;

	private boolean isAttemptingAccess;

	private Dialogs mDialogs;
	
	//Message stuff
	private static int WHAT_FINALIZE = 0;
	/**
	 * Message what codes; arg1 on a WHAT_ERROR message marks the failed stage, 1 for token
	 * exchange and 2 for the profile fetch.
	 */
	private static int WHAT_ERROR = 1;
	private static int WHAT_FETCH_INFO = 2;
	private static int WHAT_INVALID_TOKEN = 3;
	
	private boolean mSilentAuthentication;
	private SpotifyDialog mDialog;
	JSONObject jsonObj;
	
	public SpotifyHelper(Activity activity, ProgressDialog progress) {
		mActivity = activity;
		mProgress = progress;

		CLIENT_ID = mActivity.getResources().getString(R.string.spotify_client_id);
		ID_SECRET_ENC = mActivity.getResources().getString(R.string.ID_SECRET_SPOTIFY);
		
		String scope = "user-read-private user-read-email";
		// Each helper builds its authorization URL once with a fresh random state, which
		// SpotifyDialog later checks against the redirect.
		mAuthUrl = AUTH_URL + "response_type=code&client_id=" + CLIENT_ID + "&scope=" + scope
				+ "&redirect_uri=" + CALLBACK_URL + "&state=" + newState();
		isRefresh = false;
		mListener = new SpotifyDialog.OAuthDialogListener() {
			@Override
			public void onError(String error) {
				
			}
			@Override
			public void onComplete(String code) {
				// Set before getTokens, and before the dialog dismisses, so the dismiss listener
				// does not treat this close as an abandoned login.
				isAttemptingAccess = true;
				CODE = code;
				getTokens();
			}
				};
		
	}

	
	private static String newState() {
		// 130 random bits written in base 32 give a state of at most 26 characters.
		return new BigInteger(130, new SecureRandom()).toString(32);
	}

	private void open() {
		accessToken = Utilities.getStringFromPreferences(mActivity, "", "spotifyaccesstoken");
		refreshToken = Utilities.getStringFromPreferences(mActivity, "", "spotifyrefreshtoken");
		
		// A stored refresh token is enough to try the profile fetch with the stored access token;
		// an empty one goes straight to reauth.
		if (refreshToken.length() > 0) {
			fetchUserData();
		} else
			reauth();
	}
	
	private void openSession() {
		authorize();
	}
	
	/**
	 * Begin authorization
	 */
	private void authorize() {
		isAttemptingAccess = false;
		mDialog = new SpotifyDialog(mActivity, mAuthUrl, mListener, mActivity);
		 mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		 @Override
		 public void onDismiss(DialogInterface dialogInterface) {
		 Utilities.dismissLoading();
		
		 // Reached when the dialog closes without a code, as on a user close, an invalid state or
		 // a page error; if Spotify is already linked, the Login/Remove prompt is shown again.
		 if (!isAttemptingAccess) {
		 if ( Utilities.isNetworkExists(mActivity, mNetworkId)) {
		 reauth();
		 }
		 }
		 }
		 });

		mDialogs = new Dialogs(mActivity);
		mDialog.show();
		
	}

	/**
	 * Exchange the authorization code or the refresh token for Spotify tokens.
	 * Intended to be run as a task in the background
	 */
	private void getTokens() {
		new Thread() {
			@Override
			public void run() {
				Log.i("SpotifyHelper", "Getting tokens");
				// Success leads to WHAT_FETCH_INFO, so the new access token is tried against the
				// profile endpoint.
				int what = WHAT_FETCH_INFO;
				try {
					URL url = new URL(TOKEN_URL);
					
					String response = null;
					// isRefresh is set only by updateSocialNetwork and cleared by reauth(), so
					// check-ins exchange the stored refresh token while new logins exchange CODE.
					if (isRefresh) {
						refreshToken = Utilities.getStringFromPreferences(mActivity, "", "spotifyrefreshtoken");
						response = GetJSONResponce.getSpotifyTokens(url, refreshToken, ID_SECRET_ENC, isRefresh);
					} else {
						response = GetJSONResponce.getSpotifyTokens(url, CODE, ID_SECRET_ENC, isRefresh);
					}
					// This local jsonObj shadows the field, so the token response never replaces
					// the profile kept for WHAT_FINALIZE.
					JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
					accessToken = jsonObj.getString("access_token");
					// The stored refresh token is replaced only when the response contains one.
					if (jsonObj.has("refresh_token")) {
						refreshToken = jsonObj.getString("refresh_token");
						Utilities.putStringInPreferences(mActivity, refreshToken, "spotifyrefreshtoken");
					}
					Utilities.putStringInPreferences(mActivity, accessToken, "spotifyaccesstoken");
				
				} catch (Exception ex) {
					what = WHAT_ERROR;
					ex.printStackTrace();
				}
				// arg1 = 1 tells the handler that a failure here came from token exchange.
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0));
			}
		}.start();
	}

	private static String getUserInfo(URL url, String accessToken) {
		String responce;
		try {
   		HttpURLConnection urlConnection;
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.addRequestProperty("Authorization",
					("Bearer " + accessToken));
			urlConnection.setDoInput(true);
			// An error status makes getInputStream throw, which lands in the catch and returns
			// "InvalidToken".
			urlConnection.getResponseCode();
			responce = streamToString(urlConnection.getInputStream());
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a rejected token, becomes this sentinel, which fetchUserData
			// turns into WHAT_ERROR.
			responce = "InvalidToken";
		}

		return responce;
	}

	/**
	 * Attempt to fetch the user info. Intended to be run as a task in the
	 * background
	 */
	private void fetchUserData() {
		new Thread() {
			@Override
			public void run() {
				Log.i("SpotifyHelper", "Fetching user info");
				int what = WHAT_FINALIZE;
				try {
					URL url = new URL(API_URL);

					String response = getUserInfo(url, accessToken);
					// The == test holds because getUserInfo returns the same interned literal.
					if (response == "InvalidToken")
						what = WHAT_ERROR;
					else {
						// Stored in the field rather than a local because the handler reads it for
						// WHAT_FINALIZE.
						jsonObj = (JSONObject) new JSONTokener(response).nextValue();
						id = jsonObj.getString("id");
					}
					
				} catch (Exception ex) {
					what = WHAT_ERROR;
					ex.printStackTrace();
				}
				// arg1 = 2 makes a failure here retry getTokens.
				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	private void setUpdateSPOTprofile(JSONObject user, boolean updateNetwork) {
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		boolean isSuccess = false;
		Profile profile = new Profile();
		try {
			if (user != null) {
				// When Utilities.checkUser rejects this id, stored tokens are cleared and the
				// account-mismatch prompt appears instead of a profile update.
				if (Utilities.checkUser(mActivity, mNetworkId, user.getString("id"))) {

					profile.setFullName("NULL"); 
			
					if (user.getString("display_name")!=null)
						profile.setDisplayName(user.getString("display_name"));
					else
						profile.setDisplayName(user.getString("NULL"));
					
					profile.setGender("NULL");
					// getString and getJSONObject throw JSONException when a key is absent, so a
					// missing email or followers field ends in the catch and reports failure to
					// the server.
					profile.setEmail(user.getString("email"));
					profile.setLocation("NULL");
					profile.setValidatedId(user.getString("id"));
					profile.setDob(null);
					profile.setCountry("0");
					profile.setProviderId(Integer.toString(mNetworkId));
					Utilities.setProfileObject(profile, mActivity);
					// The follower total becomes score component A; component B is set to "0".
					Utilities.updateScoreComponentA(mActivity, mNetworkId, user.getJSONObject("followers").getString("total"));
					Utilities.updateAccessToken(mActivity, mNetworkId, accessToken, null);
					Utilities.updateScoreComponentB(mActivity, mNetworkId, "0");

					
					new GetSendProfileAsyncTask(mActivity, false).execute();
					isSuccess = true;
				} else {
					Utilities.putStringInPreferences(mActivity, null, "spotifyaccesstoken");
					Utilities.putStringInPreferences(mActivity, null, "spotifyrefreshtoken");
					reauthWithAssociatedAccount();
				}
				
				
			}
			// Reported after either branch: true only when the profile was updated, false for a
			// null user or a rejected id.
			Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, isSuccess);

		} catch (JSONException ex) {
			Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
			Utilities.logUserEvent(mActivity, "NETWORK_UPDATE_ERROR", ex.getMessage());
			ex.printStackTrace();
		} catch (Exception ex) {
			Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
			Utilities.logUserEvent(mActivity, "NETWORK_UPDATE_ERROR", ex.getMessage());
			ex.printStackTrace();
		}
	}

	private static String streamToString(InputStream is) throws IOException {
		String text = "";
		// A null stream yields an empty string; lines are joined without separators.
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
			} finally {
				is.close();
			}
			text = sb.toString();
		}
		return text;
	}

	/**
	 * Handle the data when received from the background thread
	 */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// mHandler is bound to the looper of the thread that built this helper, so each step
			// started from a message, such as reauth or setUpdateSPOTprofile, runs there rather
			// than on a worker thread.
			if (message.what == WHAT_ERROR) {
				if (message.arg1 == 1) {
					Log.i("SpotifyHelper", "Failed getting tokens, reauthing");
					reauth();
				} else if (message.arg1 == 2) {
					Log.i("SpotifyHelper", "Failed fetching user data, getting new tokens");
					getTokens();
				}
			} else if (message.what == WHAT_FETCH_INFO) {
				fetchUserData();
			} else if (message.what == WHAT_FINALIZE) {
				setUpdateSPOTprofile(jsonObj, false);
			}
		}
	};

	private void reauth() {
		// Cleared so that a login that follows exchanges the new code, not the refresh token.
		isRefresh = false;
		String message = "You need to login to " + mNetworkName + ".";
		reauth(true, message, "Login", "Remove");

	}
	
	private void reauth(boolean isRemove, String message, String positiveButton, String negativeButton) {
		// If Spotify is not linked yet, there is nothing to remove, so the login dialog opens
		// directly.
		if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
			if (isRemove) {

				View.OnClickListener clickListenerRetry = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialogs.dismiss();
						openSession();
					}
				};

				View.OnClickListener clickListenerRemove = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialogs.dismiss();
						removeSocialNetwork();
					}
				};

				mDialogs.showActionSheetDialog("", message, positiveButton, clickListenerRetry,
						negativeButton, clickListenerRemove);

			} else {

				View.OnClickListener onClickListenerOK = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
	
	private void reauthWithAssociatedAccount() {
		String message = "The " + mNetworkName + " account that you are currently logged in with does not match the "
				+ mNetworkName
				+ " account associated with your SocialLadder profile. You may need to remove and re-connect your "
				+ mNetworkName + " account. This action should not effect your current score.";

		reauth(true, message, "Login", "Remove");
	}

	public void addSocialNetwork() {
		open();
	}

	public void removeSocialNetwork() {
		Utilities.putStringInPreferences(mActivity, null, "spotifyaccesstoken");
		Utilities.putStringInPreferences(mActivity, null, "spotifyrefreshtoken");
		new RemoveSocialNetworkFromServerAsyncTask(mActivity, Utilities.providers[mNetworkId].toString(), mNetworkId, false, false).execute();

	}

	public void doCheckInOperation() {
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		updateSocialNetwork();
	}

	private void updateSocialNetwork() {
		// Check-ins use the refresh token for any token exchange they trigger.
		isRefresh = true;
		addSocialNetwork();
	}

}
