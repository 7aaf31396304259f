// Stand-in for the Flurry analytics class com.flurry.android.FlurryAgent: events and errors go to the
// log when logging is on (nothing is sent).
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;

	/**
	 * The context and key are ignored and nothing is sent; a session start only writes a log line
	 * when logging is on.
	 */
	public static void onStartSession(Context context, String apiKey) {
		log("session started");
	}

	public static void onEndSession(Context context) {
		log("session ended");
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void logEvent(String eventId) {
		log("event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		log("event " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		log("error " + errorId + ": " + message + " " + errorClass);
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i(TAG, message);
		}
	}
}
