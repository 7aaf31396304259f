/*
 * Holds app-wide state in one lazily created instance returned by getInstance: search and location
 * values, change flags, the current score object and shared observers. Fields are public and set
 * directly by callers, so a value written in one screen is seen by every other.
 */
package BusinessObjects;

import android.location.Location;

import com.garvolio.AddNeworksActivity;
import com.garvolio.MyObserver;

import java.util.ArrayList;

public class Singaleton {
	static Singaleton instance;
	public int radious = 10;
	public int requestType = 0;

	public String city = "";
	public int selectedIndex = 0;

	public boolean isSettingSaveClicked = false;
	public boolean isLangChanged = false;

	public double latitude = 0.0;
	public double longitude = 0.0;
	public boolean isNameChanged = false;
	public boolean isEmailChanged = false;

	public boolean isProfileSetup = false;

	public boolean didAddNetwork = false;

	public boolean forceRefresh = false;

	public boolean isCheckingIn = false; 

	public ScoreSTRUC ScoreObject;

	public int networkPosition;
	public AddNeworksActivity addNetworkActivityInstance;

	public boolean isPendingNotificationShown;
	public boolean isLoadScreen = false;
	
	public Location currentLocation;
	public	MyObserver observer;
	public	TokenObserver tokenObserver;
	
	public ArrayList<String> markedErrors;

	/**
	 * Observers and the error list are created here once, so they are non-null on the instance
	 * getInstance returns.
	 */
	protected Singaleton() {

		observer = new MyObserver();
		tokenObserver = new TokenObserver();
		
		markedErrors = new ArrayList<String>();
		
	}

	public static Singaleton getInstance() {
		if (instance == null) {
			instance = new Singaleton();
		}
		return instance;
	}

}
