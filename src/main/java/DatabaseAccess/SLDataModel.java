/*
 * Maps a server network (NetworkSTRUC) onto one Network table row. copy takes over every field
 * except Data, and the getters feed the database helper. Fields never assigned keep their "NULL"
 * marker text.
 */
package DatabaseAccess;

import BusinessObjects.NetworkSTRUC;

/**
 * One row of the Network table. Text fields start as the literal "NULL", which
 * MyDatabaseHelper.insertOrUpdateNetworkData treats as "no value" and leaves out.
 */
public class SLDataModel {

	/**
	 * An int here but text in NetworkSTRUC; it is 0 until copy or setNetworkId runs.
	 */
	private int NetworkId;
	private String NetworkName = "NULL";
	private String UserId = "NULL";
	private String UserName = "NULL";
	private String FirstName = "NULL";
	private String MiddleName = "NULL";
	private String LastName = "NULL";
	/**
	 * Called Email in NetworkSTRUC; copy bridges the two names.
	 */
	private String EmailAddress = "NULL";
	private String DateOfBirth = "NULL";
	private String Location = "NULL";
	private String Zip = "NULL";
	private String Country = "NULL";
	private String ScoreComponentA = "NULL";
	private String ScoreComponentB = "NULL";
	private String AccesToken = "NULL";
	private String TokenExpireDate = "NULL";
	private String Data = "NULL";

	/**
	 * Takes over a network the server lists. Its text id becomes the int id, so a non-numeric id
	 * throws NumberFormatException.
	 */
	public void copy(NetworkSTRUC network) {
		// Parsed first, so a bad id throws before any other field changes. Example: "2" becomes 2,
		// while "x" throws.
		NetworkId = Integer.parseInt(network.getNetworkId());
		// A null getter result overwrites the "NULL" marker with a real null, so after copy an
		// absent value is null rather than the marker text.
		NetworkName = network.getNetworkName();
		UserId = network.getUserId();
		UserName = network.getUserName();
		FirstName = network.getFirstName();
		MiddleName = network.getMiddleName();
		LastName = network.getLastName();
		EmailAddress = network.getEmail();
		DateOfBirth = network.getDateOfBirth();
		Location = network.getLocation();
		Zip = network.getZip();
		Country = network.getCountry();
		ScoreComponentA = network.getScoreComponentA();
		ScoreComponentB = network.getScoreComponentB();
		AccesToken = network.getAccesToken();
		TokenExpireDate = network.getTokenExpireDate();
	}

	public int getNetworkId() {
		return NetworkId;
	}

	public void setNetworkId(int networkId) {
		NetworkId = networkId;
	}

	public String getNetworkName() {
		return NetworkName;
	}

	public void setNetworkName(String networkName) {
		NetworkName = networkName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getMiddleName() {
		return MiddleName;
	}

	public void setMiddleName(String middleName) {
		MiddleName = middleName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}

	public String getDateOfBirth() {
		return DateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		DateOfBirth = dateOfBirth;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getScoreComponentA() {
		return ScoreComponentA;
	}

	public void setScoreComponentA(String scoreComponentA) {
		ScoreComponentA = scoreComponentA;
	}

	public String getScoreComponentB() {
		return ScoreComponentB;
	}

	public void setScoreComponentB(String scoreComponentB) {
		ScoreComponentB = scoreComponentB;
	}

	public String getAccesToken() {
		return AccesToken;
	}

	public void setAccesToken(String accesToken) {
		AccesToken = accesToken;
	}

	public String getTokenExpireDate() {
		return TokenExpireDate;
	}

	public void setTokenExpireDate(String tokenExpireDate) {
		TokenExpireDate = tokenExpireDate;
	}

	public String getData() {
		return Data;
	}

}
