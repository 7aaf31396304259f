/*
 * Test helpers that reset app-wide statics, pump Robolectric's main looper while real background
 * threads run, cut the network and read the visible text under a view. Each test calls newProcess
 * first, from its @Before method. After any action that starts background work, tests call
 * waitUntil or settle, because results only reach the views once the main looper is idled.
 */
package com.garvolio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import BusinessObjects.Singaleton;
import MelleFen.Utilities;
import com.facebook.Session;
import standin.StandInServer;

/**
 * The host's part for the starter and the tests: lets the app's background work (AsyncTasks,
 * Volley, Picasso) finish and hand its results to the main looper, and reads what a screen shows.
 */
public class AppHost
{
	/**
	 * What a new app process starts with, though Robolectric keeps statics between tests: no URLs
	 * built on an earlier app's context, no app-wide state, no Facebook session; and the server
	 * stand-in as seeded, where no profile holds the signed-in accounts yet.
	 */
	public static StandInServer newProcess() throws Exception
	{
		// Both fields are static, so nulling them makes the next use rebuild them from the current
		// test's application; if either field were renamed, getDeclaredField would throw and every
		// test's setup would fail.
		for (Field f : new Field[] { Utilities.class.getDeclaredField("mUrls"), Singaleton.class.getDeclaredField("instance") })
		{
			f.setAccessible(true);
			f.set(null, null);
		}
		Session.setActiveSession(null);
		return StandInServer.fresh();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitUntil(BooleanSupplier condition)
	{
		// The deadline uses the wall clock because background threads run in real time. The looper
		// is idled before each check, and on timeout the method returns false instead of throwing,
		// so the caller does the asserting.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			sleep(50);
		}
		return false;
	}

	/**
	 * Runs the main looper until the app's background tasks are done and nothing has reached the
	 * looper for half a second (a screen's one-second countdown may go on ticking).
	 */
	public static void settle()
	{
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 20000;
		// Ends after 500 ms with no work seen, or at the 20-second cap, which is not reported. For
		// example, work seen at 1.2 s resets quietSince, so the loop ends near 1.7 s.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500)
		{
			// Work is pending if the looper has messages or the AsyncTask pool has running or
			// queued tasks; any of these idles the looper and restarts the quiet window.
			if (!shadowOf(Looper.getMainLooper()).isIdle() || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty())
			{
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			sleep(20);
		}
	}

	/** No mobile or wifi network is connected, as the app checks for one. */
	public static void offline()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only these two types are marked disconnected; any other network type keeps its state.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** The texts of the text views that are on screen under the view, in layout order. */
	public static List<String> shownTexts(View view)
	{
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// Returning here skips the whole subtree, so children of a hidden or fully clipped view
		// are never collected.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored rather than swallowed, and the calling loop still
			// runs on to its own exit condition.
			Thread.currentThread().interrupt();
		}
	}
}
