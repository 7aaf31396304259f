/*
 * Holds the device id, user name, email and city as plain settings values, with no checks in the
 * setters.
 */
package BusinessObjects;

public class SettingsData 
{
	private String mDeviceId = "";
	/**
	 * Name and email start as the literal text "NULL" rather than null or empty.
	 */
	private String mUserName = "NULL";
	private String mEmailAddress = "NULL";
	private String mCity = "";

	public void setDeviceId(String deviceId) 
	{
		mDeviceId = deviceId;
	}

	public void setUserName(String userName) 
	{
		mUserName = userName;
	}

	public void setEmailAddress(String emailAddress) 
	{
		mEmailAddress = emailAddress;
	}

	public void setCity(String city) 
	{
		mCity = city;
	}

	public String getDeviceId() 
	{
		return mDeviceId;
	}

	public String getUserName() 
	{
		return mUserName;
	}
	
	public String getEmailAddress() 
	{
		return mEmailAddress;
	}
	
	public String getCity() 
	{
		return mCity;
	}

}
