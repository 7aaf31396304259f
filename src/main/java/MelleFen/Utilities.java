/*
 * Static helpers for an Android client that keeps the user's social-network state in two
 * preference stores. The default preferences hold strings, per-position "isActive" flags and a
 * Gson-serialized NetworkSTRUC; the private "SLPreferences" file holds name, email, city, fetch
 * time and a cached score object. A check-in runs in this order: checkInUpdateScore, then
 * beginCheckin, then sendNetworkCheckInCalls, which walks positions 0–5 and skips inactive
 * networks; markError and addUpdateSocialNetworkAtServer resume the walk at position + 1. Past the
 * last position, finalCheckinToServer reports the names collected in Singaleton's markedErrors.
 * Other helpers turn server JSON for rewards, challenges and feed items into HashMaps with a
 * derived "EventDate", and format durations and dates.
 */
package MelleFen;

import AsyncTasks.AddSocialNetworkOnServerAsyncTask;
import AsyncTasks.CheckInUpdateScoreAsyncTask;
import AsyncTasks.GetData;
import AsyncTasks.LogUserEvents;
import AsyncTasks.UpdateClientSideDataAsyncTask;

import BusinessObjects.FacebookCmmunication;
import BusinessObjects.FoursquareHelper;
import BusinessObjects.GooglePlusHelper;
import BusinessObjects.InstagramHelper;
import BusinessObjects.LinkedinHelper;
import BusinessObjects.NetworkSTRUC;
import BusinessObjects.ProfileSTRUC;
import BusinessObjects.ScoreSTRUC;
import BusinessObjects.Singaleton;
import BusinessObjects.TwitterHelper;

import DatabaseAccess.DatabaseTransactions;
import DatabaseAccess.MyDatabaseHelper;
import DatabaseAccess.SLDataModel;

import TelleTor.SettingsFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.garvolio.ActivityScore;
import com.garvolio.AddNeworksActivity;
import com.garvolio.DialogActivity;
import com.garvolio.MainActivity;
import com.garvolio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.util.BirthDate;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except refresh is static. The three static caches (appVersion, mUrls, screenWidth)
 * keep their first value for the life of the process.
 */
public class Utilities {
    /**
     * Holds the package versionName, filled lazily by setAppVersion. It stays null until the first
     * lookup.
     */
    private static String appVersion;
    /**
     * Created on the first getUrl call from the context passed then; contexts passed in later
     * calls are ignored.
     */
    private static SocialLadderUrls mUrls;
    /**
     * A value of 0 means not yet measured. getScreenWidth fills it once and then returns it
     * without measuring again, so later display changes are not picked up.
     */
    public static int screenWidth;

    /**
     * Indexed by network position in the same order as providers and getNetworkNameByPosition. It
     * has only four entries, so positions 4 and 5 have no drawable here.
     */
    public static int[] networkDrawables = { R.drawable.facebook,
	    R.drawable.twitter, R.drawable.instagram, R.drawable.linkedin };

    /**
     * Same ordering as networkDrawables: index 0 is Facebook through index 3 LinkedIn.
     */
    public static final SocialAuthAdapter.Provider[] providers = {
	    SocialAuthAdapter.Provider.FACEBOOK,
	    SocialAuthAdapter.Provider.TWITTER,
	    SocialAuthAdapter.Provider.INSTAGRAM,
	    SocialAuthAdapter.Provider.LINKEDIN };

    /**
     * Server method names kept as public mutable statics, so any caller can read or reassign them.
     */
    public static String DeleteNetworkMethod = "DeleteSNetwork";
    public static String getCityByLocationMethod = "GetCityForLoc";
    public static String getCitiesMethod = "GetCities";
    public static String addSocialNetworkMethod = "network";
    public static String updateAPNTokenMethod = "UpdateAPNToken";
    
    /**
     * Returns the profile inside the JSON network object kept in default preferences. When no
     * profile is stored, the caller gets a new empty ProfileSTRUC.
     */
    public static ProfileSTRUC profileObject(Context context)
    {
	ProfileSTRUC profile=Utilities.getNetworkFromFile(context).getProfile();
	if(profile==null)
	{
	    profile=new ProfileSTRUC();
	    Utilities.getNetworkFromFile(context).setProfile(profile);
	}
	return profile;
    }

    /**
     * Lazy creation with no synchronization; the first caller's context is the one captured.
     */
    public static SocialLadderUrls getUrl(Context context) {
	if (mUrls == null) {
	    mUrls = new SocialLadderUrls(context);
	}
	return mUrls;
    }

    /**
     * Returns network name according to their position value
     * 
     * @param position
     * @return
     */
    public static String getNetworkNameByPosition(int position) {
	// Positions 0–5 map to display names; any other position, such as 6 or -1, gives an empty
	// string. These exact strings are what getNetworkPositionForName and the transaction deletion
	// by name rely on.
	String network = "";
	switch (position) {
	    case 0:
		network = "Facebook";
		break;
	    case 1:
		network = "Twitter";
		break;
	    case 2:
		network = "Instagram";
		break;
	    case 3:
		network = "LinkedIn";
		break;
	    case 4:
		network = "Google Plus";
		break;
	    case 5:
		network = "Foursquare";
		break;
	    default:
		break;
	}
	return network;
    }

    /**
     * Returns the position value of the network according to name
     * 
     * @param networkName
     * @return Integer value representing the position of the network or -1 if
     *         network is not found.
     */
    public static int getNetworkPositionForName(String networkName) {
	// Inverse of getNetworkNameByPosition. Matching is case-sensitive, so "facebook" returns -1. A
	// null name throws NullPointerException because equals is called on it.
	int position;
	if (networkName.equals("Facebook")) {
	    position = 0;
	} else if (networkName.equals("Twitter")) {
	    position = 1;
	} else if (networkName.equals("Instagram")) {
	    position = 2;
	} else if (networkName.equals("LinkedIn")) {
	    position = 3;
	} else if (networkName.equals("Google Plus")) {
	    position = 4;
	} else if (networkName.equals("Foursquare")) {
	    position = 5;
	} else {
	    position = -1;
	}
	return position;
    }

    /**
     * Removes the earlier saved application preferences.
     * 
     * @param context
     */
    public static void removePreference(Context context) {
	// Empty strings act as a clear because getStringFromPreferences treats "" as missing and
	// returns the caller's default. For "udid", writing null removes the key in Android's editor,
	// so getUUID generates a fresh id on its next call.
	putStringInPreferences(context, "", "cities");
	putStringInPreferences(context, "", "email");
	putStringInPreferences(context, "", "city");
	putStringInPreferences(context, "", "name");
	putStringInPreferences(context, "", "notification");
	putStringInPreferences(context, "", "networkObject");
	putStringInPreferences(context, null, "udid");
	// Also resets every active network flag, isActive0 through isActive5, to "no".
	deleteNetworks(context);
    }

    /**
     * Redirect to some other screen
     * 
     * @param context
     *            Activity context
     * @param mClass
     *            Class value that needs to be redirect
     * @param b
     *            Bundle holding values to pass to next screen
     */

    public static void startActivity(Activity context, Class<?> mClass,
	    Bundle b) {
	// Extras are attached only when a bundle is given; a null bundle starts the activity with a
	// bare intent.
	Intent i = new Intent(context, mClass);
	if (b != null) {
	    i.putExtras(b);
	}
	context.startActivity(i);
    }
    
    /**
     * Function to put String values in the Preferences
     * 
     * @param context
     *            Activity context value
     * @param val
     *            Value that needs to be stored in the Preference.
     * @param key
     *            Key of the Value by which it can be accessed in future.
     * @return no value returns
     */
    public static void putStringInPreferences(Context context, String val,
	    String key) {
	// commit writes synchronously. Any exception is printed and swallowed, so callers cannot tell
	// whether the write took effect.
	try {
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putString(key, val);
	    editor.commit();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * 
     * Get String type value from shared preferences against given Key
     * 
     * @param context
     *            values holding Activity context
     * @param defaultValue
     *            used to set default value if preferences does not have the
     *            given specified key
     * @param key
     *            specified to retrieve data from preferences
     * @return value of type String
     * 
     */
    public static String getStringFromPreferences(Context context,
	    String defaultValue, String key) {
	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	String value = sharedPreferences.getString(key, defaultValue);
	// A stored empty string is treated like a missing key. With a null defaultValue, as getUUID
	// uses, the method returns null in both cases.
	if (value == null || value.length() == 0)
	    value = defaultValue;
	return value;
    }

    /**
     * saves the networkobject into the file
     * 
     * @param context
     * @param network
     */
    public static void saveNetworkInFile(Context context, NetworkSTRUC network) {
	// The whole object is stored as Gson JSON in default preferences under "networkObject", not in
	// a file. Each call replaces the previous JSON completely.
	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor editor = sharedPreferences.edit();
	Gson gson = new Gson();
	String json = gson.toJson(network);
	editor.putString("networkObject", json);
	editor.commit();
    }

    /**
     * read networkobject from the file
     * 
     * @param context
     */
    public static NetworkSTRUC getNetworkFromFile(Context context) {
	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	Gson gson = new Gson();
	// After removePreference stores "", this reads "". Gson returns null for empty input, so the
	// fallback below hands back a fresh NetworkSTRUC instead of null.
	String json = sharedPreferences.getString("networkObject", "");
	NetworkSTRUC network = gson.fromJson(json, NetworkSTRUC.class);
	if (network == null)
	    network = new NetworkSTRUC();
	return network;
    }

    /**
     * Function sets profile object to store in shared preferences
     * 
     * @param mProfile
     *            representing the profile object of social network
     * @param context
     *            values holding Activity context
     */
    public static void setProfileObject(Profile mProfile, Context context) {
	// store data into database
	putDataIntoDb(context, mProfile);

	// save data into preferences
	NetworkSTRUC networkObject;
	// Get the object from shared preferences and create if
	// it does not exists
	if (getNetworkFromFile(context) == null)
	    networkObject = new NetworkSTRUC();
	else
	    networkObject = getNetworkFromFile(context);

	// Create profile if not exists in networkObject
	ProfileSTRUC profile;
	// At this point putDataIntoDb has already written the profile to the database. The steps below
	// only fill profile fields that are still blank in the stored object, so values from the first
	// network to provide them stick.
	if (networkObject.getProfile() == null) {
	    networkObject.setProfile(new ProfileSTRUC());
	    profile = networkObject.getProfile();
	} else {
	    profile = networkObject.getProfile();
	}

	// Set Email of logged in user if not exists in shared preferences
	if (profile.getEmail() == null || profile.getEmail().length() == 0
		|| profile.getEmail().equals("NULL")) {
	    // Email is replaced only when the stored one is null, empty or the literal "NULL"; a later
	    // network's email never overwrites an existing one.
	    profile.setEmail(mProfile.getEmail());
	}

	// A full name is preferred. Without one, first and last name are joined with a space. Either
	// way the name is set only when the stored one is blank or "NULL".
	if (mProfile.getFullName() != null && mProfile.getFullName().length() > 0) {
	    if (profile.getName() == null || profile.getName().length() == 0
		    || profile.getName().equals("NULL"))
		profile.setName(mProfile.getFullName());
	} else if (mProfile.getFirstName() != null
		&& mProfile.getFirstName().length() > 0) {
	    if (profile.getName() == null || profile.getName().length() == 0
		    || profile.getName().equals("NULL"))
		profile.setName(mProfile.getFirstName() + " "
			+ mProfile.getLastName());
	}
	// save the object in shared preferences
	saveNetworkInFile(context, networkObject);
	// setNetworkObject re-reads the object from preferences and saves it again. The save just
	// above must come first, or the profile changes made here would be overwritten by the older
	// stored copy.
	setNetworkObject(mProfile, context);
    }

    /**
     * Store data into database against some network on some client
     * 
     * @param context
     *            values holding Activity context
     * @param profile
     *            representing all information about the social network
     */
    private static void putDataIntoDb(Context context, Profile profile) {
	// The provider id must parse as an int, or NumberFormatException escapes this private helper.
	// It is treated as a position 0–5, because the network name is derived from it. Middle name
	// and zip are stored as the literal "NULL", and the token expiry is set 30 days ahead.
	SLDataModel slDataModel = new SLDataModel();
	slDataModel.setNetworkId(Integer.parseInt(profile.getProviderId()));
	slDataModel.setNetworkName(getNetworkNameByPosition(Integer
		.parseInt(profile.getProviderId())));
	slDataModel.setUserId(profile.getValidatedId());
	slDataModel.setUserName(profile.getFullName());
	slDataModel.setFirstName(profile.getFirstName());
	slDataModel.setMiddleName("NULL");
	slDataModel.setEmailAddress(profile.getEmail());
	slDataModel.setLastName(profile.getLastName());
	slDataModel.setDateOfBirth(getDOB(profile.getDob()));
	slDataModel.setLocation(profile.getLocation());
	slDataModel.setZip("NULL");
	slDataModel.setCountry(profile.getCountry());
	slDataModel.setTokenExpireDate(get30DaysAfterDate());

	// setUserName writes only when no user name is stored yet, so this keeps the first network's
	// full name.
	Utilities.setUserName(context, profile.getFullName());

	// A helper is opened and closed on each call; nothing holds a database connection between
	// calls.
	MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
	myDatabaseHelper.insertOrUpdateNetworkData(slDataModel);
	myDatabaseHelper.closeDatabase();
    }
    
    /**
     * Stores access token and token expiration date in database
     * @param context
     * @param networkId
     * @param accessToken
     * @param expirationDate
     */
    public static void updateAccessToken(Context context,int networkId,String accessToken,String expirationDate)
    {
	// Facebook (id 0) has no preference key, so its token goes only to the database. For example,
	// networkId 2 stores the token under "instagramtoken" and also updates the database row.
	String tokenKey;
	switch (networkId) {
	    case 1:	    
		tokenKey = "twittertoken";
		break;
	    case 2:	    
		tokenKey = "instagramtoken";
		break;
	    case 3:    
		tokenKey = "linkedintoken";	  
		break;
	    case 4:	    
		tokenKey = "googleplustoken";	   
		break;
	    case 5:
		tokenKey = "foursquaretoken";
		break;
	    default:
		tokenKey=null;
		break;
	}
	
	// if network found, save access token in preferences under the network's token key
	if (tokenKey != null) 
	{
	    putStringInPreferences(context, accessToken,
		    tokenKey);
	}
	
	MyDatabaseHelper db=new MyDatabaseHelper(context);
	db.updateAccessToken(networkId, accessToken, expirationDate);
	db.closeDatabase();
    }
    
    /**
     * Stores Score A in database
     * @param context
     * @param networkId
     * @param score_A
     */
    public static void updateScoreComponentA(Context context,int networkId,String score_A)
    {
	// Score component A is passed through as a string; the helper is closed right after the single
	// update.
	MyDatabaseHelper db=new MyDatabaseHelper(context);
	db.updateScoreA(networkId, score_A);
	db.closeDatabase();
    }
    
    /**
     * Stores Score B in database
     * @param context
     * @param networkId
     * @param score_B
     */
    public static void updateScoreComponentB(Context context,int networkId,String score_B)
    {
	// Same pattern as updateScoreComponentA, but writes component B.
	MyDatabaseHelper db=new MyDatabaseHelper(context);
	db.updateScoreB(networkId, score_B);
	db.closeDatabase();
    }

    /**
     * Sets data object to set in preferences against Network Object
     * 
     * @param mProfile
     *            representing new social network added to user profile
     * @param context
     *            values holding Activity context
     */
    static void setNetworkObject(Profile mProfile, Context context) {
	// Most fields are replaced only when the new value is non-empty. Email, provider id and date
	// of birth are always overwritten, so email can become null. A null birth date becomes
	// getDOB's fixed default.
	NetworkSTRUC networkObject = getNetworkFromFile(context);

	if (networkObject == null)
	    networkObject = new NetworkSTRUC();

	/*
	 * Set data according to user profile
	 */
	if (mProfile.getCountry() != null && mProfile.getCountry().length() > 0)
	    networkObject.setCountry(mProfile.getCountry());

	networkObject.setEmail(mProfile.getEmail());

	if (mProfile.getFirstName() != null
		&& mProfile.getFirstName().length() > 0)
	    networkObject.setFirstName(mProfile.getFirstName());

	if (mProfile.getLastName() != null
		&& mProfile.getLastName().length() > 0)
	    networkObject.setLastName(mProfile.getLastName());

	if (mProfile.getValidatedId() != null
		&& mProfile.getValidatedId().length() > 0)
	    networkObject.setUserId(mProfile.getValidatedId());

	if (mProfile.getLocation() != null
		&& mProfile.getLocation().length() > 0)
	    networkObject.setLocation(mProfile.getLocation());

	if (mProfile.getFullName() != null
		&& mProfile.getFullName().length() > 0)
	    networkObject.setUserName(mProfile.getFullName());

	networkObject.setProviderId(mProfile.getProviderId());

	networkObject.setDateOfBirth(getDOB(mProfile.getDob()));

	// finally store updated data into file
	saveNetworkInFile(context, networkObject);
    }

    /**
     * Returns the boolean according to whether the string parameter is null or
     * not
     * 
     * @param value
     *            that needs to be check for null
     * @return boolean whether the parameter value is null or not
     */
    public static boolean isNullOrEmpty(String value) {
	// Unlike isNullOrEmptyOrEqualsNull, the text "NULL" counts as a real value here.
	return (value == null || value.length() == 0);
    }
    
    /**
     * Returns the boolean according to whether the string parameter is null or an empty string or "NULL" or "null"
     * 
     * @param value
     *            that needs to be check for null
     * @return boolean whether the parameter value is null or not
     */
    public static boolean isNullOrEmptyOrEqualsNull(String value) {
	// Only the exact spellings "NULL" and "null" count as missing; "Null" does not.
	return (value == null || value.length() == 0||value.equals("NULL")||value.equals("null"));
    }

    /**
     * Finishes the given activity
     * 
     * @param activity
     *            that needs to be finish
     */
    public static void finishActivity(Activity activity) {
	activity.finish();
    }

    /**
     * Returns the boolean whether any of the social network is showing on UI or
     * not
     * 
     * @param context
     *            values holding Activity context
     * @return boolean whether any of the social network is showing on UI or not
     */
    public static boolean isAnyNetworkConnected(Context context) {
	boolean isNetwork = false;
	// Scans the flags isActive0 through isActive6 inclusive, seven keys, and stops at the first
	// "yes". A missing key reads as "no".
	for (int i = 0; i <= 6; i++) {
	    String value = getStringFromPreferences(context, "no", "isActive"
		    + Integer.toString(i));
	    if (value.equals("yes")) {
		isNetwork = true;
		break;
	    }
	}
	return isNetwork;
    }

    /**
     * Function to delete all network from preferences
     * 
     * @param context
     *            values holding Activity context
     */
    public static void deleteNetworks(Context context) {
	// Covers isActive0 through isActive5. Only flags that currently read "yes" are rewritten, so
	// missing keys are not created.
	for (int i = 0; i < 6; i++) {
	    String value = getStringFromPreferences(context, "no", "isActive"
		    + Integer.toString(i));
	    if (value.equals("yes")) {
		putStringInPreferences(context, "no",
			"isActive" + Integer.toString(i));
	    }
	}
    }

    /**
     * Returns the boolean according to whether the network is the last or not
     * 
     * @param activity
     *            values holding Activity context
     * @return boolean whether the network if the last or not
     */
    public static boolean isLastNetworks(Activity activity) {
	// Returns true when zero or one network is active. The list only counts hits: a second "yes",
	// for example at positions 1 and 3, ends the scan with false.
	boolean isLast = true;
	ArrayList<Integer> index = new ArrayList<Integer>();
	for (int i = 0; i < 6; i++) {
	    String value = getStringFromPreferences(activity, "no", "isActive"
		    + Integer.toString(i));
	    if (value.equals("yes")) {
		index.add(i);
		if (index.size() > 1) {
		    isLast = false;
		    break;
		}
	    }
	}
	return isLast;
    }

    /**
     * Method to check network accessibilty
     * 
     * @param context
     *            values holding Activity context
     * @return boolean whether the network is connected or not
     */
    public static boolean isNetworkAvailable(Context context) {
	// The mobile network is checked first; Wi-Fi is queried only when mobile is absent or not
	// CONNECTED. The variable result stays false and is returned only on the exception path.
	boolean result = false;
	boolean status = false;
	try {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Only TYPE_MOBILE and TYPE_WIFI are checked. Any exception yields false.
	    NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (netInfo != null
		    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
		status = true;
	    } else {
		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null
			&& netInfo.getState() == NetworkInfo.State.CONNECTED)
		    status = true;
	    }
	    return status;

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * 
     * @return UUID of current device
     */
    public static String getUUID(Context context) {
	// On first use a random UUID is stored with its four dashes stripped, leaving 32 hex
	// characters, and is then read back from preferences. Every call also tags the id in
	// Crashlytics. removePreference deletes it, so the next call creates a new one.
	String uuid;
	String value = getStringFromPreferences(context, null, "udid");
	if (value == null) {
	    // random UDID
	    putStringInPreferences(context, UUID.randomUUID().toString()
		    .replace("-", ""), "udid");
	    uuid = getStringFromPreferences(context, null, "udid");
	} else {
	    uuid = getStringFromPreferences(context, null, "udid");
	}
	Crashlytics.setString("deviceUUID", uuid);
	return uuid;
    }

    /**
     * @param context
     * @return List of ArrayList citeis or null if no cities found.
     */
    public static ArrayList<String> getCitiesList(Context context) {
	// The stored value is JSON array text. Brackets and quotes are stripped and the rest is split
	// on commas, so ["PARIS","berlin"] becomes "PARIS,berlin" and ends as [Berlin, Paris]. Only
	// the first letter is upper-cased, so "NEW YORK" becomes "New york". With nothing stored the
	// method returns null, not an empty list.
	String cities = getStringFromPreferences(context, "", "cities")
		.replace("[", "").replaceAll("\"", "").replace("]", "");
	ArrayList<String> citiesList = null;
	if (cities.length() > 0) {
	    String[] citiesArray = cities.split(",");
	    citiesList = new ArrayList<String>();
	    for (String city : citiesArray) {
		city = city.substring(0, 1).toUpperCase()
			+ city.substring(1).toLowerCase();
		citiesList.add(city);
	    }
	    Collections.sort(citiesList);
	    return citiesList;
	} else {
	    return citiesList;
	}
    }

    /**
     * this function will return dob values with ("-")
     * 
     * @param date
     * @return date of birth
     */
    public static String getDOB(BirthDate date) {
	// A null birth date gives the fixed default shown. Otherwise month and day are zero-padded to
	// two digits and the year is not padded: year 1985, month 3, day 7 gives "1985-03-07".
	String dob = "1990-01-01";
	if (date != null) {
	    dob = Integer.toString(date.getYear());
	    if (Integer.toString(date.getMonth()).length() < 2)
		dob += "-0" + Integer.toString(date.getMonth());
	    else
		dob += "-" + Integer.toString(date.getMonth());
	    if (Integer.toString(date.getDay()).length() < 2)
		dob += "-0" + Integer.toString(date.getDay());
	    else
		dob += "-" + Integer.toString(date.getDay());
	}
	return dob;
    }

    /**
     * Set the application version in Utilities.
     * 
     * @param context
     */
    public static void setAppVersion(Context context) {
	// The lookup runs once per process. If the package cannot be found, a hard-coded default
	// string is cached instead, and that value stays for later calls.
	if (appVersion == null) {
	    // Get app version if not available in Utilities.
	    try {
		appVersion = context
			.getPackageManager()
			.getPackageInfo(context.getPackageName(),
				0).versionName;
	    } catch (PackageManager.NameNotFoundException ex) {
		// Set default version
		appVersion = "3.5";
		ex.printStackTrace();
	    }
	}
    }

    /**
     * Get the application version and returns the same.
     * 
     * @param context
     */
    public static String getAppVersion(Context context) {
	// Resolves lazily, so the first caller's context is used for the package lookup.
	if (appVersion == null)
	    setAppVersion(context);
	return appVersion;

    }
    
    /**
     * Retrieves the application domain key from the app meta-data.
     * @param context
     * @return
     */
    public static String getAppDomainKey(Context context) {
    	// A missing meta-data section leaves metaData null, and the resulting NullPointerException
    	// is rethrown as a RuntimeException. A present section without this key returns null.
    	try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString("com.socialladder.domain.key");
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Failed to load meta-data, NameNotFound: " + e);
		} catch (NullPointerException e) {
			throw new RuntimeException("Failed to load meta-data, NullPointer: " + e);
		}
    }

    /**
     * Retrieves the platform version from the app meta-data.
     * @param context
     * @return
     */
    public static String getPlatformVersion(Context context) {
    	// Same lookup and failure handling as getAppDomainKey, for the platform version key.
    	try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString("com.socialladder.platform.version");
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Failed to load meta-data, NameNotFound: " + e);
		} catch (NullPointerException e) {
			throw new RuntimeException("Failed to load meta-data, NullPointer: " + e);
		}
    }

    /**
     * Retrieves generic app metadata.
     * @param context
     * @param metadata
     * @return
     */
    public static String getMetadataString(Context context, String metadata) {
    	// Generic form of the two meta-data readers above. An unknown key returns null; a missing
    	// meta-data section throws a RuntimeException.
    	try {
			// retrieve metadata
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			
			return bundle.getString(metadata);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Failed to load meta-data, NameNotFound: " + e);
		} catch (NullPointerException e) {
			throw new RuntimeException("Failed to load meta-data, NullPointer: " + e);
		}
    }
    
    /**
     * Retrieves the application's label from the package manager.
     * @param context
     * @return
     */
    public static String getAppLabel(Context context) {
    	// The label from the package manager is cast to String; lookup failures become unchecked
    	// exceptions.
    	try {
    		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
    		return (String) context.getPackageManager().getApplicationLabel(ai);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Failed to load app info, NameNotFound: " + e);
		} catch (NullPointerException e) {
			throw new RuntimeException("Failed to load app info, NullPointer: " + e);
		}    	
    }

    /**
     * Retrieves the user agent for requests to the API.
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
    	// Builds "<platform version> <app label>/<versionName>". Any meta-data failure in the
    	// first two parts propagates as a RuntimeException.
    	return getPlatformVersion(context) + " " + getAppLabel(context) + "/" + getAppVersion(context);
    }

    /**
     * Retrieves the app version without dots.
     * @param context
     * @return
     */
    public static String getParsedAppVersion(Context context) {
    	// Strips every dot, so a versionName of "1.2.3" becomes "123".
    	return getAppVersion(context).replace(".", "");
    }
    
    /**
     * Returns the integer representing the app's version code.
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
    	// Unlike getAppVersion, this is not cached; a missing package throws instead of falling
    	// back.
    	try {
		    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    throw new RuntimeException("Could not get package name: " + e);
		}
    }
    
    /**
     * Method to calculate 30 days before of the current date
     * 
     * @param null.
     * @return long datetime stamp
     */
    public static long get30DaysBeforeDate() {
	// 3.6e6 ms per hour × 24 × 30 = 2,592,000,000 ms are subtracted. Dividing by 1000 makes the
	// result Unix seconds, not milliseconds.
	long ts = new Date().getTime();
	ts = (ts - (long) (3.6 * Math.pow(10, 6) * 24 * 30)) / 1000;
	return ts;
    }

    /**
     * Method to calculate 30 days after of the current date
     * 
     * @param null.
     * @return String date
     */
    public static String get30DaysAfterDate() {
	// Calendar.add rolls over month and year ends. The result is formatted by Joda as a local
	// yyyy-MM-dd string for the token expiry column.
	Calendar cal = Calendar.getInstance();
	cal.setTime(new Date());
	cal.add(Calendar.DATE, 30); // number of days to add
	Date dateafter30Days = cal.getTime();
	DateTime dt = new DateTime(dateafter30Days);
	return dt.toString("yyyy-MM-dd");
    }

    /**
     * Function to get response in JSON String
     * 
     * @param jsonObject
     *            representing the response String in JSON form
     * @return String representing the response
     */
    public static String getJsonResponse(JSONObject jsonObject) {
	// Code 1 and any unknown code give "OK". Code -1 gives the server message, or a fixed text
	// when the message is null. Code 0 needs ResponseMessage. A missing ResponseCode or message
	// returns the JSONException text, so callers only test for "OK".
	String responseText = "OK";
	try {
	    int responseCode = jsonObject.getInt("ResponseCode");
	    switch (responseCode) {
	    case -1:
		if (!jsonObject.isNull("ResponseMessage"))
		    responseText = jsonObject.getString("ResponseMessage");
		else
		    responseText = "Remote server does not responding";
		break;
	    case 0:
		responseText = jsonObject.getString("ResponseMessage");
		break;
	    case 1:
		responseText = "OK";
		break;
	    default:
		break;
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    responseText = e.getMessage();
	}
	return responseText;
    }
    
    /**
     * Gets the width of the current screen in pixels.
     * @return
     */
    public static int getScreenWidth() {
    	// Passing null means the first measurement uses MainActivity.mainInstance, which must then
    	// be set.
    	return getScreenWidth(null);
    }

    /**
     * Gets the width of the current screen in pixels.
     * @return
     */
    public static int getScreenWidth(Activity instance) {
        // Measured only while the cached width is 0. After that, the passed activity is ignored.
        if (screenWidth == 0) {
            if (instance == null) 
                instance = MainActivity.mainInstance;
    	Display display = instance.getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
    	screenWidth = size.x;
        }
    	return screenWidth;
    }

    /**
     * Gets the height of the current screen in pixels.
     * @return
     */
    public static int getScreenHeight(Activity instance) {
    	// Unlike the width, the height is measured on every call and is not cached.
    	Display display = instance.getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
    	return size.y;
    }
    
    /**
     * Gets the width of Banner Image
     * 
     * @return Banner Image Width
     */
    public static int getBannerWidth() {
    	// Banner width is simply the cached screen width.
    	return Utilities.getScreenWidth();
    }

    /**
     * Gets the height of Banner Image
     * 
     * @return Banner Image Height
     */
    public static int getBannerHeight() {
    	// Integer division: a 1080 px wide screen gives 1080 - 90 = 990 px.
    	int screenWidth = Utilities.getScreenWidth();
    	return screenWidth - (screenWidth / 12);
    }

    /**
     * Boolean to set when apps goes to background
     * @param context
     * @param appFocused 
     */
    public static void putAppFocused(Context context, boolean appFocused) {
	// Stored in the private "SLPreferences" file, not default preferences, under the key
	// "AppGoingToBackground". The passed flag is saved as is.
	SharedPreferences sharedPreferences = context.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPreferences.edit();
	editor.putBoolean("AppGoingToBackground", appFocused);
	editor.commit();
    }

    /**
     * Check app is in foreground or not to log the user events
     * @param context
     * @return
     */
    public static boolean isAppFocused(Context context) {
	// Returns false until putAppFocused has written the key at least once.
	SharedPreferences sharedPreferences = context.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);
	return sharedPreferences.getBoolean("AppGoingToBackground", false);
    }

    /**
     * Logs the user event to the server and to Flurry
     * @param context
     * @param transactionType
     */
    public static void logUserEvent(Context context, String transactionType) {
    	// AsyncTask
    	new LogUserEvents(context, transactionType).execute();
    	// Flurry Analytics
    	FlurryAgent.logEvent(transactionType);
    }
    
    /**
     * Logs the user event with its parameters to the server and to Flurry
     * @param context
     * @param transactionType
     * @param eventBundle
     */
    public static void logUserEvent(Context context, String transactionType, HashMap<String, String> eventBundle) {
    	// AsyncTask
    	new LogUserEvents(context, transactionType, eventBundle).execute();
    	// Flurry Analytics
    	FlurryAgent.logEvent(transactionType, eventBundle);
    }
    
    /**
     * Logs the user event with a message to the server
     * @param context
     * @param transactionType
     * @param message
     */
    public static void logUserEvent(Context context, String transactionType, String message) {
    	// AsyncTask
    	new LogUserEvents(context, transactionType, message).execute();
    }
    
    /**
     * Checks json response is error or not to log the event
     * @param context
     * @param transactionType
     * @param jsonString
     */
    public static void logUserEventIfNegativeResponse(Context context, String transactionType, String jsonString) {
    	// Logs only when the JSON has an integer "result" below 1. For example, {"result":0} is
    	// logged, while {"result":1} or a missing "result" is not. The whole JSON text is sent as
    	// the message, which goes only to the server task and not to Flurry. Parse errors are
    	// printed and ignored.
    	try {
		    if (jsonString == null || jsonString.length() == 0) 
		    	return;
			JSONObject jsonObject = new JSONObject(jsonString);
	    	if(!jsonObject.has("result")) 
	    		return;
	    	int result = jsonObject.getInt("result");
	    	if (result < 1) {
				logUserEvent(context, transactionType, jsonString);
	    	}		    		
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }    
        
    /**
     * Gets the shared preferences
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context) {
	// This private file is separate from the default preferences that putStringInPreferences uses,
	// so a key written in one is invisible to the other.
	return context.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);
    }
    
    /**
     * Gets the shared preferences editor
     * @return
     */
    public static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
	return getSharedPreferences(context).edit();
    }
    
    
    /**
     * Saves last profile data store date time
     * @param context
     * @param datetime datatime saving value
     */
    public static void setLastFetchDate(Context context,DateTime datetime) {
	// Saved as Joda's ISO string so that DateTime.parse in getLastFetchDate can read it back.
	SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
	editor.putString("LastProfileFetchDateTime", datetime.toString());
	editor.commit();
    }

    /**
     * Gets last profile backend sync date time
     * @param context
     * @return DateTime  get last profile backend sync date time
     */
    public static DateTime getLastFetchDate(Context context) {
	String dateTimeString = getSharedPreferences(context).getString("LastProfileFetchDateTime", "");
	// An empty value means no fetch has been recorded, and needsCheckIn treats that as needing a
	// check-in.
	return dateTimeString.length() == 0 ? null : DateTime.parse(dateTimeString);
    }
    
    /**
     * To check intervals between the last check in is greater than 1
     * @param context
     * @return true if interval is greater than one
     */
    public static boolean needsCheckIn(Context context){
	// A check-in is skipped only when a fetch exists, at most one whole day has passed, and
	// neither didAddNetwork nor forceRefresh is set. daysBetween counts whole days, so 36 hours
	// gives 1 (skip) while 48 hours gives 2 (check in).
	boolean result=true;
	    DateTime dateTimeLastFetchDate=getLastFetchDate(context);
	    if(dateTimeLastFetchDate!=null){
		int daysInterval=Days.daysBetween(dateTimeLastFetchDate, DateTime.now()).getDays();
		if((daysInterval<=1 && !Singaleton.getInstance().didAddNetwork) && !Singaleton.getInstance().forceRefresh)
		    result=false;
		}
	    return result;
    }
    
    /**
     * 
     * @param context
     * @param network
     */
    public static void setProfileData(Context context,ScoreSTRUC network) {
	// The fetch time is stamped before the data is saved, so needsCheckIn sees this moment as the
	// last fetch.
	Utilities.setLastFetchDate(context, DateTime.now());
	SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
	Gson gson = new Gson();
	String json = gson.toJson(network);
	editor.putString("ProfileData", json);
	editor.commit();
    }

    /**
     * Returns the stored score object for the current user
     * @param context
     * @return
     */
    public static ScoreSTRUC getProfileData(Context context) {
	// Corrupt or missing JSON never escapes: any failure gives an empty ScoreSTRUC.
	ScoreSTRUC scoreObject;
	try {
	    SharedPreferences sharedPreferences = getSharedPreferences(context);
	    Gson gson = new Gson();
	    String json = sharedPreferences.getString("ProfileData", "");
	    scoreObject = gson.fromJson(json, ScoreSTRUC.class);
	    if (scoreObject == null)
		scoreObject = new ScoreSTRUC();
	} catch (Exception e) {
	    scoreObject = new ScoreSTRUC();
	}
	return scoreObject;
    }
    
    /**
     * check whether any network "isActive@position" exists or not in
     * preferences
     * 
     * @param context
     * @param position
     * @return true if network exists
     */

    public static boolean isNetworkExists(Context context, int position) {
	// The key is "isActive" plus the position, and a missing key reads as "no".
	String value = getStringFromPreferences(context, "no", "isActive"
		+ position);
	return value.equals("yes");
    }

    /**
     * Moves forward from the given position to the first active network and starts its check-in.
     * When none remain (position 6 or more), the server check-in runs. For example, with positions
     * 1 and 3 active, a start at 0 runs Twitter, resuming at 2 runs LinkedIn, and resuming at 4
     * finishes. The walk continues only when a callback calls again with position + 1.
     */
    public static void sendNetworkCheckInCalls(Activity activityInstance, ProgressDialog progressInstance,int position)
    {
    	while(position<6 && !isNetworkExists(activityInstance, position))
    	{
    		position++;
    	}
    	switch (position) 
    	{
    	    case 0:
    		new FacebookCmmunication(activityInstance, progressInstance).doCheckInOperation();
    		break;
    	    case 1:
    		new TwitterHelper(activityInstance, progressInstance).doCheckInOperation();
    		break;
    	    case 2:	    
    		new InstagramHelper(activityInstance, progressInstance, false).doCheckInOperation();
    		break;
    	    case 3:
    		new LinkedinHelper(activityInstance, progressInstance).doCheckInOperation();
    		break;
    	    case 4:	  
    		new GooglePlusHelper(activityInstance,progressInstance).doCheckInOperation();
    		break;
    	    case 5:
    		new FoursquareHelper(activityInstance,progressInstance).doCheckInOperation();
    		break;
    	    default:
		finalCheckinToServer(activityInstance, progressInstance);
    		break;
	}
    }

    /**
     * Linear scan that needs both the network name and the user id to match. A null
     * socialNetworkName throws, because equals is called on it.
     */
    public static boolean exists(String socialNetworkName,
	    String socialNetworkUserId,
	    ArrayList<NetworkSTRUC> socialNetworkList) {

	boolean isFound = false;

	for (int i = 0; i < socialNetworkList.size(); i += 1) {
	    NetworkSTRUC socialNetwork = socialNetworkList.get(i);
	    String networkName = socialNetwork.getNetworkName();
	    String userId = socialNetwork.getUserId();
	    if (socialNetworkName.equals(networkName)
		    && socialNetworkUserId.equals(userId)) {
		isFound = true;
		break;
	    }
	}
	return isFound;
    }

    /**
     * Shows the loading dialog with the given message, or updates its message
     * if it is already showing
     * 
     * @param message
     * @param activity
     * @param hud
     */
    public static void showHud(String message, Activity activity,
	    ProgressDialog hud) {
	// The weak reference is local and only read here. Showing a dialog on a finishing activity's
	// window fails on Android, hence the early return. A null dialog is only logged, so callers
	// may pass null to skip the dialog.
	WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
	if (activityWeakReference.get() == null
		|| activityWeakReference.get().isFinishing()) {
	    Log.wtf("HUD", "Show HUD: " + message + ": (activity null or finishing)");
	    return;
	}
	if (hud != null) {
	    hud.setMessage(message);
	    if (!hud.isShowing()) {
		Log.wtf("HUD", "Show HUD: " + message + " ("
			+ activity.toString() + ", " + hud.toString() + ")");
		hud.show();
	    } else
		Log.wtf("HUD", "Update HUD: " + message + " ("
			+ activity.toString() + ", " + hud.toString() + ")");
	} else
	    Log.wtf("HUD", "Show HUD: " + message + " (null)");
    }
    
    /**
     * Method to hide searching loading message dialog
     * 
     */
    public static void hideHud(Activity activity, ProgressDialog hud) {
	// Same guards as showHud. Dismissing is skipped when the dialog is not showing, and each path
	// is logged at wtf level for tracing.
	WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
	if (activityWeakReference.get() == null
		|| activityWeakReference.get().isFinishing()) {
	    Log.wtf("HUD", "Hide HUD activity null or finishing");
	    return;
	}
	if (hud != null) {
	    if (hud.isShowing()) {
		Log.wtf("HUD", "Hide HUD ("+ activity.toString() + ", " + hud.toString() + ")");
		hud.dismiss();
	    } else
		Log.wtf("HUD","Hide HUD already hidden ("+ activity.toString() + ", " + hud.toString() + ")");
	} else
	    Log.wtf("HUD", "Hide HUD hud null");
    }

    /**
     * If any network is active and a check in is needed, updates the client
     * side data and performs the checkin operation; otherwise loads the score
     * screen or updates the Facebook network
     * 
     * @param activityContext
     * @param spinner
     */

    public static void checkInUpdateScore(final Activity activityContext,
	     final ProgressDialog spinner) {
	// Does nothing unless some network flag is active. Otherwise there are three paths: a full
	// check-in, loading the score screen from cached state, or refreshing Facebook alone.
	Singaleton SLClient = Singaleton.getInstance();
	Log.wtf("UTILITIES", "CheckInUpdateScore is being called");
	if (Utilities.isAnyNetworkConnected(activityContext)) 
	{
	    if (Utilities.needsCheckIn(activityContext)) 
	    {
		// We need to check in the social networks
		Log.wtf("UTILITIES", "Need CheckIn: true");
		// These flags are reset before the async work starts. Clearing markedErrors makes the
		// final dialog list only this run's failures, and isCheckingIn lets markError and
		// addUpdateSocialNetworkAtServer keep the network walk going.
		SLClient.didAddNetwork = false;
		SLClient.forceRefresh = false;
		SLClient.isCheckingIn = true;
		SLClient.markedErrors.clear();
		Utilities.showHud("Updating Data...", activityContext, spinner);
		// The check-in chain starts only after the client data refresh reports success. On failure
		// the dialog is hidden and a toast is shown instead.
		UpdateClientSideDataAsyncTask updateClientSideDataAsyncTask = new UpdateClientSideDataAsyncTask(activityContext, false) {
		@Override
		protected void onCompleted(boolean doesDataNeedUpdate) {
		    if (doesDataNeedUpdate) {
			// beginCheckin will call after getting the
			// latest data
			Utilities.beginCheckin(activityContext, spinner);
		    }
		    else {
			// Error, cannot find data
			Utilities.hideHud(activityContext, spinner);
			Toast.makeText(activityContext, "Error occurred synchronizing your profile.", Toast.LENGTH_SHORT).show();
		    }
		}
		};
		updateClientSideDataAsyncTask.execute();
	    }
	    else if (Singaleton.getInstance().ScoreObject != null && Singaleton.getInstance().isProfileSetup)
	    {
		// The score screen is opened at most once per set flag, because the flag is cleared before
		// the call.
		if (SLClient.isLoadScreen)
		{
		    SLClient.isLoadScreen = false;
		    Utilities.LoadScoreCheck(MainActivity.mainInstance);
		}
	    } else {
		// Reached when no check-in is due but no score or profile is ready. Only Facebook,
		// position 0, is refreshed, and only if it is active.
		if(isNetworkExists(activityContext, 0))
		{	
		    FacebookCmmunication fbHelper=new FacebookCmmunication(activityContext, spinner,false);
		    fbHelper.setHudMessage("Loading...");
		    fbHelper.updateSocialNetwork();
		}
	    }
	}
    }
    
    public static void finalCheckinToServer(Activity activity,ProgressDialog progress)
    {
        // Last step of the walk. The dialog is reused from the network steps with a new message.
        showHud("Completing...", activity, progress);
        CheckInUpdateScoreAsyncTask checkInUpdateScoreAsyncTask=new CheckInUpdateScoreAsyncTask(activity,false){
            @Override
            protected void onCompleted(boolean isDataFound) {
                Singaleton SLClient = Singaleton.getInstance();
		// Re-enables the add-networks screen's done button whenever that screen is alive, whether
		// or not data was found.
		if(AddNeworksActivity.instance!=null)
		    AddNeworksActivity.instance.buttonDoneEnabled(true);  
                // isProfileSetup is only ever set to true here and never cleared.
                if (isDataFound) 
                    SLClient.isProfileSetup = true;
    		SLClient.isCheckingIn = false;
    		hideHud(activity, progress);
    		// Errors collected during the walk are shown after the dialog is hidden, and that
    		// method clears the list.
    		if (SLClient.markedErrors.size() > 0)
    		    showCheckinToServerErrors(getActivity());
    		// Same one-shot score-screen load as in checkInUpdateScore.
    		if (SLClient.isLoadScreen) 
    		{
    		    SLClient.isLoadScreen = false;
    		    LoadScoreCheck(MainActivity.mainInstance);
    		}
            }
        };
        checkInUpdateScoreAsyncTask.execute();
    }
    
    /**
     * show Dialog
     * 
     * @param activity
     *            values holding Activity context
     */
    private static void showCheckinToServerErrors(Activity activity) 
    {
	// Joins the failed network names with commas and ends with a period, for example "Error
	// occurred checking Facebook, Instagram.". The list is then cleared so the next run starts
	// empty.
	Singaleton SLClient = Singaleton.getInstance();
	Dialogs dialogs=new Dialogs(activity);
	String errorString = "Error occurred checking ";
	for(int i = 0; i < SLClient.markedErrors.size(); i++)
	{
		errorString += SLClient.markedErrors.get(i);
		errorString += i < SLClient.markedErrors.size() - 1 ? ", " : ".";
	}
	dialogs.showActionSheetDialog("", errorString);
	SLClient.markedErrors.clear();
    }

    /**
     * Opens the score screen from the main activity on first run if the
     * score screen is to be loaded
     * 
     * @param activity
     *            values holding Activity context
     */
    public static void LoadScoreCheck(Activity activity) {
	// The exact class comparison excludes subclasses of MainActivity. Both preference keys default
	// to "yes"/"true", so the score screen opens when they were never written.
	if (activity.getClass() == MainActivity.class
		&& Utilities.getStringFromPreferences(activity, "yes", "isFirstTime").equals("yes")
		&& Utilities.getStringFromPreferences(activity,"true", "LoadScoreScreen").equals("true")) {
	    activity.startActivity(new Intent(activity,
		    ActivityScore.class));
	}
    }
    
    /**
     * 
     * Performs the checkin operation starting from the first network
     * 
     * @param activity
     */

    private static void beginCheckin(Activity activity, ProgressDialog progress) {
	// First start checking social networks, then if successful, check in with server
	sendNetworkCheckInCalls(activity, progress, 0);
    }
    
    /**
     * saves the user name and email
     * 
     * @param userName
     * @param emailAddress
     */
    public static void setNameAndEmail(Context context, String userName,String emailAddress) 
    {
	// Both setters are write-once, so this only fills values that are still empty.
	setUserName(context, userName);
	setEmailAddress(context, emailAddress);
    }

    /**
     * Write-once: an existing non-empty name is kept. A null name or any casing of "NULL" is
     * stored as "", which leaves the slot open for a later call.
     */
    public static void setUserName(Context context, String userName) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		if (sharedPreferences.getString("UserName", "").length() == 0) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString("UserName", userName == null || userName.equalsIgnoreCase("NULL") ? "" : userName);
		    editor.commit();
		}
    }

    public static String getUserName(Context context) {
	return getSharedPreferences(context).getString("UserName", "");
    }
    
    /**
     * saves the emailaddress
     * @param context
     * @param emailAddress
     */
    public static void setEmailAddress(Context context, String emailAddress) {
	// Same write-once rule as setUserName, for the email address.
	SharedPreferences sharedPreferences = getSharedPreferences(context);
	if (sharedPreferences.getString("EmailAddress", "").length() == 0) {
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putString("EmailAddress", emailAddress == null||emailAddress.equalsIgnoreCase("NULL")? "" : emailAddress);
	    editor.commit();
	}
    }

    public static String getEmailAddress(Context context) {
	return getSharedPreferences(context).getString("EmailAddress", "");
    }

    /**
     * Unlike name and email, the city is overwritten on every call; a null or "NULL" city clears
     * it to "".
     */
    public static void setCity(Context context, String city) {
    	SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
    	editor.putString("City", city == null||city.equalsIgnoreCase("NULL") ? "" : city);
    	editor.commit();
    }
        
    public static String getCity(Context context)
    {
	return getSharedPreferences(context).getString("City", "");
    }
    
    /**
     * launches PendingNotification
     */
    public static void launchPendingNotifications() {
    	// Returns without doing anything when there is no main activity or the shown flag is
    	// already set. The flag is only read in this method.
    	if (MainActivity.mainInstance == null)
			return;
        if (Singaleton.getInstance().isPendingNotificationShown)
			return;
        Log.wtf("Pending Notification: ", "Pending notification is being launched");
	    GetData notifications = new GetData(MainActivity.mainInstance, false)
		{
		    @Override
		    protected void onCompleted(String responseJson) 
		    {
		    	try {					    
				    // DialogActivity opens only when getJsonResponse returns "OK". It receives the
				    // raw JSON, and a parse error returns silently.
				    if(!Utilities.getJsonResponse((new JSONObject(responseJson))).equals("OK"))
				    	return;
				}catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				Intent intent=new Intent(MainActivity.mainInstance,DialogActivity.class);
				intent.putExtra("KEY_NOTIFICATION_JSON", responseJson);
				MainActivity.mainInstance.startActivity(intent);
		    }
		};
		notifications.setRequestSender("PendingNotification");
		// The URL is built from the cached URL helper with the "Start" argument.
		notifications.execute(Utilities.getUrl(MainActivity.mainInstance).getPendingNotificationsUrl("Start"));
    }
    
    /**
     * Shows the device offline message
     * @param context
     */
    public static void deviceOffline(Context context)
    {
    	   // Short toast; it needs a context that can show UI.
    	   Toast.makeText(context,"Device is offline.", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Deletes network data at a particular position
     * 
     * @param context
     * @param position
     */
    public static void deleteSocialNetworkAtPosition(Context context, int position) {
	// The row is removed by position; preference flags and transactions are left as they are.
	MyDatabaseHelper db = new MyDatabaseHelper(context);
	db.deleteNetwork(position);
	db.closeDatabase();
    }

    public static void deleteSocialNetworkDataAtPosition(Context context,int position) 
    {
	// Transactions are keyed by network name, so the position is translated first; an unknown
	// position becomes an empty name.
	String networkName = Utilities.getNetworkNameByPosition(position);
	DatabaseTransactions dbt = new DatabaseTransactions(context);
	dbt.deleteNetworkTransactions(networkName);
    }

    public static void deleteAllTransactions(Context context) {
	DatabaseTransactions dbt = new DatabaseTransactions(context);
	dbt.deleteAllTransactions();
    }

    public static int getLastTransactionID(Context context) {
	DatabaseTransactions dbt = new DatabaseTransactions(context);
	return dbt.getMaxTransactionID();
    }

    /**
     * Use inside Social Network helpers to inform that the social network has
     * thrown a problem
     * 
     * @param activity
     * @param position
     */
    public static void markError(Activity activity, ProgressDialog progress,int position, boolean doesHaltCheckIn) 
    {
    	// Forwards with a null message. The message parameter is not used in the shown body.
    	markError(activity, progress, position, null, doesHaltCheckIn);
    }

    public static void markError(Activity activity, ProgressDialog progress, int position, String message, boolean doesHaltCheckIn) 
    {
	// Mark network name in error marker
    	String networkName = getNetworkNameByPosition(position);
	// A network name is added at most once. The walk moves on to position + 1 only while a
	// check-in is running and doesHaltCheckIn is true; otherwise the caller must continue the walk
	// itself.
	ArrayList<String> marked = Singaleton.getInstance().markedErrors;
	boolean isFound = false;
	for (int i = 0; i < marked.size(); i++)
	{
	    if (marked.get(i).equals(networkName))
	    {
		isFound = true;
		break;
	    }
	}
	if (!isFound) marked.add(networkName);
	if (Singaleton.getInstance().isCheckingIn && doesHaltCheckIn) 
	    Utilities.sendNetworkCheckInCalls(activity, progress, position + 1);
    }
    
    public static void addUpdateSocialNetworkAtServer(Activity activity,ProgressDialog progress,int position,boolean doesContinueCheckIn)
    {
    	// This public overload always passes canShowDialog as false.
    	addUpdateSocialNetworkAtServer(activity, progress, position, false, doesContinueCheckIn);
    }
    /**
     * 
     * @param position
     *            representing the network name according to transaction
     * @param canShowDialog
     *            whether to show dialog or not
     * @param doesContinueCheckIn
     *            whether the network was added successfully on the client side
     */
    private static void addUpdateSocialNetworkAtServer(Activity activity,ProgressDialog progress,int position, final boolean canShowDialog,boolean doesContinueCheckIn) 
    {
	// On success the server upload runs with empty callbacks, so whatever continues the walk lies
	// in that task. On failure during a check-in, the network is marked once and the walk moves to
	// the next position. On failure outside a check-in, nothing happens.
	if(doesContinueCheckIn)
	{
    	//If network added to app successfully on the client side
    	AddSocialNetworkOnServerAsyncTask addSocialNetworkOnServerAsyncTask= new AddSocialNetworkOnServerAsyncTask(activity,progress,canShowDialog, position) 
    		{
    		    @Override
    		    protected void onNetworkAdded() 
    			{
    				
    			}

    		    @Override
    		    protected void onNetworkUpdated() 
    			{
					
    			}		    
    		};
    	addSocialNetworkOnServerAsyncTask.execute();
	}
	else if (Singaleton.getInstance().isCheckingIn) 
	{//error
		String networkName=getNetworkNameByPosition(position);
		ArrayList<String> marked = Singaleton.getInstance().markedErrors;
		boolean isFound = false;
		for (int i = 0; i < marked.size(); i++)
		{
		    if (marked.get(i).equals(networkName))
		    {
			isFound = true;
			break;
		    }
		}
		if (!isFound) marked.add(networkName);
		Utilities.sendNetworkCheckInCalls(activity, progress, position + 1);
	}
    }
    
    /**
     * input time in milliseconds
     * 
     * @param timeRemainingInMilliseconds
     *            long value
     * @return String format of the time remaining
     */
    public static String formatTimeRemaining(long timeRemainingInMilliseconds)
    {
    	// Zero or negative input gives "". 90,061,000 ms splits into 1 day, 1 h, 1 min, 1 s and
    	// gives "1 day 01:01:01"; 3,723,000 ms gives "01:02:03". The day constant, 86,400,000,
    	// fits in an int.
    	String formattedString = "";
 		if (timeRemainingInMilliseconds > 0)
 		{
 		    if (timeRemainingInMilliseconds < 0)
 		    {
 		    	timeRemainingInMilliseconds = 0;
 		    }
			long days = timeRemainingInMilliseconds / (24 * 60 * 60 * 1000);
		    long hours = (timeRemainingInMilliseconds -= (days * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		    long mins = (timeRemainingInMilliseconds -= (hours * 60 * 60 * 1000)) / (60 * 1000);
		    long secs = (timeRemainingInMilliseconds -= (mins * 60 * 1000)) / 1000;
		    if (days > 0)
		    	formattedString = days + " day" + (days == 1 ? " " : "s ") + String.format("%02d:%02d:%02d", hours, mins, secs);
		    else
		    	formattedString = String.format("%02d:%02d:%02d", hours, mins, secs);
 		}
 		return formattedString;
    }
    
    public static String formatTimeRemaining(long timeRemainingInMilliseconds, boolean isFull)
    {
    	// Zero or negative input gives "". With isFull false, output starts at the largest
    	// non-zero unit but keeps the zero units after it: 3,600,000 ms gives "1 hour 0 minutes 0
    	// seconds", and 500 ms gives "". With isFull true, all four units always appear.
    	String formattedString = "";
 		if (timeRemainingInMilliseconds > 0)
 		{
 		    // Calculate each
			long days = timeRemainingInMilliseconds / (24 * 60 * 60 * 1000);
		    timeRemainingInMilliseconds -= (days * 24 * 60 * 60 * 1000);
		    long hours = timeRemainingInMilliseconds / (60 * 60 * 1000);
		    timeRemainingInMilliseconds -= (hours * 60 * 60 * 1000);
		    long mins = timeRemainingInMilliseconds / (60 * 1000);
		    timeRemainingInMilliseconds -= (mins * 60 * 1000);
		    long secs = timeRemainingInMilliseconds / 1000;
		    if (!isFull) {
			    // Start from the largest non-zero unit
			    if (days > 0)
			    	formattedString = days + " day" + (days == 1 ? " " : "s ") + hours + " hour" + (hours == 1 ? " " : "s ") + mins + " minute" + (mins == 1 ? " " : "s ") + secs + " second" + (secs == 1 ? "" : "s");
			    else if (hours > 0)
			    	formattedString = hours + " hour" + (hours == 1 ? " " : "s ") + mins + " minute" + (mins == 1 ? " " : "s ") + secs + " second" + (secs == 1 ? "" : "s");
			    else if (mins > 0)
			    	formattedString = mins + " minute" + (mins == 1 ? " " : "s ") + secs + " second" + (secs == 1 ? "" : "s");
			    else if (secs > 0)
			    	formattedString = secs + " second" + (secs == 1 ? "" : "s");
			}
			else {
				formattedString = days + " day" + (days == 1 ? " " : "s ") + hours + " hour" + (hours == 1 ? " " : "s ") + mins + " minute" + (mins == 1 ? " " : "s ") + secs + " second" + (secs == 1 ? "" : "s");
			}
 		}
 		return formattedString;
    }

    /**
     * Copies only the keys that are present and non-null. A MinScore of 0 becomes "All", and 250
     * stays "250". Second counts become millisecond strings, so 90 gives "90000". A JSONException
     * returns false, but keys copied before it remain in the map.
     */
    public static boolean setReward(HashMap<String, Object> hashMapRewards, JSONObject jsonObject)
    {
	boolean isSuccess;
	try 
	{
	    if (!jsonObject.isNull("MainImageURLLowRes"))
		hashMapRewards.put("MainImageURLLowRes", jsonObject.get("MainImageURLLowRes"));
	    if (!jsonObject.isNull("MainImageURL"))
		hashMapRewards.put("MainImageURL", jsonObject.get("MainImageURL"));
	    if (!jsonObject.isNull("SmallImageURL"))
		hashMapRewards.put("SmallImageURL", jsonObject.get("SmallImageURL"));
	    if (!jsonObject.isNull("SmallImageClickURL"))
		hashMapRewards.put("SmallImageClickURL", jsonObject.get("SmallImageClickURL"));
	    if (!jsonObject.isNull("MinScore")) 
	    	hashMapRewards.put("MinScore", Double.parseDouble(jsonObject.get("MinScore").toString()) == 0 ? "All" : jsonObject.get("MinScore").toString());
	    if (!jsonObject.isNull("LocationLat")) 
		hashMapRewards.put("LocationLat", jsonObject.get("LocationLat"));
	    if (!jsonObject.isNull("LocationLong"))
		hashMapRewards.put("LocationLong", jsonObject.get("LocationLong"));
	    if (!jsonObject.isNull("LocationLine2"))
		hashMapRewards.put("LocationLine2", jsonObject.get("LocationLine2"));
	    if (!jsonObject.isNull("LocationName"))
		hashMapRewards.put("LocationName", jsonObject.get("LocationName"));
	    if (!jsonObject.isNull("OfferExpirationDate"))
		hashMapRewards.put("OfferExpirationDate", jsonObject.get("OfferExpirationDate"));
	    if (!jsonObject.isNull("Description"))
		hashMapRewards.put("Description", jsonObject.get("Description"));
	    if (!jsonObject.isNull("CostString"))
		hashMapRewards.put("CostString", jsonObject.get("CostString"));
	    if (!jsonObject.isNull("RemainingUnits"))
		hashMapRewards.put("RemainingUnits", jsonObject.get("RemainingUnits"));
	    if (!jsonObject.isNull("AccessibilityString"))
		hashMapRewards.put("AccessibilityString", jsonObject.get("AccessibilityString"));
	    if (!jsonObject.isNull("TermsAndConditions"))
		hashMapRewards.put("TermsAndConditions", jsonObject.get("TermsAndConditions"));
	    if (!jsonObject.isNull("AccessibilityIndicatorImageURL"))
		hashMapRewards.put("AccessibilityIndicatorImageURL", jsonObject.get("AccessibilityIndicatorImageURL"));
	    if (!jsonObject.isNull("ShareTemplateURL"))
		hashMapRewards.put("ShareTemplateURL", jsonObject.get("ShareTemplateURL"));
	    if (!jsonObject.isNull("CommitShareTemplateURL"))
		hashMapRewards.put("CommitShareTemplateURL", jsonObject.get("CommitShareTemplateURL"));
	    if (!jsonObject.isNull("Name"))
		hashMapRewards.put("Name", jsonObject.get("Name"));
	    if (!jsonObject.isNull("GiftTemplateURL"))
		hashMapRewards.put("GiftTemplateURL", jsonObject.get("GiftTemplateURL"));
	    if (!jsonObject.isNull("SubTitle"))
		hashMapRewards.put("SubTitle", jsonObject.get("SubTitle"));
	    if (!jsonObject.isNull("Savings"))
		hashMapRewards.put("Savings", jsonObject.get("Savings"));
	    if (!jsonObject.isNull("AllowGifting"))
		hashMapRewards.put("AllowGifting", jsonObject.get("AllowGifting"));
	    if (!jsonObject.isNull("ID"))
		hashMapRewards.put("ID", jsonObject.get("ID"));
	    if (!jsonObject.isNull("SubTitle"))
		hashMapRewards.put("SubTitle", jsonObject.get("SubTitle"));
	    if (!jsonObject.isNull("LockStatus"))
		hashMapRewards.put("LockStatus",jsonObject.get("LockStatus"));
	    if (!jsonObject.isNull("ButtonLockStatus"))
		hashMapRewards.put("ButtonLockStatus",jsonObject.get("ButtonLockStatus"));
	    if (!jsonObject.isNull("SecondsUntilUnlock")) {
		// The raw value must be an Integer for this cast; the product is computed as a long.
		hashMapRewards.put("MillisecondsUntilUnlock", Long.toString(1000L * ((Integer)jsonObject.get("SecondsUntilUnlock")).intValue()));
	    }
	    if (!jsonObject.isNull("LockIndicatorImageURL"))
		hashMapRewards.put("LockIndicatorImageURL", jsonObject.get("LockIndicatorImageURL"));
	    if (!jsonObject.isNull("SecondsUntilExpire")) {
		hashMapRewards.put("MillisecondsUntilExpire", Long.toString(1000L * ((Integer)jsonObject.get("SecondsUntilExpire")).intValue()));
	    }
	    if (!jsonObject.isNull("LockReason"))
		hashMapRewards.put("LockReason", jsonObject.get("LockReason"));
	    if (!jsonObject.isNull("AutoUnlockDate"))
		hashMapRewards.put("AutoUnlockDate", jsonObject.get("AutoUnlockDate"));
		if (!jsonObject.isNull("RewardRefreshURL"))
			hashMapRewards.put("RewardRefreshURL", jsonObject.get("RewardRefreshURL"));
		if (!jsonObject.isNull("ConfirmationQuestion"))
			hashMapRewards.put("ConfirmationQuestion", jsonObject.get("ConfirmationQuestion"));
	    if (!jsonObject.isNull("DrillDownURL"))
			hashMapRewards.put("DrillDownURL", jsonObject.get("DrillDownURL"));
	    if (!jsonObject.isNull("ChildList"))
	    {
			// Populate children
			List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
			// Each child is parsed recursively into its own map with its own EventDate. The
			// children are stored as a list under "ChildList1", while "ChildList" holds the raw
			// array wrapped as JSON object text.
			JSONArray jsonList = jsonObject.getJSONArray("ChildList");
			for (int i = 0; i < jsonList.length(); i++)
			{
				HashMap<String, Object> child = new HashMap<String, Object>();
				setReward(child, (JSONObject)jsonList.get(i));
				childList.add(child);
			}
			hashMapRewards.put("ChildList1", childList);
	    	hashMapRewards.put("ChildList", "{\"ChildList\":" + jsonObject.getJSONArray("ChildList") + "}");
	    	// The count is written only when the source itself has a non-null KEY_REWARD_COUNT,
	    	// and the value is the number of children.
	    	if (!jsonObject.isNull("KEY_REWARD_COUNT"))
	    		hashMapRewards.put("KEY_REWARD_COUNT", jsonObject.getJSONArray("ChildList").length());
	    }
	    // Runs last so that LockStatus, the dates and the millisecond fields are already in the
	    // map.
	    AddEventDate(hashMapRewards);
	    isSuccess = true;
	} catch (JSONException e) {
	    isSuccess = false;
	    e.printStackTrace();
	}
	return isSuccess;
    }

    /**
     * Store selected reward details into a file
     * 
     * @param activity
     * @return
     */

    public static boolean writeHashToFile(Activity activity,
	    HashMap<String, Object> hashMap) 
    {
	boolean success = false;
	try {
	    // Each call overwrites the single "bundle" file in the app-private "data" directory. Every
	    // value must be Serializable: a failure there is an IOException and returns false, while
	    // any other exception shows its message in a toast.
	    File file = new File(activity.getDir("data", Context.MODE_PRIVATE), "bundle");
	    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
	    outputStream.writeObject(hashMap);
	    outputStream.flush();
	    outputStream.close();
	    success = true;
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (Exception ex) {
	    Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
	}
	return success;
    }

    /**
     * With no active network at this position, any user is accepted. Otherwise the stored user id
     * must equal the given one exactly. The network id doubles as the position key.
     */
    public static boolean checkUser(Context context, int networkId, String user) {
	boolean validUserOrNewUser;
	if (Utilities.isNetworkExists(context, networkId)) 
	{
	    MyDatabaseHelper db = new MyDatabaseHelper(context);
	    SLDataModel databaseSocialNetwork = db.getNetworkData(networkId);
	    db.closeDatabase();
	    String databaseSocialNetworkUserId = databaseSocialNetwork.getUserId();
	    validUserOrNewUser = databaseSocialNetworkUserId.equals(user);
	} else
	    validUserOrNewUser = true;
	return validUserOrNewUser;
    }

    /**
     * Method to dismiss loading message if any dialog in showing
     * 
     */
    public static void dismissLoading() 
    {
         // Dismisses the loading dialog of whichever of the two screens currently has a live
         // instance, possibly both.
         if (AddNeworksActivity.instance != null)
	     AddNeworksActivity.instance.networkAdapter.loading.dismiss();
         if (SettingsFragment.settingsInstance != null)
            SettingsFragment.settingsInstance.networkAdapter.loading.dismiss();
    }
    
    /**
     * The only instance method. The score screen gets priority, then the settings adapter, and
     * otherwise a full check-in with a null dialog, which showHud and hideHud only log.
     */
    public void refresh(Activity activity) {
        if (activity instanceof ActivityScore) {
            ((ActivityScore) activity).refresh();
        }
        else if (SettingsFragment.settingsInstance != null && SettingsFragment.settingsInstance.networkAdapter != null)
            SettingsFragment.settingsInstance.networkAdapter.refresh();
        else {
            Utilities.checkInUpdateScore(activity, null);
        }
    }
    
    public static void LogMemoryClass(Activity activity) {
        // The memory class is in megabytes, while maxMemory is in bytes; both are logged and
        // attached to crash reports.
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        
        long maxMemory = Runtime.getRuntime().maxMemory();
		Log.wtf("MEMORY", "Memory class: " + memoryClass);
        Log.wtf("MEMORY", "Max memory: " + maxMemory);
        
		Crashlytics.setLong("MemoryClass", memoryClass);
		Crashlytics.setLong("MaxMemory", maxMemory);
    }

    public static void LogAvailableMem(Activity activity, String tag) {
        // The tag is put into each Crashlytics key, so separate call sites keep separate values.
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
		Log.wtf("MEMORY", "Available memory (" + tag + "): " + memoryInfo.availMem);
		Log.wtf("MEMORY", "Is low memory (" + tag + "): " + memoryInfo.lowMemory);
        Log.wtf("MEMORY", "Memory threshold (" + tag + "): " + memoryInfo.threshold);

		Crashlytics.setLong("AvailableMemory(" + tag + "): ", memoryInfo.availMem);
		Crashlytics.setBool("IsLowMemory(" + tag + "): ", memoryInfo.lowMemory);
		Crashlytics.setLong("MemoryThreshold(" + tag + "): ", memoryInfo.threshold);
    }
    
    /**
     * Adds the offset to the current time. Zero or negative offsets give null rather than a past
     * date.
     */
    public static Date eventDate(long millisecondsUntil) {
		Date unlockDate = null;
		if (millisecondsUntil > 0)
		{
			// Calculate then and set unlock date of item
	    	Date date = new Date();
	    	long time = date.getTime();
	    	unlockDate = new Date(time + millisecondsUntil);
	    }
	    return unlockDate;
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" as UTC into an absolute Date. Null input or a parse failure
     * returns null.
     */
    public static Date localEventDate(String utcDateString) {
    	Date localDate = null;
    	if (utcDateString != null)
    	{
			try {
				// Convert from UTC to local
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" );
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Local Time Zone
				localDate = sdf.parse(utcDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
		return localDate;
    }

    public static long millisecondsRemaining(Date eventDate) {
    	// Negative once the event is past; a null date gives 0, which AddEventDate treats as
    	// expired.
    	long millisecondsRemaining = 0;
    	if (eventDate != null)
    	{
	    	Date date = new Date();
	    	millisecondsRemaining = eventDate.getTime() - date.getTime();
    	}
    	return millisecondsRemaining;
    }
    
    /**
     * Runs only when LockStatus is present, and its value must be a Boolean. Locked items use
     * AutoUnlockDate. Unlocked items use OfferExpirationDate, or EffectiveEndDate when that is
     * missing. A missing or past date falls back to the relative millisecond field, so a locked
     * item with "MillisecondsUntilUnlock" of "60000" gets now + 60 s. Without that field,
     * EventDate becomes null.
     */
    public static void AddEventDate(HashMap<String, Object> hashMap) {
		// Add event date item
		if (hashMap.containsKey("LockStatus"))
		{
			Object isLockedObject =hashMap.get("LockStatus");
			boolean isLocked;
			if(isLockedObject!=null)
				isLocked=((Boolean)isLockedObject).booleanValue();     
			else
				isLocked=false;
		    
			String eventDateString = null;
		    if (isLocked)
		    {
		    	if (hashMap.containsKey("AutoUnlockDate"))
		    		eventDateString = (String)hashMap.get("AutoUnlockDate");
		    }
		    else
		    {
		    	if (hashMap.containsKey("OfferExpirationDate"))
		    		eventDateString = (String)hashMap.get("OfferExpirationDate");
		    	else if (hashMap.containsKey("EffectiveEndDate"))
		    		eventDateString = (String)hashMap.get("EffectiveEndDate");
		    }
		    Date eventDate = localEventDate(eventDateString);
		    if (millisecondsRemaining(eventDate) <= 0)
		    {
		    	String millisecondsTillEventString = (String)hashMap.get(isLocked ? "MillisecondsUntilUnlock" : "MillisecondsUntilExpire");
		    	if (millisecondsTillEventString != null)
		    	{
			    	long millisecondsUntilEvent = Long.parseLong(millisecondsTillEventString);
			    	eventDate = eventDate(millisecondsUntilEvent);
		    	}
		    	else
		    		eventDate = null;
		    }
		    hashMap.put("EventDate", eventDate);
		}
    }

    
    
    /**
     * Most values are stored as strings. TargetCount and CompletedCount default to "0", and Image
     * and ImageLowRes default to "". AddEventDate runs after LockStatus, the dates and the
     * millisecond fields are copied and before the leaderboards. Any JSONException returns false,
     * leaving the map partly filled.
     */
    public static boolean setChallenge(HashMap<String, Object> hashMapChallenges, JSONObject jsonObjectChallenge) {
		boolean isSuccess;
		try {
		if (!jsonObjectChallenge.isNull("Name"))
		    hashMapChallenges.put("Name", jsonObjectChallenge.getString("Name"));
		if (!jsonObjectChallenge.isNull("TypeCode"))
		    hashMapChallenges.put("TypeCode", jsonObjectChallenge.getString("TypeCode"));
		if (!jsonObjectChallenge.isNull("Status"))
		    hashMapChallenges.put("Status", jsonObjectChallenge.getString("Status"));
		if (!jsonObjectChallenge.isNull("IconImageURL"))
		    hashMapChallenges.put("IconImageURL", jsonObjectChallenge.getString("IconImageURL"));
		hashMapChallenges.put("TargetCount", !jsonObjectChallenge.isNull("TargetCount") ? jsonObjectChallenge.getString("TargetCount") : "0");
		hashMapChallenges.put("CompletedCount", !jsonObjectChallenge.isNull("CompletedCount") ? jsonObjectChallenge.getString("CompletedCount") : "0");
		if (!jsonObjectChallenge.isNull("Subtitle"))
		    hashMapChallenges.put("Subtitle", jsonObjectChallenge.getString("Subtitle"));
		if (!jsonObjectChallenge.isNull("SmallImageURL"))
		    hashMapChallenges.put("SmallImageURL", jsonObjectChallenge.getString("SmallImageURL"));
		if (!jsonObjectChallenge.isNull("ChallengeDetailsURL"))
		    hashMapChallenges.put("ChallengeDetailsURL", jsonObjectChallenge.getString("ChallengeDetailsURL"));
		if (!jsonObjectChallenge.isNull("PointIconURL"))
		    hashMapChallenges.put("PointIconURL", jsonObjectChallenge.getString("PointIconURL"));
		if (!jsonObjectChallenge.isNull("Desc"))
		    hashMapChallenges.put("Desc",jsonObjectChallenge.getString("Desc"));
		if (!jsonObjectChallenge.isNull("PointValue"))
		    hashMapChallenges.put("PointValue", jsonObjectChallenge.getString("PointValue"));
		hashMapChallenges.put("Image", !jsonObjectChallenge.isNull("Image") ? jsonObjectChallenge.getString("Image") : "");
		hashMapChallenges.put("ImageLowRes", !jsonObjectChallenge.isNull("ImageLowRes") ? jsonObjectChallenge.getString("ImageLowRes") : "");
		if (!jsonObjectChallenge.isNull("ShareTemplateURL"))
		    hashMapChallenges.put("ShareTemplateURL",jsonObjectChallenge.getString("ShareTemplateURL"));
		if (!jsonObjectChallenge.isNull("InstaCaption"))
		    hashMapChallenges.put("InstaCaption",jsonObjectChallenge.getString("InstaCaption"));
		if (!jsonObjectChallenge.isNull("LocationLat"))
		    hashMapChallenges.put("LocationLat",jsonObjectChallenge.getString("LocationLat"));
		if (!jsonObjectChallenge.isNull("LocationLong"))
		    hashMapChallenges.put("LocationLong",jsonObjectChallenge.getString("LocationLong"));
		if (!jsonObjectChallenge.isNull("ID"))
		    hashMapChallenges.put("ID",jsonObjectChallenge.getString("ID"));
		if (!jsonObjectChallenge.isNull("Sequence"))
		    hashMapChallenges.put("Sequence", jsonObjectChallenge.getString("Sequence"));
	    if (!jsonObjectChallenge.isNull("Question"))
	    	hashMapChallenges.put("Question",jsonObjectChallenge.getString("Question"));
	    if (!jsonObjectChallenge.isNull("SelectAnswerID"))
	    	hashMapChallenges.put("SelectAnswerID", jsonObjectChallenge.getString("SelectAnswerID"));
	    if (!jsonObjectChallenge.isNull("AnswerList")) 
	    	hashMapChallenges.put("AnswerListArray",jsonObjectChallenge.getJSONArray("AnswerList").toString());
	    if (!jsonObjectChallenge.isNull("EffectiveStartDate"))
	    	hashMapChallenges.put("EffectiveStartDate", jsonObjectChallenge.getString("EffectiveStartDate"));
	    if (!jsonObjectChallenge.isNull("EffectiveEndDate"))
	    	hashMapChallenges.put("EffectiveEndDate", jsonObjectChallenge.getString("EffectiveEndDate"));
	    if (!jsonObjectChallenge.isNull("PointsPerInstance"))
	    	hashMapChallenges.put("PointsPerInstance", jsonObjectChallenge.getString("PointsPerInstance"));
	    if (!jsonObjectChallenge.isNull("LockStatus"))
			hashMapChallenges.put("LockStatus",jsonObjectChallenge.get("LockStatus"));
	    // The seconds are read as text and parsed as a long, so a value such as 120 is stored as
	    // "120000".
	    if (!jsonObjectChallenge.isNull("SecondsUntilUnlock"))
			hashMapChallenges.put("MillisecondsUntilUnlock", Long.toString(1000 * Long.parseLong(jsonObjectChallenge.getString("SecondsUntilUnlock"))));
	    if (!jsonObjectChallenge.isNull("LockIndicatorImageURL"))
			hashMapChallenges.put("LockIndicatorImageURL", jsonObjectChallenge.getString("LockIndicatorImageURL"));
	    if (!jsonObjectChallenge.isNull("SecondsUntilExpire"))
			hashMapChallenges.put("MillisecondsUntilExpire", Long.toString(1000 * Long.parseLong(jsonObjectChallenge.getString("SecondsUntilExpire"))));
	    if (!jsonObjectChallenge.isNull("LockReason"))
			hashMapChallenges.put("LockReason", jsonObjectChallenge.getString("LockReason"));
	    if (!jsonObjectChallenge.isNull("AutoUnlockDate"))
			hashMapChallenges.put("AutoUnlockDate", jsonObjectChallenge.getString("AutoUnlockDate"));
	    AddEventDate(hashMapChallenges);
	    if (!jsonObjectChallenge.isNull("InviteToChallengeTemplateURL")) 
			hashMapChallenges.put("InviteToChallengeTemplateURL",jsonObjectChallenge.getString("InviteToChallengeTemplateURL"));
		// Each leaderboard must have EntryList and Name, or getJSONArray/getString throws and the
		// whole challenge returns false. Missing entry fields are simply left out.
		if (!jsonObjectChallenge.isNull("LeaderBoardList")) {
			ArrayList<HashMap<String, Object>> leaderBoardList = new ArrayList<HashMap<String, Object>>();
			JSONArray jsonObjectLeaderBoardsList = jsonObjectChallenge.getJSONArray("LeaderBoardList");
			for (int i = 0; i < jsonObjectLeaderBoardsList.length(); i++) {
				HashMap<String, Object> leaderBoard = new HashMap<String, Object>();
				JSONObject jsonObjectLeaderBoard = jsonObjectLeaderBoardsList.getJSONObject(i);
				JSONArray jsonObjectLeaderBoardEntryList = jsonObjectLeaderBoard.getJSONArray("EntryList");
				ArrayList<HashMap<String, Object>> leaderBoardEntryList = new ArrayList<HashMap<String, Object>>();
				leaderBoard.put("EntryList", leaderBoardEntryList);
				leaderBoard.put("Name", jsonObjectLeaderBoard.getString("Name"));
				for (int j = 0; j < jsonObjectLeaderBoardEntryList.length(); j++) {
				    HashMap<String, Object> leaderBoardEntry = new HashMap<String, Object>();
				    JSONObject jsonObjectLeaderBoardEntry = jsonObjectLeaderBoardEntryList.getJSONObject(j);
				    if (!jsonObjectLeaderBoardEntry.isNull("EntryName"))
				    	leaderBoardEntry.put("EntryName", jsonObjectLeaderBoardEntry.getString("EntryName"));
				    if (!jsonObjectLeaderBoardEntry.isNull("NumberValue"))
				    	leaderBoardEntry.put("NumberValue", jsonObjectLeaderBoardEntry.getString("NumberValue"));
				    if (!jsonObjectLeaderBoardEntry.isNull("Rank"))
				    	leaderBoardEntry.put("Rank", jsonObjectLeaderBoardEntry.getString("Rank"));
				    if (!jsonObjectLeaderBoardEntry.isNull("ImageURL"))
				    	leaderBoardEntry.put("ImageURL", jsonObjectLeaderBoardEntry.getString("ImageURL"));
				    leaderBoardEntryList.add(leaderBoardEntry);
				}
				leaderBoardList.add(leaderBoard);
		    }
		    hashMapChallenges.put("LeaderBoardList", leaderBoardList);
		}
		isSuccess = true;
	    } catch (JSONException e) {
	    	isSuccess = false;
	    	e.printStackTrace();
	    }
	    return isSuccess;
    }
    
    /**
     * Replaces characters above \u00ff with their \\u hex escape
     */
    public static String encodedString(String text){
    	String output = "";
		char[] characters = text.toCharArray();
		for (char c : characters){
			if(c>255){
				output += "\\u" + String.format("%04x", (int) c);
			}
			else{
				output += c;
			}
		}
    	return output;
    }
    
    /**
     * Each action needs ActionScreen and ActionParamDict. The catch is outside the loop, so one
     * bad action, or a required parameter missing for its screen, drops the entire ActionList.
     * Screen names are compared case-sensitively, and any unlisted screen gets no ActionURL.
     */
    private static void addActionsList(JSONObject jsonObject, HashMap<String, Object> hashMap) {
		try {	    
		if (!jsonObject.isNull("ActionList"))
		{
	    	ArrayList<HashMap<String, Object>> actionList = new ArrayList<HashMap<String, Object>>();
	    	JSONArray jsonArrayActionList = jsonObject.getJSONArray("ActionList");
	    	for (int i = 0; i < jsonArrayActionList.length(); i++) {
				HashMap<String, Object> action = new HashMap<String, Object>();
				JSONObject jsonObjectAction = jsonArrayActionList.getJSONObject(i);
				if (!jsonObjectAction.isNull("ActionLinkName"))
				    action.put("ActionLinkName", jsonObjectAction.get("ActionLinkName"));
				if (!jsonObjectAction.isNull("ActionLinkIconURL"))
				    action.put("ActionLinkIconURL", jsonObjectAction.get("ActionLinkIconURL"));
				String actionScreen = jsonObjectAction.getString("ActionScreen");
				action.put("ActionScreen", actionScreen);
				JSONObject jsonObjectParam = jsonObjectAction.getJSONObject("ActionParamDict");
				// ActionURL comes from a different parameter for each screen: ShareTemplateURL for
				// SHARE and INVITE, RewardDetailURL for REWARD, WebRequestURL for WEB and IWEB,
				// ChallengeDetailURL for CHALLENGE, SubmissionURL for DIALOG, and FeedURL for
				// FEED.
				if (actionScreen.equals("SHARE") || actionScreen.equals("INVITE")) {
				    action.put("ActionURL", jsonObjectParam.get("ShareTemplateURL"));
				}
				else {
				    if (actionScreen.equals("REWARD")) {
				    	action.put("ActionURL", jsonObjectParam.get("RewardDetailURL"));
				    }
				    else {
				    	if (actionScreen.equals("WEB") || actionScreen.equals("IWEB")) {
				    		action.put("ActionURL", jsonObjectParam.get("WebRequestURL"));
				    	}
				    	else {
				    		if (actionScreen.equals("CHALLENGE")) {
				    			action.put("ActionURL", jsonObjectParam.get("ChallengeDetailURL"));
				    			if (!jsonObjectParam.isNull("ChallengeTypeCode"))
				    				action.put("ChallengeTypeCode", jsonObjectParam.get("ChallengeTypeCode"));
				    		}
				    		else {
				    			if (actionScreen.equals("DIALOG")) {
					    			if (!jsonObjectParam.isNull("Caption"))
						    			action.put("Caption", jsonObjectParam.get("Caption"));
					    			if (!jsonObjectParam.isNull("ButtonStyle"))
						    			action.put("ButtonStyle", jsonObjectParam.get("ButtonStyle"));
					    			action.put("DialogStyle", jsonObjectParam.get("DialogStyle"));
					    			action.put("SubmissionURL", jsonObjectParam.get("SubmissionURL"));
				    				action.put("ActionURL", jsonObjectParam.get("SubmissionURL"));
					    		}
				    			else {
					    			if (actionScreen.equals("FEED")) {
						    			action.put("ActionURL", jsonObjectParam.get("FeedURL"));
						    			action.put("FeedItemPosition", jsonObjectParam.get("FeedItemPosition"));
						    		}
					    		}
				    		}
				    	}
				    }
				}
				actionList.add(action);
			}
	    	hashMap.put("ActionList", actionList);
	    }
	    }catch(Exception ex) {
	    	ex.printStackTrace();
	    }
    }
    
    /**
     * Copies content fields according to ContentType: MAP, MEDIA with an optional tap action,
     * OFFER or PROFILE. It then copies actions, header, quote and top-level fields. Errors in
     * actions are swallowed inside addActionsList and do not fail the item, while a JSONException
     * elsewhere returns false.
     */
    public static boolean setFeedItem(HashMap<String, Object> hashMap, JSONObject jsonObjectMain)
    {
	boolean isSuccess;
	try {
	    if (!jsonObjectMain.isNull("Content")) {
	    	JSONObject jsonObjectCont = jsonObjectMain.getJSONObject("Content");
	    	if (!jsonObjectCont.isNull("ContentType")) {
	    		String contentType = jsonObjectCont.getString("ContentType");
	    		hashMap.put("ContentType", contentType);
	    		if (contentType.equals("MAP")) {
	    			if (!jsonObjectCont.isNull("Lat"))
	    				hashMap.put("Lat", jsonObjectCont.get("Lat"));
	    			if (!jsonObjectCont.isNull("Long"))
	    				hashMap.put("Long", jsonObjectCont.get("Long"));
	    			if (!jsonObjectCont.isNull("LocationName"))
	    				hashMap.put("LocationName", jsonObjectCont.get("LocationName"));
	    		} else {
	    			if (contentType.equals("MEDIA")) {
	    				if (!jsonObjectCont.isNull("ImageURL"))
	    					hashMap.put("ImageURL", jsonObjectCont.get("ImageURL"));
	    				if (!jsonObjectCont.isNull("ImageCaption"))
	    					hashMap.put("ImageCaption", jsonObjectCont.get("ImageCaption"));
	    				if (!jsonObjectCont.isNull("ImageWidth"))
	    					hashMap.put("ImageWidth",jsonObjectCont.get("ImageWidth"));
	    				if (!jsonObjectCont.isNull("ImageHeight"))
	    					hashMap.put("ImageHeight",jsonObjectCont.get("ImageHeight"));
	    				if (!jsonObjectCont.isNull("TapAction")) {
	    					JSONObject jsonObjectTapAction = jsonObjectCont.getJSONObject("TapAction");
	    					if (!jsonObjectTapAction.isNull("ActionScreen")) {
	    						String actionScreen = jsonObjectTapAction.get("ActionScreen").toString();
	    						hashMap.put("ActionScreen", actionScreen);
	    						if (!jsonObjectTapAction.isNull("ActionParamDict")) {
	    							JSONObject jsonObjectActionParam = jsonObjectTapAction.getJSONObject("ActionParamDict");
	    							// Tap-action screen names are compared case-insensitively.
	    							// CATEGORYI stores its URL under its own key instead of
	    							// ActionURL.
	    							if (actionScreen.equalsIgnoreCase("WEB") || actionScreen.equalsIgnoreCase("IWEB")) {
	    								if (!jsonObjectActionParam.isNull("WebRequestURL"))
	    									hashMap.put("ActionURL",jsonObjectActionParam.get("WebRequestURL"));
	    							} else if (actionScreen.equalsIgnoreCase("CATEGORYI")) {
	    								if (!jsonObjectActionParam.isNull("CategpryIDetailURL"))
	    									hashMap.put("CategpryIDetailURL",jsonObjectActionParam.get("CategpryIDetailURL"));
	    							} else if (actionScreen.equalsIgnoreCase("SHARE")) {
	    								if (!jsonObjectActionParam.isNull("ShareTemplateURL"))
	    									hashMap.put("ActionURL", jsonObjectActionParam.get("ShareTemplateURL"));
	    							} else if (actionScreen.equalsIgnoreCase("REWARD")) {
	    								if (!jsonObjectActionParam.isNull("RewardDetailURL"))
	    									hashMap.put("ActionURL",jsonObjectActionParam.get("RewardDetailURL"));
	    							} else if (actionScreen.equalsIgnoreCase("CHALLENGE")) {
	    								if (!jsonObjectActionParam.isNull("ChallengeDetailURL"))
	    									hashMap.put("ActionURL", jsonObjectActionParam.get("ChallengeDetailURL"));
	    								if (!jsonObjectActionParam.isNull("ChallengeTypeCode")) 
	    									hashMap.put("ChallengeTypeCode", jsonObjectActionParam.get("ChallengeTypeCode"));
	    							} else if (actionScreen.equalsIgnoreCase("FEED")) {
	    								if (!jsonObjectActionParam.isNull("FeedURL")) 
	    									hashMap.put("ActionURL", jsonObjectActionParam.get("FeedURL"));
	    								if (!jsonObjectActionParam.isNull("FeedID")) 
	    									hashMap.put("FeedID", jsonObjectActionParam.get("FeedID"));
	    								if (!jsonObjectActionParam.isNull("FeedItemPosition"))	    						    	    		
	    									hashMap.put("FeedItemPosition", jsonObjectActionParam.get("FeedItemPosition"));
	    							}
	    						}
	    					}
	    				}
	    			} else {
	    				if (contentType.equals("OFFER")) {
	    					if (!jsonObjectCont.isNull("OfferCost"))
	    						hashMap.put("OfferCost", jsonObjectCont.get("OfferCost"));
	    					if (!jsonObjectCont.isNull("OfferImageURL"))
	    						hashMap.put("OfferImageURL",jsonObjectCont.get("OfferImageURL"));
	    					if (!jsonObjectCont.isNull("OfferMinScore"))
	    						hashMap.put("OfferMinScore",jsonObjectCont.get("OfferMinScore"));
	    					if (!jsonObjectCont.isNull("OfferSubTitle"))
	    						hashMap.put("OfferSubTitle", jsonObjectCont.get("OfferSubTitle"));
	    					if (!jsonObjectCont.isNull("OfferTitle"))
	    						hashMap.put("OfferTitle", jsonObjectCont.get("OfferTitle"));
	    				} else {
	    					if (contentType.equals("PROFILE")) {
	    						// Stored as "ProfilePicURL2" so that it does not collide with the
	    						// header's ProfilePicURL written later.
	    						if (!jsonObjectCont.isNull("ProfilePicURL"))
	    							hashMap.put("ProfilePicURL2", jsonObjectCont.get("ProfilePicURL"));
	    						if (!jsonObjectCont.isNull("Caption"))
	    							hashMap.put("Caption",jsonObjectCont.get("Caption"));
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	    addActionsList(jsonObjectMain, hashMap);
	    if (!jsonObjectMain.isNull("Header")) 
	    {
	    	JSONObject jsonObjectHeader = jsonObjectMain.getJSONObject("Header");
	    	if (!jsonObjectHeader.isNull("Actor")) 
	    		hashMap.put("Actor", jsonObjectHeader.get("Actor"));
	    	if (!jsonObjectHeader.isNull("ActorProfileURL")) 
	    		hashMap.put("ActorProfileURL",jsonObjectHeader.get("ActorProfileURL"));
	    	if (!jsonObjectHeader.isNull("ActorFeedURL"))
	    		hashMap.put("ActorFeedURL", jsonObjectHeader.get("ActorFeedURL"));	    	
	    	if (!jsonObjectHeader.isNull("ActionText"))
	    		hashMap.put("ActionText", jsonObjectHeader.get("ActionText"));
	    	if (!jsonObjectHeader.isNull("ActionTextHTML"))
	    		hashMap.put("ActionTextHTML",jsonObjectHeader.get("ActionTextHTML"));	    	
	    	if (!jsonObjectHeader.isNull("ProfilePicURL")) 
	    		hashMap.put("ProfilePicURL", jsonObjectHeader.get("ProfilePicURL"));
	    	if (!jsonObjectHeader.isNull("CreationDate")) 
	    	{
	    		String creationDate = jsonObjectHeader.get("CreationDate").toString();
	    		// Combines a month name and two-digit day with a 12-hour time that has no AM/PM
	    		// marker, both in the device's default zone.
	    		hashMap.put("CreationDate", formatDate(creationDate) + " at " + formatTime(creationDate));
	    	}
	    	
	    }
	    if (!jsonObjectMain.isNull("TextQuote")) 
	    {
	    	JSONObject jsonObjectQuote = jsonObjectMain.getJSONObject("TextQuote");	    	    	
	    	if (!jsonObjectQuote.isNull("TextQuoteTextColor")) 
	    		hashMap.put("TextQuoteTextColor",jsonObjectQuote.get("TextQuoteTextColor"));
	    	if (!jsonObjectQuote.isNull("TextQuoteText"))
	    		hashMap.put("TextQuoteText", jsonObjectQuote.get("TextQuoteText"));
	    	if (!jsonObjectQuote.isNull("TextQuoteTextHTML")) 
	    		hashMap.put("TextQuoteTextHTML", jsonObjectQuote.get("TextQuoteTextHTML"));
	    }	    
	    if (!jsonObjectMain.isNull("ActionType")) 
	    	hashMap.put("ActionType", jsonObjectMain.get("ActionType"));	    
	    if (!jsonObjectMain.isNull("Scope")) 
	    	hashMap.put("Scope", jsonObjectMain.get("Scope"));
	    if (!jsonObjectMain.isNull("City")) 
	    	hashMap.put("City", jsonObjectMain.get("City"));
	    if (!jsonObjectMain.isNull("ID")) 
	    	hashMap.put("ID", jsonObjectMain.get("ID"));
	    isSuccess = true;
	} catch (JSONException e) {
	    isSuccess = false;
	    e.printStackTrace();
	}
	return isSuccess;
    }
    
    /***
     * ReturnFormattedDate to the desired format
     * 
     * @param dateTime of the format 2014-01-28T10:45:00
     * @return dateString of the format June 15
     * 
     */
    private static String formatDate(String dateTime) {
    	// input 2014-01-30T02:05:16
    	SimpleDateFormat monthDate = new SimpleDateFormat("MMMM dd");
    	// Uses the default locale for the month name and the default time zone for the day.
    	return monthDate.format(convertToDateTime(dateTime));
    }

    /***
     * 
     * @param dateTime of the format 2014-01-28T10:45:00
     * @return dateString of the format 02:05
     */
    
    private static String formatTime(String dateTime) {
    	// input 2014-01-30T02:05:16
    	SimpleDateFormat hourMinutes = new SimpleDateFormat("hh:mm");
    	// "hh" is the 12-hour clock, so morning and evening times look the same.
    	return hourMinutes.format(convertToDateTime(dateTime));
    }

    /**
     * The input is read as UTC. A parse failure returns the time of a cleared Calendar instead of
     * throwing, so the caller still gets a Date to format.
     */
    private static Date convertToDateTime(String value) {
    	try {
    		// Convert from UTC to local
			SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			input.setTimeZone(TimeZone.getTimeZone("UTC"));
			return input.parse(value);
    	} catch (ParseException ex) {
    		ex.printStackTrace();
    		Calendar blankCalendar = Calendar.getInstance();
    		blankCalendar.clear();
    		return blankCalendar.getTime();
    	}
    }
}
