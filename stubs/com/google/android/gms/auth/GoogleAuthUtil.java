// Stand-in for the Google Play services class com.google.android.gms.auth.GoogleAuthUtil: issues an
// OAuth2 access token for the signed-in account of stubs/signin.json ("google" section).
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import signin.SignInData;

public class GoogleAuthUtil {

	/**
	 * The scope is ignored and UserRecoverableAuthException is never thrown, though the library
	 * throws it when the user must consent.
	 */
	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || !accountName.equals(SignInData.section("google").optString("accountName"))) {
			throw new GoogleAuthException("BadUsername");
		}
		return "ya29." + UUID.randomUUID().toString().replace("-", "");
	}
}
