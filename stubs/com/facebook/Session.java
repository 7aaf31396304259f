// Stand-in for the Facebook Android SDK 3 class com.facebook.Session: the Facebook sign-in. Opening
// signs in at once with a new access token and an expiry date 60 days on, grants the permissions
// asked for and reports OPENED; the token is cached in shared preferences, so a later session
// opens from it without asking. Status callbacks are delivered on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions;
		private StatusCallback callback;

		/**
		 * The activity is ignored in this stub, while the SDK launches its login UI from it.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;
		private int requestCode = AUTHORIZE_REQUEST_CODE;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * The audience is ignored in this stub, whereas the SDK applies it to the permissions it
		 * requests.
		 */
		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	private static final int AUTHORIZE_REQUEST_CODE = 0xface;
	private static final String TOKEN_CACHE = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
	private static final String SAVE_KEY = "com.facebook.sdk.Session.saveSessionKey";
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private static Session activeSession;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;
	private int requestCode = AUTHORIZE_REQUEST_CODE;

	public Session(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences cache = tokenCache();
		String token = cache.getString("token", null);
		long expires = cache.getLong("expires", 0);
		if (token != null && expires > System.currentTimeMillis()) {
			accessToken = token;
			expirationDate = new Date(expires);
			permissions.addAll(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * As in the SDK: without a cached token and without login UI nothing opens and null comes
	 * back; otherwise the new session becomes the active one and opens.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			setActiveSession(session);
			session.open(permissions, callback);
			return session;
		}
		return null;
	}

	/**
	 * The caching strategy is ignored in this stub, while the SDK keeps it as the session's token
	 * cache.
	 */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy, StatusCallback callback, Bundle bundle) {
		Bundle saved = bundle.getBundle(SAVE_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved.getString("state"));
		session.accessToken = saved.getString("token");
		session.expirationDate = saved.containsKey("expires") ? new Date(saved.getLong("expires")) : null;
		session.permissions.clear();
		session.permissions.addAll(saved.getStringArrayList("permissions"));
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			Bundle saved = new Bundle();
			saved.putString("state", session.state.name());
			saved.putString("token", session.accessToken);
			if (session.expirationDate != null) {
				saved.putLong("expires", session.expirationDate.getTime());
			}
			saved.putStringArrayList("permissions", new ArrayList<String>(session.permissions));
			bundle.putBundle(SAVE_KEY, saved);
		}
	}

	public void openForPublish(OpenRequest openRequest) {
		open(openRequest.permissions, openRequest.callback);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		requestCode = request.requestCode;
		addCallback(request.callback);
		// Granted at once with a fresh token in this stub, unlike the SDK, which shows the
		// permission dialog and reports OPENED_TOKEN_UPDATED only after the activity result.
		signIn(request.permissions);
		changeState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/**
	 * Clears the cached token (when it is this session's) and closes: an open session reports
	 * CLOSED, one never opened reports CLOSED_LOGIN_FAILED with "Log in attempt aborted.".
	 */
	public void closeAndClearTokenInformation() {
		SharedPreferences cache = tokenCache();
		// The SDK clears its token cache outright, but this stub clears it only when it holds this
		// session's token.
		if (accessToken != null && accessToken.equals(cache.getString("token", null))) {
			cache.edit().clear().commit();
		}
		accessToken = null;
		expirationDate = null;
		permissions.clear();
		if (state == SessionState.CREATED) {
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt aborted."));
		} else if (!isClosed()) {
			changeState(SessionState.CLOSED, null);
		}
	}

	/** True for the request code of this session's sign-in or permission request. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// Only the code is compared here, while the SDK also completes the pending sign-in from
		// the result.
		return requestCode == this.requestCode;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", token:" + (accessToken == null ? "null" : "ACCESS_TOKEN_REMOVED") + ", permissions:" + permissions + "}";
	}

	private void open(List<String> requested, StatusCallback callback) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is already opened or closed.");
		}
		addCallback(callback);
		if (state == SessionState.CREATED || (requested != null && !permissions.containsAll(requested))) {
			signIn(requested);
		}
		changeState(SessionState.OPENED, null);
	}

	/** The sign-in: a new token and expiry date, the permissions granted and cached. */
	private void signIn(List<String> requested) {
		accessToken = "EAAB" + UUID.randomUUID().toString().replace("-", "");
		expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME);
		if (!permissions.contains("public_profile")) {
			permissions.add("public_profile");
		}
		if (requested != null) {
			for (String permission : requested) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
		}
		tokenCache().edit()
				.putString("token", accessToken)
				.putLong("expires", expirationDate.getTime())
				.putString("permissions", TextUtils.join(",", permissions))
				.commit();
	}

	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		Handler handler = new Handler(Looper.getMainLooper());
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	private SharedPreferences tokenCache() {
		return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
	}
}
