// Stand-in for the Crashlytics 1.x class com.crashlytics.android.Crashlytics: records the custom
// keys it is given (no crash reports are sent).
package com.crashlytics.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

	private static final Map<String, Object> keys = new LinkedHashMap<String, Object>();

	/**
	 * Does nothing in this stub, whereas the library initializes crash reporting here.
	 */
	public static void start(Context context) {
	}

	public static synchronized void setString(String key, String value) {
		keys.put(key, value);
	}

	public static synchronized void setInt(String key, int value) {
		keys.put(key, value);
	}

	public static synchronized void setLong(String key, long value) {
		keys.put(key, value);
	}

	public static synchronized void setBool(String key, boolean value) {
		keys.put(key, value);
	}
}
