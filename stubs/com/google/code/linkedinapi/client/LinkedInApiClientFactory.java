// Stand-in for the linkedin-j class com.google.code.linkedinapi.client.LinkedInApiClientFactory.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

	private LinkedInApiClientFactory() {
	}

	/**
	 * Key and secret are dropped; linkedin-j keeps them to sign each request.
	 */
	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory();
	}

	public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
		return new LinkedInApiClient(accessToken);
	}
}
