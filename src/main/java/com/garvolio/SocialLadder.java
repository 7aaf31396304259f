/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null before the application is created. Requests go through one queue built on first use
 * and are tagged so they can be cancelled together. Activities report their visibility through the
 * two static calls.
 */
package com.garvolio;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue, whose disk cache answers requests while
 * offline, and whether one of the app's activities is in the foreground.
 */
public class SocialLadder extends Application
{
	private static SocialLadder mInstance;
	private static boolean activityVisible;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mInstance = this;
	}

	public static SocialLadder getInstance()
	{
		return mInstance;
	}

	/**
	 * Built on first use, with Volley's disk cache in the app's cache directory.
	 */
	public RequestQueue getRequestQueue()
	{
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		return mRequestQueue;
	}

	/**
	 * The tag lets cancelPendingRequests drop the request again.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag)
	{
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag)
	{
		// Volley compares tags by reference, so only requests tagged with this same object are
		// cancelled.
		getRequestQueue().cancelAll(tag);
	}

	public static boolean isActivityVisible()
	{
		return activityVisible;
	}

	public static void activityResumed()
	{
		// The last call wins: one activity resuming after another has paused leaves the flag true.
		activityVisible = true;
	}

	public static void activityPaused()
	{
		activityVisible = false;
	}
}
