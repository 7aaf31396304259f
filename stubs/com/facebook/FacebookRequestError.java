// Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookRequestError: the error of a
// graph request answered by the Request stand-in.
package com.facebook;

public class FacebookRequestError {

	private final int errorCode;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
