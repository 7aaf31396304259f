// Stand-in for the linkedin-j class com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory,
// with the (key, secret, scope) form the app calls.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory instance = new LinkedInOAuthServiceFactory();

	private LinkedInOAuthServiceFactory() {
	}

	public static LinkedInOAuthServiceFactory getInstance() {
		return instance;
	}

	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService();
	}

	/**
	 * Key, secret and scope are dropped, unlike in linkedin-j.
	 */
	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret, String scope) {
		return new LinkedInOAuthService();
	}
}
