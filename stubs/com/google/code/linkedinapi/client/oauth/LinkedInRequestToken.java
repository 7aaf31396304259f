// Stand-in for the linkedin-j class com.google.code.linkedinapi.client.oauth.LinkedInRequestToken.
// Its authorization URL is the callback URL the user comes back to once sign-in is granted, with
// the token and its verifier (oauth_token, oauth_verifier).
package com.google.code.linkedinapi.client.oauth;

import android.net.Uri;

public class LinkedInRequestToken {

	private final String token;
	final String verifier;
	private final String authorizationUrl;

	LinkedInRequestToken(String token, String verifier, String callbackUrl) {
		this.token = token;
		this.verifier = verifier;
		this.authorizationUrl = Uri.parse(callbackUrl).buildUpon()
				.appendQueryParameter("oauth_token", token)
				.appendQueryParameter("oauth_verifier", verifier)
				.build().toString();
	}

	public String getToken() {
		return token;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}
}
