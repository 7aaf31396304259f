/*
 * Holds two static LinkedIn sign-in values: the callback address the sign-in dialog watches for
 * and the permission scope it requests.
 */
package BusinessObjects;

/**
 * LinkedIn sign-in settings. LinkedinDialog catches the redirect to OAUTH_CALLBACK_URL inside its
 * WebView, so the address is never opened outside the app.
 */
public class Config {

	public static String OAUTH_CALLBACK_URL = "socialladder://linkedin";

	// LinkedinHelper reads only the basic profile fields (id, names, industry, connection count).
	public static String scopeParams = "r_basicprofile";
}
