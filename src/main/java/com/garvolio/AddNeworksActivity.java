/*
 * Runs the screen where the user links social networks and then moves on to the main screen.
 * InitViews wires a list adapter to the authentication, Facebook and Google+ helpers, starts a
 * location client and fires profile and install-tracking tasks. When the location client connects,
 * onConnected stores the coordinates in the Singaleton and requests the city. If
 * Singaleton.didAddNetwork is set, the Done button goes straight to MainActivity; otherwise it
 * opens gift-code or referral-code dialogs whose tasks end in continueToScore. onActivityResult
 * passes sign-in results to the Google+ helper or the Facebook session.
 */
package com.garvolio;

import Adapters.AddNetworksListAdapter;

import AsyncTasks.GetCityByLocationAsyncTask;
import AsyncTasks.GetSendProfileAsyncTask;
import AsyncTasks.GiftCodeAsyncTask;
import AsyncTasks.ReferralCodeAsyncTask;
import AsyncTasks.TrackInstallAsyncTask;

import BusinessObjects.AuthenticationHelper;
import BusinessObjects.FacebookCmmunication;
import BusinessObjects.GooglePlusHelper;
import BusinessObjects.Singaleton;

import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.Utilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

public class AddNeworksActivity extends SocialLadderActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no instance of this screen is
	 * alive.
	 */
	public static AddNeworksActivity instance = null;
	public AuthenticationHelper authHelper;
	public FacebookCmmunication fbHelper;
	public GooglePlusHelper gHelper;

	public AddNetworksListAdapter networkAdapter;

	ListView networksList;

	private Button doneBtn;
	private ImageView addNetworkImage;

	public LocationClient mLocationClient;
	/**
	 * The first onStart uses the forward slide animation and clears this flag; every later start
	 * uses the reverse slide.
	 */
	boolean isFirstTime = true;
	
	private Dialogs m_dialogs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_dialogs = new Dialogs(this);
		
		setContentView(R.layout.activity_addnetworks);
		instance = this;

		InitViews(savedInstanceState);
		setListeners();

		Fonts.getInstance(this).setFontHelveticaBold((TextView) findViewById(R.id.addnetwork_heading));

	}

	/**
	 * Changes the enabled state and the text colour together, so a disabled Done button looks
	 * greyed out.
	 */
	public void buttonDoneEnabled(boolean isEnabled) {

		doneBtn.setEnabled(isEnabled);
		doneBtn.setTextColor(isEnabled ? Color.WHITE : getResources().getColor(R.color.donebuttondisabledcolor));
	}

	/**
	 * The location client connects first, and its result arrives later in onConnected. The adapter
	 * is built after the three helpers because it takes authHelper.adapter, fbHelper and gHelper;
	 * progress is inherited from the base activity.
	 */
	private void InitViews(Bundle savedInstanceState) {
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();

		Singaleton.getInstance().addNetworkActivityInstance = this;

		authHelper = new AuthenticationHelper(this);

		fbHelper = new FacebookCmmunication(this, progress, true);
		gHelper = new GooglePlusHelper(this, progress);

		networkAdapter = new AddNetworksListAdapter(this, progress, authHelper.adapter, fbHelper, gHelper, Utilities.isNetworkAvailable(this));
		
		networksList = (ListView) findViewById(R.id.addnetworks_networks_list);
		networksList.setAdapter(networkAdapter);
		doneBtn = (Button) findViewById(R.id.addnetworks_donebtn);
		addNetworkImage = (ImageView) findViewById(R.id.addnetworks_infoimage);
		addNetworkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("pagenum", 1);
				b.putString("heading", "Privacy Policy");

				Utilities.startActivity(AddNeworksActivity.this, ActivityHelpWeb.class, b);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		Fonts.getInstance(this).setFontHelveticaBold(doneBtn);
		// Done starts disabled; after the Facebook session is restored it is enabled only if a
		// network is already connected.
		buttonDoneEnabled(false);
		try {
			// Exceptions from restoring the Facebook session are printed and ignored, so the
			// screen still loads without it.
			fbHelper.openActiveSession(savedInstanceState);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		buttonDoneEnabled(Utilities.isAnyNetworkConnected(instance));
		
		new GetSendProfileAsyncTask(this, false).execute();
		
		// The completion callback is empty, so the install-tracking result is ignored here.
		TrackInstallAsyncTask trackInstallTask = new TrackInstallAsyncTask(this,null) {
			
			@Override
			protected void onCompleted(boolean dataFound, String errorMessage) {
				
			}
		};
		trackInstallTask.execute();
	}
	

	/**
	 * Sends the code to the server. On success the flow continues to the score screen; on failure
	 * retryGiftCode shows the error and opens the prompt again, so this repeats until a code is
	 * accepted or the user cancels.
	 */
	private void processGiftCode(String giftCode) {
		GiftCodeAsyncTask giftCodeAsyncTask = new GiftCodeAsyncTask(this,giftCode) {
			
			@Override
			protected void onCompleted(boolean dataFound, String errorMessage) {
				if (dataFound) {
					continueToScore();
				}
				else {
					retryGiftCode(errorMessage);
				}
				
			}
		};
		giftCodeAsyncTask.execute();
	}

	private void retryGiftCode(String errorMessage){
		
		View.OnClickListener clickListenerOk =  new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_dialogs.dismiss();
				promptForGiftCode();
			}
		};

		// The OK handler dismisses this sheet before reopening the code prompt, so only one dialog
		// is shown at a time.
		m_dialogs.showActionSheetDialogOK("", errorMessage, clickListenerOk);
	}
	
	private void promptForGiftCode(){
		// This branch runs when a stored giftCode differs from the "null" default: it shows the
		// stored prompt message and fills in the stored code. The else branch shows a fixed note
		// and an empty field.
		if(Utilities.getStringFromPreferences(this, "null", "giftCode")!="null"){
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.editssms_dialog, null);
		
		TextView txtView1 = (TextView)promptsView.findViewById(R.id.textView1);
		txtView1.setVisibility(View.GONE);
		
		TextView txtAdditionalNote = (TextView)promptsView.findViewById(R.id.txtAdditionalNote);
		txtAdditionalNote.setText(Utilities.getStringFromPreferences(this, "null", "giftPromptMessage"));
		txtAdditionalNote.setVisibility(View.VISIBLE);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		
		alertDialogBuilder.setView(promptsView);
		
		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextSMS);
		
		userInput.setText(Utilities.getStringFromPreferences(this, "null", "giftCode"));
		// The dialog is not cancellable, so the user must press OK or Cancel and each path starts
		// a network task.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								 String giftCode = userInput.getText().toString();
								 processGiftCode(giftCode);

								
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								// Cancel sends the stored referralKey instead and goes on to the
								// score screen whatever the result.
								dialog.cancel();
								ReferralCodeAsyncTask referralCodeAsyncTask = new ReferralCodeAsyncTask(AddNeworksActivity.this,Utilities.getStringFromPreferences(AddNeworksActivity.this, "null", "referralKey")) {

									@Override
									protected void onCompleted(boolean dataFound,
											String errorMessage) {
										//Continue to score screen.
										continueToScore();
									}
								};
								referralCodeAsyncTask.execute();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		}
		else {
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.editssms_dialog, null);
			
			TextView txtView1 = (TextView)promptsView.findViewById(R.id.textView1);
			txtView1.setVisibility(View.GONE);
			TextView txtAdditionalNote = (TextView)promptsView.findViewById(R.id.txtAdditionalNote);
			// The same dialog as above, but with no stored code to fill in.
			txtAdditionalNote.setText("Please enter your gift/referral code.");
			txtAdditionalNote.setVisibility(View.VISIBLE);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			
			alertDialogBuilder.setView(promptsView);
			
			final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextSMS);
			
			userInput.setText("");
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									 String giftCode = userInput.getText().toString();
									 processGiftCode(giftCode);

									
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// Like the first branch, cancelling sends the stored
									// referralKey and then continues.
									ReferralCodeAsyncTask referralCodeAsyncTask = new ReferralCodeAsyncTask(AddNeworksActivity.this,Utilities.getStringFromPreferences(AddNeworksActivity.this, "null", "referralKey")) {

										@Override
										protected void onCompleted(boolean dataFound,
												String errorMessage) {
											//Continue to score screen.
											continueToScore();
										}
									};
									referralCodeAsyncTask.execute();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	
	/**
	 * Yes opens the code prompt. No behaves like Cancel in the prompt: it sends the referral key
	 * and then continues.
	 */
	private void promptGiftCodeQuestion(){
		View.OnClickListener clickListenerYes = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_dialogs.dismiss();
				promptForGiftCode();
			}
		};
		View.OnClickListener clickListenerNo = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_dialogs.dismiss();
				ReferralCodeAsyncTask referralCodeAsyncTask = new ReferralCodeAsyncTask(AddNeworksActivity.this,Utilities.getStringFromPreferences(AddNeworksActivity.this, "null", "referralKey")) {
					
					@Override
					protected void onCompleted(boolean dataFound,
							String errorMessage) {
						//Continue to score screen.
						continueToScore();
					}
				};
				referralCodeAsyncTask.execute();
			}
		};
		m_dialogs.showActionSheetDialog("", "Do you have a gift/referral code?", "Yes", clickListenerYes, "No", clickListenerNo);
	}
	/**
	 * Does nothing unless a network is connected, so the user stays on this screen. It sets
	 * isLoadScreen before starting MainActivity and finishes this activity so Back does not return
	 * here.
	 */
	private void continueToScore(){
		if(Utilities.isAnyNetworkConnected(this)){
			Singaleton.getInstance().isLoadScreen=true;
			Utilities.startActivity(this, MainActivity.class, null);
			Utilities.finishActivity(AddNeworksActivity.this);
		}
	}
	private void setListeners() {

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Once a network has been added, the code dialogs are skipped.
				if(!Singaleton.getInstance().didAddNetwork){
					// The tracker value is read with an empty default. In both branches a stored
					// giftCode opens the prompt directly; otherwise the yes/no question comes
					// first.
					String installTrackerFound = Utilities.getStringFromPreferences(AddNeworksActivity.this, "", "installtracker");

					if (installTrackerFound.length() > 0) {
						//Get current gift code from prefs.
						if (Utilities.getStringFromPreferences(AddNeworksActivity.this, "null", "giftCode")!="null") {
							promptForGiftCode();
						} else {
							promptGiftCodeQuestion();
						}
					} else {
						//No install tracker found.
						//Get current gift code from prefs.
						if (Utilities.getStringFromPreferences(AddNeworksActivity.this, "null", "giftCode")!="null") {
							promptForGiftCode();
						} else {
							promptGiftCodeQuestion();
						}
					}
				}
				else{
					continueToScore();	
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Reports the pause to the app-wide activity tracker.
		SocialLadder.activityPaused(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reports the resume to the app-wide activity tracker.
		SocialLadder.activityResumed(); 
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registers the Facebook helper on the active session on each start, so it receives
		// session state changes.
		Session.getActiveSession().addCallback(fbHelper);

		if (!isFirstTime) {
			overridePendingTransition(R.anim.left_to, R.anim.right);
		}
		else {
			overridePendingTransition(R.anim.right_to, R.anim.left);
			isFirstTime = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Session session = Session.getActiveSession();
		// Stores the Facebook session in the bundle so openActiveSession in InitViews can restore
		// it after recreation.
		Session.saveSession(session, outState);
	}

	@Override
	protected void onDestroy() {
		// Disconnects the location client only when it is connected.
		if (mLocationClient.isConnected())
		{
			mLocationClient.disconnect();
		}
		instance = null;
	    super.onDestroy();
	    // Releases drawables under the root view after the superclass teardown.
	    unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {

		try
		{
			// getLastLocation can return null when there is no fix; the coordinates are then set
			// to 0,0. The city lookup runs in either case.
			if (mLocationClient != null && mLocationClient.getLastLocation() != null)
			{
				Singaleton.getInstance().latitude = mLocationClient.getLastLocation().getLatitude();
				Singaleton.getInstance().longitude = mLocationClient.getLastLocation().getLongitude();
			}
			else
			{
				Singaleton.getInstance().latitude = 0;
				Singaleton.getInstance().longitude = 0;
			}
			new GetCityByLocationAsyncTask(this, false).execute();
		}
		catch(Exception ex)
		{
			// An exception from the location calls is shown as a hint to turn on Wi-Fi location,
			// and the city lookup is skipped.
			Toast.makeText(this, "Kindly make sure you have checked the option\nto get current location over the wifi network in location settings", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 5000 go to the Google+ helper. For any other code, a cancelled
		// result dismisses the adapter's shared loading dialog.
		if (requestCode == 5000)
		{
			gHelper.onActivityResult(requestCode, resultCode);

		}
		else if (resultCode == RESULT_CANCELED)
			AddNetworksListAdapter.loading.dismiss();

		// The Facebook session receives every result, including request code 5000.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * Asks the list to lay out again so it shows changed network states.
	 */
	public void refreshNetworkList()
	{
		networksList.requestLayout();
	}
}
