/*
 * Carries one network's identity, profile text, two score components and access token between the
 * server reply, the Network table and storage. Every method reads or writes a single field and
 * nothing more.
 */
package BusinessObjects;

/**
 * One social network of the user, as the server lists it or as the Network table holds it. The
 * same class is the stored "network object" that carries the user's profile. NetworkId is the
 * network's position written as text, for example "2". Plain fields, so Gson can store it.
 */
public class NetworkSTRUC {

	/**
	 * Kept as text, but SLDataModel.copy parses it with Integer.parseInt, so it must hold only
	 * digits.
	 */
	private String NetworkId;
	private String NetworkName;
	private String ProviderId;
	private String UserId;
	private String UserName;
	private String FirstName;
	private String MiddleName;
	private String LastName;
	private String Email;
	private String DateOfBirth;
	private String Location;
	private String Zip;
	private String Country;
	/**
	 * Score components arrive as text; the check-in test expects values such as "90" and "5" for
	 * one network.
	 */
	private String ScoreComponentA;
	private String ScoreComponentB;
	/**
	 * Gson uses field names as JSON keys, so renaming this or any field changes the stored and
	 * parsed form.
	 */
	private String AccesToken;
	/**
	 * Kept as the server sends it; nothing in this class parses it.
	 */
	private String TokenExpireDate;
	/**
	 * Nested object that is serialized with the rest; it is null until setProfile is called.
	 */
	private ProfileSTRUC Profile;

	public String getNetworkId() {
		return NetworkId;
	}

	public void setNetworkId(String networkId) {
		NetworkId = networkId;
	}

	public String getNetworkName() {
		return NetworkName;
	}

	public void setNetworkName(String networkName) {
		NetworkName = networkName;
	}

	public void setProviderId(String providerId) {
		ProviderId = providerId;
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

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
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

	public ProfileSTRUC getProfile() {
		return Profile;
	}

	public void setProfile(ProfileSTRUC profile) {
		Profile = profile;
	}

}
