/*
 * Links a Google+ account through a GoogleApiClient built with the Plus API and login scope, then
 * sends the person's profile and visible-people count to the app's stored profile and server.
 * authorize connects the client, and onConnected runs GetAccessTokenTask. That task fetches an
 * OAuth token in the background, then calls getProfileInformation, which hands the current Person
 * to setUpdateGGLProfile. Connection failures and non-OK sign-in results go to a Login/Remove
 * prompt when the network is already linked, and otherwise to the Play services resolution flow.
 * The host activity must forward RC_SIGN_IN results to onActivityResult. isReauthing keeps further
 * failures from reopening the prompt until a connection succeeds.
 */
package BusinessObjects;

import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.RemoveSocialNetworkFromServerAsyncTask;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Moments;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.MomentBuffer;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;

import org.brickred.socialauth.Profile;

/**
 * 
 * This class provides GooglePlus Sdk API functionality.
 * 
 */
public class GooglePlusHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		ResultCallback<Moments.LoadMomentsResult> {

	/**
	 * Request code for both the connection-resolution intent and the recoverable-auth intent;
	 * onActivityResult ignores every other code.
	 */
	public static final int RC_SIGN_IN = 5000;
	/**
	 * Prefixed with "oauth2:" in GetAccessTokenTask to form the scope string
	 * GoogleAuthUtil.getToken takes.
	 */
	final String SCOPES;
	private GoogleApiClient mGoogleApiClient;
	private String mAccessToken;
	/**
	 * Position 4 keys every Utilities call here and is the provider id written into the profile.
	 */
	private static int mNetworkId = 4;
	private static String mNetworkName = Utilities
			.getNetworkNameByPosition(mNetworkId);
	/**
	 * Set true by reauth on a linked network and cleared by onConnected; while true, connection
	 * failures go to resolveSignInError instead of another prompt.
	 */
	private boolean isReauthing;
	/**
	 * Static, so it is shared by all instances and overwritten by each successful people load.
	 */
	public static int FRIENDS_COUNT = 0;
	public SignInButton signin;
	Activity mActivity;
	ProgressDialog mProgress;
	private Dialogs mDialogs;

	/**
	 * Instantiates the Google+ API client and sign-in button
	 * 
	 * @param activity
	 * @param progress
	 */
	public GooglePlusHelper(Activity activity, ProgressDialog progress) {
		mActivity = activity;
		mProgress = progress;

		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		signin = new SignInButton(activity);
		signin.setOnClickListener(signinClick);

		SCOPES = "https://www.googleapis.com/auth/plus.login";
		mDialogs = new Dialogs(activity);
		isReauthing = false;
	}

	/**
	 * Last result from onConnectionFailed; while it is null, resolveSignInError just connects.
	 */
	ConnectionResult results;

	/* A helper method to resolve the current ConnectionResult error. */
	private void resolveSignInError() {
		// A stored failure without a resolution does nothing here, leaving the client
		// disconnected.
		if (results != null) {
			if (results.hasResolution()) {
				try {
					results.startResolutionForResult(mActivity, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					mGoogleApiClient.connect();
				}
			}
		} else {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		results = result;
		// A linked network with no prompt open gets the Login/Remove prompt; otherwise the stored
		// failure is resolved directly.
		if (Utilities.isNetworkExists(mActivity, mNetworkId) && !isReauthing) {
			reauth();
		} else {
			resolveSignInError();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		isReauthing = false;
		// The token is fetched before the profile; the task calls getProfileInformation when it
		// finishes.
		new GetAccessTokenTask().execute();

	}

	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	public View.OnClickListener signinClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks during a connect attempt are ignored, so only one resolution or connect
			// starts at a time.
			if (!mGoogleApiClient.isConnecting()) {
				resolveSignInError();
			}

		}
	};

	/**
	 * Only RC_SIGN_IN is handled. RESULT_OK fetches the token again on a connected client, else
	 * reconnects unless a connect is already running. Any other result closes the loading
	 * indicator and prompts if the network is linked.
	 */
	public void onActivityResult(int requestCode, int responseCode) {
		if (requestCode == RC_SIGN_IN) {
			switch (responseCode) {
			case Activity.RESULT_OK:
				// A connected client only needs the token step redone; a disconnected one
				// reconnects, and onConnected then runs the task.
				if (mGoogleApiClient.isConnected()) {
					new GetAccessTokenTask().execute();
				} else if (!mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
				break;
			default:
				Utilities.dismissLoading();
				if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
					reauth();
				}
				break;
			}
		}
	}

	class GetAccessTokenTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Blocking call, which is why it runs in doInBackground; the account name comes
				// from the connected client.
				mAccessToken = GoogleAuthUtil.getToken(mActivity,
						Plus.AccountApi.getAccountName(mGoogleApiClient),
						"oauth2:" + SCOPES);
				// Saved only when getToken returns; any caught exception skips this line.
				Utilities.putStringInPreferences(mActivity, mAccessToken,
						"googleplustoken");

			} catch (IOException transientEx) {
				// network or server error
				transientEx.printStackTrace();

			} catch (UserRecoverableAuthException e) {
				// Start the user recoverable action using the intent returned
				// by getIntent()
				Intent recover = e.getIntent();
				// The recovery screen reports back through onActivityResult with RC_SIGN_IN.
				mActivity.startActivityForResult(recover, RC_SIGN_IN);
				e.printStackTrace();
			} catch (GoogleAuthException authEx) {
				authEx.printStackTrace();
			}

			// On failure this returns whatever mAccessToken already held, possibly null, and
			// onPostExecute still goes on to getProfileInformation.
			return mAccessToken;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getProfileInformation();
		}
	}

	/**
	 * Method to authorize with Google Plus to get the profile information.
	 */
	public void authorize() {
		if (mGoogleApiClient.isConnected()) {
			getProfileInformation();
		} else {
			mGoogleApiClient.connect();
		}

	}

	/*
	 * Logout from the Google+
	 */
	public void logOut() {
		if (mGoogleApiClient.isConnected()) {
			// The default account is cleared before disconnecting, so the next connect does not
			// silently reuse it.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	private void getProfileInformation() {
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				setUpdateGGLProfile(currentPerson);
			} else if (!mGoogleApiClient.isConnected()) {
				authorize();
			} else {
				// A connected client without a person would only come back here.
				Utilities.addUpdateSocialNetworkAtServer(mActivity, mProgress, mNetworkId, false);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * When checkUser accepts the person's id, it builds a Profile with the account name as email
	 * and fixed placeholder fields. It then loads visible people, and only in that callback saves
	 * the profile, scores, token and server state. Otherwise it logs out and shows the
	 * account-mismatch prompt.
	 */
	private void setUpdateGGLProfile(Person user) {
		Profile profile = new Profile();
		// Final copy so the anonymous callback below can use it.
		final Profile fprofile = profile;

		try {
			if (Utilities.checkUser(mActivity, mNetworkId, user.getId())) {
				profile.setFullName(user.getDisplayName());
				profile.setFirstName(user.getName().getGivenName());
				profile.setLastName(user
						.getName().getFamilyName());
				profile.setDisplayName(user
						.getDisplayName());

				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

				profile.setEmail(email);
				profile.setLocation("NULL");
				profile.setValidatedId(user.getId());
				profile.setDob(null);
				profile.setCountry("0");
				profile.setProviderId(Integer.toString(mNetworkId));

				// The count from the returned buffer becomes score component A, and component B is
				// fixed at "0".
				Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
						.setResultCallback(new GetPeople() {
							@Override
							protected void onPeopleFound(int peopleCount) {
								Utilities.setProfileObject(fprofile, mActivity);
								Utilities.updateScoreComponentB(mActivity,
										mNetworkId, "0");
								Utilities.updateScoreComponentA(mActivity,
										mNetworkId, String.valueOf(peopleCount));
								Utilities.updateAccessToken(mActivity,
										mNetworkId, mAccessToken, null);
								new GetSendProfileAsyncTask(mActivity, false)
										.execute();
								Utilities.isNetworkExists(mActivity, mNetworkId);

								Utilities.addUpdateSocialNetworkAtServer(
										mActivity, mProgress, mNetworkId, true);

							}
						});
			} else {
				// Logging out first means the next Login can pick a different account.
				logOut();
				reauthWithAssociatedAccount();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private abstract class GetPeople implements
			ResultCallback<People.LoadPeopleResult> {
		@Override
		public void onResult(People.LoadPeopleResult loadPeopleResult) {
			// Any non-success status calls authorize again, which re-runs getProfileInformation on
			// a connected client or connects otherwise.
			if (loadPeopleResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
				PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
				try {
					FRIENDS_COUNT = personBuffer.getCount();
					onPeopleFound(FRIENDS_COUNT);
				} finally {
					// Closed in finally, so the buffer is released even if onPeopleFound throws.
					personBuffer.close();
				}
			} else {
				authorize();
			}
		}

		protected abstract void onPeopleFound(int peopleCount);
	}

	@Override
	public void onResult(Moments.LoadMomentsResult result) {
		// Logs the target name of the first moment; the buffer is closed even if reading it
		// throws.
		if (result.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			MomentBuffer momentBuffer = result.getMomentBuffer();
			try {
				Log.d("", "Moment Name: "
						+ momentBuffer.get(0).getTarget().getName());
			} finally {
				momentBuffer.close();
			}
		} else {
			Log.e("",
					"Error when loading moments: "
							+ result.getStatus().getStatusCode());
		}

	}

	/**
	 * Do the check-in operation
	 */
	public void doCheckInOperation() {
		Utilities.showHud("Checking " + mNetworkName, mActivity, mProgress);
		updateSocialNetwork();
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

	private void reauth(boolean isRetry, String message,
			String positiveButtonString, String negativeButtonString) {
		// Linked network: Login/Remove prompt and isReauthing set; not linked: authorize directly.
		// Both callers pass isRetry true.
		if (Utilities.isNetworkExists(mActivity, mNetworkId)) {
			isReauthing = true;
			if (isRetry) {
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
				mDialogs.showActionSheetDialog("", message,
						positiveButtonString, clickListenerRetry,
						negativeButtonString, clickListenerRemove);
			} else {
				openSession();
			}
		} else {
			openSession();
		}

	}

	private void openSession() {
		authorize();
	}

	private void open() {
		openSession();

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
		// Logs out, clears the saved token, then removes the network from the server by its name
		// at position 4.
		logOut();
		Utilities.putStringInPreferences(mActivity, null,
				"googleplustoken");
		RemoveSocialNetworkFromServerAsyncTask removeTask = new RemoveSocialNetworkFromServerAsyncTask(
				mActivity, Utilities.getNetworkNameByPosition(mNetworkId),
				mNetworkId, false, false);
		removeTask.execute();
	}

	/**
	 * Update the social network data at server
	 */
	public void updateSocialNetwork() {
		addSocialNetwork();
	}
}
