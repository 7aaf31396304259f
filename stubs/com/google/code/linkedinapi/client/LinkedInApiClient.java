// Stand-in for the linkedin-j type com.google.code.linkedinapi.client.LinkedInApiClient: answers for
// the signed-in member in stubs/signin.json ("linkedin" section) when it holds an access token.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Person;

import java.util.Set;

import org.json.JSONObject;

import signin.SignInData;

public class LinkedInApiClient {

	private final LinkedInAccessToken accessToken;

	LinkedInApiClient(LinkedInAccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** The profile with the fields asked for; the others stay null. */
	public Person getProfileForCurrentUser(Set<ProfileField> profileFields) {
		// Only the token's presence is checked, and failure is an IllegalStateException where
		// linkedin-j throws its LinkedInApiClientException, so a catch of that type misses it.
		if (accessToken == null || accessToken.getToken() == null || accessToken.getToken().length() == 0) {
			throw new IllegalStateException("401 Unauthorized: Invalid access token.");
		}
		JSONObject member = SignInData.section("linkedin");
		Person person = new Person();
		if (profileFields.contains(ProfileField.ID)) {
			person.setId(member.optString("id"));
		}
		if (profileFields.contains(ProfileField.FIRST_NAME)) {
			person.setFirstName(member.optString("firstName"));
		}
		if (profileFields.contains(ProfileField.LAST_NAME)) {
			person.setLastName(member.optString("lastName"));
		}
		if (profileFields.contains(ProfileField.INDUSTRY)) {
			person.setIndustry(member.optString("industry"));
		}
		if (profileFields.contains(ProfileField.NUM_CONNECTIONS)) {
			person.setNumConnections(member.optLong("numConnections"));
		}
		return person;
	}
}
