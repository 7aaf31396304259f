// Stand-in for the Google Play services class com.google.android.gms.plus.Plus: the Google+ sign-in,
// answering for the account in stubs/signin.json ("google" section).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Plus {

	public static class PlusOptions {
	}

	public static final Api<PlusOptions> API = new Api<PlusOptions>();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();
}
