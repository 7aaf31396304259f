// Stand-in for the linkedin-j enum com.google.code.linkedinapi.client.enumeration.ProfileField.
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
	/**
	 * Only a handful of linkedin-j's many profile fields.
	 */
	ID, FIRST_NAME, LAST_NAME, INDUSTRY, NUM_CONNECTIONS
}
