// Stand-in for the linkedin-j class com.google.code.linkedinapi.schema.Person: the fields of a
// LinkedIn profile that were asked for.
package com.google.code.linkedinapi.schema;

public class Person {

	private String id;
	private String firstName;
	private String lastName;
	private String industry;
	private Long numConnections;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * No getIndustry here, unlike linkedin-j's Person, so the industry can't be read back.
	 */
	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public Long getNumConnections() {
		return numConnections;
	}

	public void setNumConnections(Long numConnections) {
		this.numConnections = numConnections;
	}
}
