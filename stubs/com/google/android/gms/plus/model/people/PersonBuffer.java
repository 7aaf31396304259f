// Stand-in for the Google Play services class com.google.android.gms.plus.model.people.PersonBuffer.
package com.google.android.gms.plus.model.people;

import java.util.List;

public class PersonBuffer {

	private final List<Person> persons;

	public PersonBuffer(List<Person> persons) {
		this.persons = persons;
	}

	public int getCount() {
		return persons.size();
	}

	/**
	 * Empty here, where the library's close releases the buffer's data.
	 */
	public void close() {
	}
}
