// Stand-in for the linkedin-j class com.google.code.linkedinapi.client.oauth.LinkedInAccessToken.
package com.google.code.linkedinapi.client.oauth;

import java.util.Date;

public class LinkedInAccessToken {

	private String token;
	private String tokenSecret;
	private Date expirationTime;

	public LinkedInAccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}
}
