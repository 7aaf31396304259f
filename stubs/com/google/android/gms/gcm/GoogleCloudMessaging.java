// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging: the
// push service. register returns this app's registration id for the senders (kept in shared
// preferences, minted on first use) and, as the service does, also delivers it in a
// com.google.android.c2dm.intent.REGISTRATION broadcast to the app's GCM receiver (the one declared
// with the c2dm SEND permission and the package category).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFERENCES = "com.google.android.gms.gcm";
	/** The permission the app's GCM receiver is declared with: only the push service may send to it. */
	private static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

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
		context.sendBroadcast(intent, SEND_PERMISSION);
		return registrationId;
	}
}
