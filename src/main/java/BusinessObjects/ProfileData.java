/*
 * Holds a user's profile settings, all as strings, with defaults set by the constructor: empty
 * profile id and app version, user name "NULL", coordinates "0", and notification, phone and geo
 * flags "1".
 */
package BusinessObjects;

public class ProfileData {

	private String mProfileId;
	private String mUserName;
	private String mAppVersion;
	private String mLatitude;
	private String mLongitude;
	private String mNotification;
	private String mPhone;
	private String mGeoEnabled;

	/**
	 * Every field starts non-null, so getters return a string unless a setter has stored null;
	 * setters store values unchecked.
	 */
	public ProfileData() {
		mProfileId = "";
		mUserName = "NULL";
		mAppVersion = "";
		mLatitude = "0";
		mLongitude = "0";
		mNotification = "1";
		mPhone = "1";
		mGeoEnabled = "1";
	}

	public void setProfileId(String value) {
		mProfileId = value;
	}

	public void setUserName(String value) {
		mUserName = value;
	}

	public void setAppVersion(String value) {
		mAppVersion = value;
	}

	public void setLatitude(String value) {
		mLatitude = value;
	}

	public void setLongitude(String value) {
		mLongitude = value;
	}

	public void setNotification(String value) {
		mNotification = value;
	}

	public void setPhone(String value) {
		mPhone = value;
	}

	public void setGeoEnabled(String value) {
		mGeoEnabled = value;
	}

	public String getProfileId() {
		return mProfileId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getNotification() {
		return mNotification;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getGeoEnabled() {
		return mGeoEnabled;
	}
}
