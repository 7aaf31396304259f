/*
 * Opens the Challenges section of MainActivity from its drawer and checks the list built from the
 * StandInServer's challenges: points, status words, countdowns, locked rows, and taps that fetch a
 * challenge and open its screen. It also covers the offline and missing-challenge messages, rows
 * reused from locked rows, and pull-to-refresh with an empty list. The helpers openChallenges,
 * row, status, tap and pull are shared, and BuzzFragmentTest uses pull. The last test empties the
 * server's challenge list through reflection and refills it in a finally block.
 */
package TelleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.garvolio.AppHost;
import com.garvolio.ChallengeDetail;
import com.garvolio.ChallengeInstagram;
import com.garvolio.MainActivity;
import com.garvolio.MainActivityTest;
import com.garvolio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import AsyncTasks.GetChallengesList;
import MelleFen.Utilities;
import standin.StandInServer;


@RunWith(RobolectricTestRunner.class)
public class ChallengesFragmentTest
{
	@Before
	public void startServer() throws Exception
	{
		AppHost.newProcess();
	}

	/** Starts the app's main screen and opens the Challenges section from the drawer. */
	public static ActivityController<MainActivity> openChallenges()
	{
		// setup takes the activity to resumed, and settling lets the drawer's rows exist before
		// one is clicked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.settle();
		ListView drawer = (ListView) main.get().findViewById(R.id.left_drawer);
		// Clicks drawer position 2, then idles the main looper so the fragment change runs.
		drawer.performItemClick(drawer.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list row showing the named challenge, scrolled on screen; its countdown has ticked. */
	public static View row(MainActivity main, String name)
	{
		ListView list = (ListView) main.findViewById(R.id.listViewChallengeList);
		// The list counts as loaded once it has an adapter and more than one row.
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getCount() > 1));
		for (int i = 0; i < list.getCount(); i++)
		{
			// Selecting each position scrolls it on screen, and 100 ms of looper time lets the row
			// bind and its countdown tick; the row is found among the visible children by its
			// offset from the first visible position.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (row != null && AppHost.shownTexts(row).contains(name))
			{
				// A matching row is returned only once its time text contains " in ", so the
				// countdown has been filled in.
				assertTrue(AppHost.waitUntil(() -> text(row, R.id.challengeTimeTextView).contains(" in ")));
				return row;
			}
		}
		throw new AssertionError("no challenge " + name);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The status a row's indicator shows in words, after its dots. */
	public static String status(View row)
	{
		ViewGroup dots = (ViewGroup) row.findViewById(R.id.linLayoutDotsDrawer);
		// The last child of the dots layout holds the status text when it is a TextView; otherwise
		// the status is "".
		View last = dots.getChildAt(dots.getChildCount() - 1);
		return last instanceof TextView ? ((TextView) last).getText().toString() : "";
	}

	/** Taps the named challenge and returns the screen it starts, once fetched. */
	public static Intent tap(MainActivity main, String name)
	{
		row(main, name).performClick();
		final Intent[] next = new Intent[1];
		// Reads intents off the queue until one has HashMapData, so intents without that extra are
		// used up and skipped.
		assertTrue(AppHost.waitUntil(() -> {
			// Started intents are kept app-wide, so earlier screens' ones are passed over.
			while ((next[0] = shadowOf(main).getNextStartedActivity()) != null)
				if (next[0].hasExtra("HashMapData"))
					return true;
			return false;
		}));
		return next[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listShowsStatusPointsCountdownsAndLockReasonAndATapOpensTheFetchedChallenge()
	{
		MainActivity main = openChallenges().get();
		// Check in at Union Square shows +25 points, its status words and an expiry countdown
		// given as days, then hh:mm:ss.
		View checkIn = row(main, "Check in at Union Square");
		assertEquals("+25", text(checkIn, R.id.textViewPointValue));
		assertEquals("Be there in person", status(checkIn));
		assertTrue(text(checkIn, R.id.challengeTimeTextView).matches("Expires in \\d+ days \\d\\d:\\d\\d:\\d\\d"));

		View locked = row(main, "Night Owl week");
		assertTrue(text(locked, R.id.challengeTimeTextView).startsWith("Unlocks in "));
		// A locked row opens a dialog with the lock title, the score needed and OK, and starts no
		// activity.
		locked.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Challenge Locked, Reach a score of 500 to unlock this challenge., OK]",
				AppHost.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The list holds summaries; the tap fetches the whole challenge before opening it.
		Intent detail = tap(main, "Check in at Union Square");
		assertEquals(ChallengeDetail.class.getName(), detail.getComponent().getClassName());
		HashMap<String, Object> challenge = (HashMap<String, Object>) detail.getSerializableExtra("HashMapData");
		assertEquals("Visit Union Square and check in with the app while you are there.", challenge.get("Desc"));
		assertEquals(2, ((List<?>) challenge.get("LeaderBoardList")).size());

		// A challenge of another kind opens ChallengeInstagram instead of ChallengeDetail.
		assertEquals(ChallengeInstagram.class.getName(), tap(main, "Snap the skyline").getComponent().getClassName());
	}

	@Test
	public void offlineTheListSaysToCheckTheConnection()
	{
		// The device is offline before the section opens, so the list request fails: a toast shows
		// and the list never gets an adapter.
		AppHost.offline();
		MainActivity main = openChallenges().get();
		assertTrue(AppHost.waitUntil(() -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(((ListView) main.findViewById(R.id.listViewChallengeList)).getAdapter());
	}

	@Test
	public void aChallengeTheServerNoLongerHasShowsItsMessageAndOpensNothing()
	{
		MainActivity main = openChallenges().get();
		List<HashMap<String, Object>> opened = new ArrayList<HashMap<String, Object>>();
		// Runs GetChallengesList directly for ID 999, which the server does not hold; onCompleted
		// records any data it gets, so the test can show it was never called.
		new GetChallengesList(main) {
			@Override
			protected void onCompleted(HashMap<String, Object> data)
			{
				opened.add(data);
			}
		}.execute(StandInServer.start().url() + "SocialLadderAPI/api/v1/challenge/999?deviceUUID=" + Utilities.getUUID(main));
		AppHost.settle();
		// The server's message shows as a toast, and onCompleted is not reached.
		assertEquals("That challenge is no longer available.", ShadowToast.getTextOfLatestToast());
		assertTrue(opened.isEmpty());
	}

	@Test
	public void aRowWithoutALockReusingALockedRowShowsNoLock()
	{
		MainActivity main = openChallenges().get();
		View locked = row(main, "Night Owl week");
		// Waits for the locked row's lock image to load before that row is reused.
		ImageView lock = (ImageView) locked.findViewById(R.id.challengeLockImageView);
		assertTrue(MainActivityTest.passUntil(main, () -> lock.getDrawable() != null));
		ListView list = (ListView) main.findViewById(R.id.listViewChallengeList);
		// Finds the check-in's position by binding fresh rows, then binds it into the locked row's
		// view, which must show the check-in's name and lose the lock drawable.
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewName);
			if (name != null && name.getText().toString().equals("Check in at Union Square"))
				assertEquals("Check in at Union Square", text(list.getAdapter().getView(i, locked, list), R.id.textViewName));
		}
		assertNull(lock.getDrawable());
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list)
	{
		// One gesture, with events 50 ms apart at x 100: down at y 10, moves to 50, 60 and 400,
		// then up at 400, a 390 px downward drag from near the top.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 50, 60, 400, 400 };
		// The first event is ACTION_DOWN, the last is ACTION_UP, and all the events between are
		// ACTION_MOVE.
		for (int i = 0; i < ys.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, ys[i], 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPullWithNoChallengesClosesItsSpinnerAndALaterListHidesTheNoDataPanel() throws Exception
	{
		// Gets the server's private challenges list through reflection and changes that live list,
		// so the server returns no challenges until it is refilled.
		Field field = StandInServer.class.getDeclaredField("challenges");
		field.setAccessible(true);
		List<Object> challenges = (List<Object>) field.get(StandInServer.start());
		// A copy of the entries lets the finally block restore them even when an assertion fails.
		List<Object> kept = new ArrayList<Object>(challenges);
		MainActivity main = openChallenges().get();
		ListView list = (ListView) main.findViewById(R.id.listViewChallengeList);
		View noData = main.findViewById(R.id.relLayoutNoDataContainer);
		TextView refresher = (TextView) list.findViewById(R.id.refreshable_list_text);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null));
		// The list is emptied only after the first load, so the list already has an adapter and
		// the pull is the request that gets no challenges.
		challenges.clear();
		try {
			pull(list);
			assertEquals("Loading…", refresher.getText().toString());
			// An empty reply shows the no-data panel and must still set the header back to Pull to
			// refresh.
			assertTrue(MainActivityTest.passUntil(main, () -> noData.getVisibility() == View.VISIBLE));
			assertTrue(MainActivityTest.passUntil(main, () -> refresher.getText().toString().equals("Pull to refresh")));
		} finally {
			challenges.addAll(kept);
		}
		// With the list refilled, a second pull must show rows again and hide the no-data panel.
		pull(list);
		assertTrue(MainActivityTest.passUntil(main, () -> list.getCount() > 1 && noData.getVisibility() == View.GONE));
	}
}
