// Stand-in for the Google Play services type com.google.android.gms.plus.Account: the signed-in
// account name from stubs/signin.json.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

import signin.SignInData;

public class Account {

	Account() {
	}

	public String getAccountName(GoogleApiClient client) {
		return SignInData.section("google").optString("accountName");
	}

	/**
	 * Empty here; the library forgets the default account, so the next connect asks again.
	 */
	public void clearDefaultAccount(GoogleApiClient client) {
	}
}
