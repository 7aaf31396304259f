// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging: the
// push service. register returns this app's registration id for the senders (kept in shared
// preferences, minted on first use) and, as the service does, also delivers it in a
// com.google.android.c2dm.intent.REGISTRATION broadcast to the app's GCM receiver, sent, as the service
// sends it, to the package's category and only to receivers holding <package>.permission.C2D_MESSAGE.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFERENCES = "com.google.android.gms.gcm";
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new object on every call, not the one shared instance the library gives.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * No network work and never an IOException; the id stays the same for the same sender list in
	 * the same order.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String key = "registration_id:" + TextUtils.join(",", senderIds);
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String registrationId = preferences.getString(key, null);
		if (registrationId == null) {
			registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(key, registrationId).commit();
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", registrationId);
		context.sendBroadcast(intent, context.getPackageName() + ".permission.C2D_MESSAGE");
		return registrationId;
	}
}
