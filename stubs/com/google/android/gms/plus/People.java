// Stand-in for the Google Play services type com.google.android.gms.plus.People: the current person
// and the people in their circles, from stubs/signin.json ("google" section).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import signin.SignInData;

public class People {

	public interface LoadPeopleResult extends Result {
		PersonBuffer getPersonBuffer();
	}

	People() {
	}

	/** Null until the client is connected, as in the library. */
	public Person getCurrentPerson(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}
		JSONObject google = SignInData.section("google");
		return new Person(google.optString("id"), google.optString("displayName"), google.optString("givenName"), google.optString("familyName"));
	}

	/**
	 * Ignores the page token: every listed person comes in one finished result, where the library
	 * hands them out a page at a time.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		JSONArray people = SignInData.section("google").optJSONArray("people");
		final List<Person> persons = new ArrayList<Person>();
		for (int i = 0; people != null && i < people.length(); i++) {
			JSONObject person = people.optJSONObject(i);
			persons.add(new Person(person.optString("id"), person.optString("displayName"), null, null));
		}
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override
			public Status getStatus() {
				return new Status(CommonStatusCodes.SUCCESS);
			}

			@Override
			public PersonBuffer getPersonBuffer() {
				return new PersonBuffer(persons);
			}
		});
	}
}
