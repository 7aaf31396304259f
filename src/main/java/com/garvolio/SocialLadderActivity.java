/*
 * Base activity whose onCreate builds a shared ProgressDialog, a Dialogs helper and a
 * SocialLadderUrls instance, so subclasses must call super.onCreate before using progress,
 * getDialog or getUrlsInstance. It adds slide transitions to back and startActivity, starts and
 * ends a Flurry session in onStart/onStop, reports pause and resume to SocialLadder and checks
 * Google Play services on every resume. Helpers cover screen width, image loading, releasing
 * drawables and logging events to both LogUserEvents and Flurry.
 */
package com.garvolio;

import AsyncTasks.GetData;
import AsyncTasks.LogUserEvents;

import MelleFen.ActionsLinkListener;
import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.ParseNotificationsJson;
import MelleFen.SocialLadderUrls;
import MelleFen.Utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class SocialLadderActivity extends FragmentActivity
{
	/**
	 * Protected so subclasses can hand it to helpers; ShareIt passes it to FacebookCmmunication.
	 */
	protected ProgressDialog progress;
	private Dialogs mDialog;
	private SocialLadderUrls mSocialLadderUrls;
	/**
	 * 0 means not measured yet; getScreenWidth computes it on the first call and returns the
	 * cached value afterwards.
	 */
	private int mScreenWidth=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setCanceledOnTouchOutside(false);
		
		mDialog=new Dialogs(this);
		
		mSocialLadderUrls=new SocialLadderUrls(this);
	}

	/**
	 * Control system back button to add animation
	 * while finishing the activity
	 */
	@Override public void onBackPressed()
	{
		super.onBackPressed();
		// Subclasses that override onBackPressed and call super get this animation too.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
	
	/**
	 * Adds a transition animation when starting an activity
	 */
	@Override public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Every startActivity call from a subclass gets right_in/left_out, including ShareIt's
		// jump to CategoryInline.
		overridePendingTransition(R.anim.right_in,R.anim.left_out);
	}
	
	public ProgressDialog getProgressDialog()
	{
		return progress;
	}
	
	public int getScreenWidth()
	{
		if(mScreenWidth==0)
		{
			Display display=getWindowManager().getDefaultDisplay();
			Point size=new Point();
			display.getSize(size);
			mScreenWidth=size.x;
		}
		
		return mScreenWidth;
	}
	
	public void loadImageWithoutResizing(String url,ImageView imageView)
	{
		Picasso.with(this)
		.load(url).into(imageView);
	}
	
	public Fonts getFont()
	{
		return Fonts.getInstance(this);
	}
	
	public Dialogs getDialog()
	{
		return mDialog;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, mSocialLadderUrls.getAppOnProduction()?"YOUR_FLURRY_PRODUCTION_KEY":"YOUR_FLURRY_TEST_KEY");
		FlurryAgent.setLogEnabled(true);
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();
	    // Any dialog shown through getDialog is dismissed whenever the activity stops, before the
	    // Flurry session ends.
	    getDialog().dismiss();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    SocialLadder.activityPaused(); // On Pause notify the Application

	    // Checks Screen is on or off
	    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    boolean isScreenOn = powerManager.isScreenOn();
	    // When the screen is off at pause time, the paused notice is immediately followed by a
	    // resumed notice.
	    if (!isScreenOn) 
	    {
	        SocialLadder.activityResumed();
	    }
	}
	
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    SocialLadder.activityResumed(); // On Resume notify the Application
	    
	    checkGooglePlayServices();
	}
	
	public SocialLadderUrls getUrlsInstance() 
	{
		return mSocialLadderUrls;
	}
	
	/*---------------------------------------
	 * 
	 * Shows a dialog for a pending notification, 
	 * if one is available
	 * 
	 *----------------------------------------- */
	private void launchPendingNotifications()
	{
		GetData data=new GetData(this,false)
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void onCompleted(String jsonString)
			{
				String message;
				AlertDialog.Builder builder;
				AlertDialog alertDialog;
				final HashMap<String , Object>mHashMap=new ParseNotificationsJson(jsonString).parse();
				
				if(mHashMap!=null && mHashMap.containsKey("Message"))
					message=mHashMap.get("Message").toString();
				else
					message=getIntent().getStringExtra("KEY_MESSAGE");
				
				try
				{
					builder=new AlertDialog.Builder(SocialLadderActivity.this);
					builder.setTitle(Utilities.getAppLabel(SocialLadderActivity.this))
					.setMessage(message)
					.setIcon(R.drawable.appicon)
					.setCancelable(false)
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.cancel();
						}
					}).setPositiveButton("View", ActionsLinkListener.getActionsLinkListener(SocialLadderActivity.this,progress,mHashMap,true));

					alertDialog=builder.create();
					alertDialog.show();
				}
				catch (Exception ex){ ex.printStackTrace(); }
			}
		};
		
		//The argument passed to the execute() method must match the first
		//generic type of the AsyncTask.
		data.execute(getUrlsInstance().getPendingNotificationsUrl("Focus"));
	}
	
	/**
	 * Walks the view tree depth-first, detaching background drawable callbacks and clearing
	 * ImageView bitmaps at every level; ShareIt calls it on its root view in onDestroy.
	 */
	public void unbindDrawables(View view)
	{
	    if (view.getBackground() != null)
	    	view.getBackground().setCallback(null);
	    
	    if (view instanceof ImageView)
		{
	    	ImageView imageView =(ImageView)view;
			imageView.setImageBitmap(null);
		}
	    
	    if (view instanceof ViewGroup) 
	    {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	       
	    }
	}
	
	/*--------------------------------------------
	 * 
	 * Function to check whether google play service is 
	 * installed on the device or not
	 * 
	 *-------------------------------------------- */
	private void checkGooglePlayServices()
	{
		int response=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(response!=ConnectionResult.SUCCESS)
		{
			// Request code 7 identifies this Play services error dialog's result when it comes
			// back to onActivityResult.
			Dialog errorDialog=GooglePlayServicesUtil.getErrorDialog(response, this, 7);
			errorDialog.show();
		}
	}
	
	/*------------------------------------
	 * 
	 * 		For flurry log events
	 * 
	 * ------------------------------------ */
	public void logUserEvent(String logName)
	{
		// Every overload sends the event both to the LogUserEvents task and to Flurry.
		new LogUserEvents(this, logName).execute();
		FlurryAgent.logEvent(logName);
	}
	
	/**
	 * The same map is passed to LogUserEvents and reused as Flurry's event parameters.
	 */
	public void logUserEvent(String logName,HashMap<String, String>eventBundle)
	{
		new LogUserEvents(this, logName,eventBundle).execute();
		FlurryAgent.logEvent(logName, eventBundle);
	}
	
	/**
	 * Here the second argument is reported to Flurry as an error with an empty message rather than
	 * as an event.
	 */
	public void logUserEvent(String logName,String errorName)
	{
		new LogUserEvents(this, logName,errorName).execute();
		FlurryAgent.onError(logName,errorName,"");
	}
}
