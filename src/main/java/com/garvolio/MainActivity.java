/*
 * Hosts a left navigation drawer and swaps one content fragment into content_frame according to
 * the drawer position chosen, with Home shown on a fresh start. onCreate also creates the Google
 * Plus, Facebook, authentication, push registration and location helpers, so the rest of the
 * activity assumes they exist. When the location client connects, onConnected stores the last
 * known coordinates in the Singaleton shared state and starts a city lookup task. onActivityResult
 * sends a result either only to the Facebook session or to the Google Plus helper and then the
 * session, depending on the resultFromFb flag. Back navigation returns to Home before the default
 * back handling runs.
 */
package com.garvolio;

import Adapters.AddNetworksListAdapter;
import Adapters.CustomDrawerAdapter;

import AsyncTasks.GetCityByLocationAsyncTask;

import BusinessObjects.APNSRegistrar;
import BusinessObjects.AuthenticationHelper;
import BusinessObjects.FacebookCmmunication;
import BusinessObjects.GooglePlusHelper;
import BusinessObjects.Singaleton;

import TelleTor.BuzzFragment;
import TelleTor.ChallengesFragment;
import TelleTor.HelpDeskFragment;
import TelleTor.HelpFragment;
import TelleTor.Rewards;
import TelleTor.SettingsFragment;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SocialLadderActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Public static reference to the activity, assigned in onCreate after the location, Facebook
	 * and authentication helpers are created.
	 */
	public static MainActivity	mainInstance;

	

	private DrawerLayout	mDrawerLayout;

	List<String>			dataList;

	public GooglePlusHelper		gHelper;

	APNSRegistrar			apnRegistrar;

	public LocationClient	mLocationClient;

	public AuthenticationHelper authHelper;

	public FacebookCmmunication fbHelper;

	boolean	isOpen			= false;

	TextView				titleBar;

	

	CustomDrawerAdapter		adapter;

	public Session				session;

	/**
	 * When true, the next onActivityResult forwards the result only to the Facebook active
	 * session, keeps that session here, and resets the flag to false.
	 */
	public boolean				resultFromFb	= false;

	/**
	 * Fragment last placed in content_frame by SelectItem or onBackPressed. For a position with no
	 * matching case, SelectItem reuses it.
	 */
	public Fragment fragment = null;

	/**
	 * Tag used in the replace transaction. onBackPressed looks for the "Home" tag to decide
	 * whether Home is on screen.
	 */
	private String fragmentTag = "";

	private TextView buttonScore;

	public Dialogs dialogs;

	@Override
	protected void onDestroy() {
		// mLocationClient is created in onCreate. It is disconnected only if connected, because
		// the connection is asynchronous and may never have completed.
		if (mLocationClient.isConnected()) {
			mLocationClient.disconnect();
		}
		
		apnRegistrar.unRegisterReciver();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		SocialLadder.activityPaused();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SocialLadder.activityResumed();
		
		// The score button disables itself when tapped before starting ActivityScore, so a second
		// tap cannot start the screen again. Returning here re-enables it.
		buttonScore.setEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.drawerlatout);
		CommonUtilities.PACKAGE_NAME = this.getApplicationContext().getPackageName();
		buttonScore = (TextView)this.findViewById(R.id.scorebtn);
		buttonScore.setEnabled(true);
		CommonUtilities.APP_NAME = Utilities.getAppLabel(this);
		CommonUtilities.SENDER_ID = this.getResources().getString(R.string.GooglePlusSenderID);
		

		gHelper = new GooglePlusHelper(this, progress);
		apnRegistrar = new APNSRegistrar(this);
		
		// Passing this for both callbacks routes the connection outcome to onConnected or
		// onConnectionFailed below. connect() is asynchronous, so no location is available yet at
		// this point.
		mLocationClient = new LocationClient(this, this, this); // Need to connect with google play service

		mLocationClient.connect(); // once get connected it will call its overriden methods

		

		authHelper = new AuthenticationHelper(MainActivity.this);
		fbHelper = new FacebookCmmunication(this, progress, false);
		// Opens the Facebook session using the saved instance state, so a recreated activity can
		// resume it.
		fbHelper.openActiveSession(savedInstanceState);
		mainInstance = this;
		
		dialogs = new Dialogs(this);

		dataList = new ArrayList<String>();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		titleBar = (TextView) mDrawerLayout.findViewById(R.id.heading);
		getFont().setFontHelveticaBold(titleBar);
		// The order of the entries added below sets drawer positions 0 to 5, which must match the
		// cases in SelectItem. For example, tapping "Questions" (index 4) opens HelpDeskFragment
		// with the title "Question".
		ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);

		

		/********************** Set the Drawer Listing Items **********************/
		dataList.add("Home");
		dataList.add("Rewards");
		dataList.add("Challenges");
		dataList.add("Settings");

		dataList.add("Questions");
		dataList.add("Help");


		Singaleton.getInstance();
		

		Utilities.checkInUpdateScore(MainActivity.this, progress);

		
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectItem(position);
			}
		});

		// Home is selected only on a fresh start. When the activity is recreated, the fragment
		// manager restores the fragment that was already showing.
		if (savedInstanceState == null) {
			 
			SelectItem(0);

		}
	
		//TO open and close drawer on button click
		findViewById(R.id.navigationbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				if (mDrawerLayout != null) {
					// The navigation button toggles the drawer: it opens when closed and closes
					// when open.
					if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
					else {

						mDrawerLayout.closeDrawer(Gravity.LEFT);

					}
				}

			}
		});
		
		buttonScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonScore.setEnabled(false);
				startActivity(new Intent(MainActivity.this, ActivityScore.class));
				
			}
		});
		// The preference defaults to "1" when unset, so push registration runs unless a different
		// value was stored. Dependency and manifest checks run before the receiver is registered
		// and registration starts.
		String notification = Utilities.getStringFromPreferences(this,"1","notification");
		if(notification.equals("1")){
			apnRegistrar.checkDeviceDependencies();
			apnRegistrar.checkMenifestPermissions();
			apnRegistrar.RegisterReciver();
			apnRegistrar.register();
		}
		

	}

	/**
	 * Opens ActivityScore when the "LoadScoreScreen" preference is "true", which is also its
	 * default when unset.
	 */
	public void loadScoreScreen(){
		String loadScoreScreen = Utilities.getStringFromPreferences(MainActivity.this, "true", "LoadScoreScreen");
		if(loadScoreScreen.equals("true")){
			startActivity(new Intent(MainActivity.this, ActivityScore.class));
		}
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultFromFb) {
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			session = Session.getActiveSession();
			resultFromFb = false;
		}
		else {
			try {
				super.onActivityResult(requestCode, resultCode, data);
				// Request code 5000 goes to the Google Plus helper. For any other code, a
				// cancelled result dismisses the shared loading dialog in AddNetworksListAdapter.
				// In both cases the result then also reaches the Facebook session, and any
				// exception is only printed.
				if (requestCode == 5000) {
					gHelper.onActivityResult(requestCode, resultCode);

				}
				else {
					
					if (resultCode == RESULT_CANCELED) {
						AddNetworksListAdapter.loading.dismiss();
					}
				}

				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
				
				

			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public void setTitle(String title) {
		titleBar.setText(title);

	}

	/**
	 * Select the item in list view print the proper fragment or screen
	 * 
	 * @param position
	 *            (position in list item)
	 */
	public void SelectItem(int position) {
		
		switch (position) {
			case 0:
				fragment =new BuzzFragment();//Buzz Fragment
				// A pending feed link saved in preferences is passed to BuzzFragment as arguments
				// and then reset to "" and "0", so it is used only once. For example, a stored URL
				// with position "3" gives arguments (url, 3).
				String mFeedUrl = Utilities.getStringFromPreferences(this, "", "KEY_FEED_URL");
				if (mFeedUrl.length() != 0) {
					Bundle arg = new Bundle();
					arg.putString("KEY_FEED_URL", mFeedUrl);

					int mFeedItemPosition = Integer.parseInt(Utilities.getStringFromPreferences(this, "0", "KEY_FEED_ITEM_POSITION"));
					arg.putInt("KEY_FEED_ITEM_POSITION", mFeedItemPosition);
					fragment.setArguments(arg);

					Utilities.putStringInPreferences(this, "", "KEY_FEED_URL");
					Utilities.putStringInPreferences(this, "0", "KEY_FEED_ITEM_POSITION");
				} 
				fragmentTag = "Home"; 
				this.setTitle("Home");
				break;

			case 1:
				fragment = new Rewards();
				fragmentTag = "RewardsMainFragment"; 
				this.setTitle("Rewards"); 
				break;

			case 2:
				fragment = new ChallengesFragment();
				fragmentTag = "Challenges"; 
				this.setTitle("Challenges"); break;

			case 3:
				fragment = new SettingsFragment();
				fragmentTag = "Settings"; 
				this.setTitle("Settings"); 
				break;

			case 4:
				fragment = new HelpDeskFragment();
				fragmentTag = "HelpDesk"; 
				this.setTitle("Question"); 
				break;

			case 5:
				fragment = new HelpFragment();
				fragmentTag = "Help"; 
				this.setTitle("Help"); 
				break;

		}
		// commitAllowingStateLoss lets the replace happen even after the activity state was saved.
		// If the activity is then restored, that transaction can be lost.
		if(fragment != null){
			FragmentManager frgManager = getSupportFragmentManager();
			frgManager.beginTransaction().replace(R.id.content_frame, fragment,fragmentTag).commitAllowingStateLoss();
		}

		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	public void onBackPressed() {
		// If a Home-tagged fragment exists, default back handling runs. Otherwise Home is put
		// back, so pressing back from any other section first returns to Home.
		Fragment fragment = getFragmentByTag("Home");
		if (fragment != null) {
			super.onBackPressed();
		} else {
			this.fragment =new BuzzFragment();//Buzz Fragment
			this.fragmentTag = "Home"; 
			this.setTitle("Home");
			FragmentManager frgManager = getSupportFragmentManager();// restart buzz fragment
			frgManager.beginTransaction().replace(R.id.content_frame, this.fragment,fragmentTag).commitAllowingStateLoss();
		}
	}

	public Fragment getFragmentByTag (String fragmentTag) {
		// Returns null when no fragment carries the tag.
		return getSupportFragmentManager().findFragmentByTag(fragmentTag);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle arg0) {
		try {
			// getLastLocation can be null when no fix is known. Coordinates then fall back to 0.0,
			// 0.0, and the city lookup still runs.
			if (mLocationClient != null && mLocationClient.getLastLocation()!=null) {
				Singaleton.getInstance().latitude = mLocationClient.getLastLocation().getLatitude();
				Singaleton.getInstance().longitude = mLocationClient.getLastLocation().getLongitude();
			}
			else {
				Singaleton.getInstance().latitude =0.0;
				Singaleton.getInstance().longitude =0.0;
			}
			
			new GetCityByLocationAsyncTask(MainActivity.this, true).execute();
		}
		catch (Exception ex) {
			Toast.makeText(MainActivity.this, "Kindly make sure you have checked the option to get current location over the wifi network in location settings", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDisconnected() {
		

	}

}
