// Stand-in for the linkedin-j type com.google.code.linkedinapi.client.oauth.LinkedInOAuthService:
// the LinkedIn OAuth 1.0a sign-in. A request token carries its verifier in its authorization URL;
// the verifier brought back by the callback buys an access token valid for 60 days.
package com.google.code.linkedinapi.client.oauth;

import java.util.Date;
import java.util.UUID;

public class LinkedInOAuthService {

	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	LinkedInOAuthService() {
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		return new LinkedInRequestToken(newToken(), newToken(), callbackUrl);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		if (requestToken == null || !requestToken.verifier.equals(oauthVerifier)) {
			// An IllegalStateException here, where linkedin-j throws
			// LinkedInOAuthServiceException.
			throw new IllegalStateException("401 Unauthorized: oauth_problem=permission_denied");
		}
		LinkedInAccessToken accessToken = new LinkedInAccessToken(newToken(), newToken());
		accessToken.setExpirationTime(new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
		return accessToken;
	}

	/**
	 * Empty here; linkedin-j revokes the token with LinkedIn.
	 */
	public void invalidateAccessToken(LinkedInAccessToken accessToken) {
	}

	private static String newToken() {
		return UUID.randomUUID().toString();
	}
}
