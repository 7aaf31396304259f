/*
 * Holds profile fields with inline defaults: email and name "NULL", city empty, and int flags with
 * geo and notification on (1) and phone book off (0).
 */
package BusinessObjects;

public class ProfileSTRUC {

	private String email = "NULL";
	private String name = "NULL";
	private String aCity = "";
	/**
	 * The flags are ints rather than booleans, and nothing here limits them to 0 or 1.
	 */
	private int isGeoEnabled = 1;
	private int isNotificationEnabled = 1;
	private int isPhoneBookEnabled = 0;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getaCity() {
		return aCity;
	}

	public void setaCity(String aCity) {
		this.aCity = aCity;
	}

	public int getIsGeoEnabled() {
		return isGeoEnabled;
	}

	public void setIsGeoEnabled(int isGeoEnabled) {
		this.isGeoEnabled = isGeoEnabled;
	}

	public int getIsNotificationEnabled() {
		return isNotificationEnabled;
	}

	public void setIsNotificationEnabled(int isNotificationEnabled) {
		this.isNotificationEnabled = isNotificationEnabled;
	}

	public int getIsPhoneBookEnabled() {
		return isPhoneBookEnabled;
	}

	public void setIsPhoneBookEnabled(int isPhoneBookEnabled) {
		this.isPhoneBookEnabled = isPhoneBookEnabled;
	}

}
