// Stand-in for the Google Play services type com.google.android.gms.plus.model.people.Person.
package com.google.android.gms.plus.model.people;

/**
 * Here a class with a public constructor; in Play services Person and Name are interfaces.
 */
public class Person {

	public static class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	private final String id;
	private final String displayName;
	private final Name name;

	public Person(String id, String displayName, String givenName, String familyName) {
		this.id = id;
		this.displayName = displayName;
		this.name = new Name(givenName, familyName);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Name getName() {
		return name;
	}
}
