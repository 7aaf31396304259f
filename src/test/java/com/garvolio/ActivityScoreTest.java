/*
 * Tests the score screen against a seeded server profile: the shown figures, the friends, the
 * ring's segments and touch cursor, refresh, invites, offline display and teardown. setUp makes
 * this install the seeded player by storing its id under "udid" and marks network 2 active.
 * Expected values are read back from server.profile wherever possible, so the assertions follow
 * the seed data. Native graphics mode and the fixed screen qualifiers give the ring real pixel
 * sizes, which touchRing needs to place its touches.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import BusinessObjects.JsonParser;
import BusinessObjects.Singaleton;
import BusinessObjects.TransactionSTRUC;
import DatabaseAccess.DatabaseTransactions;
import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityScoreTest
{
	/** The seeded player Dana Kim, with Twitter and Instagram linked. */
	private static final String DANA = "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		Utilities.putStringInPreferences(app, DANA, "udid");
		Utilities.putStringInPreferences(app, "yes", "isActive2");
	}

	/** Opens the score screen and waits for its data and its friends. */
	private static ActivityScore openScore(Intent intent)
	{
		ActivityScore screen = Robolectric.buildActivity(ActivityScore.class, intent).setup().get();
		// The friends box gets a click listener only after the data arrives, so that listener
		// serves as the readiness signal; settle then drains the remaining work.
		assertTrue(AppHost.waitUntil(() -> screen.findViewById(R.id.score_friends_layout).hasOnClickListeners()));
		AppHost.settle();
		return screen;
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String score()
	{
		// The score is a decimal string, and keeping only the part before the dot gives the whole
		// number the screen shows, e.g. "312.75" becomes "312".
		return ((String) server.profile(DANA).get("Score")).split("\\.")[0];
	}

	/** Draws the ring (which places it), touches it at x level with its centre, and draws it again. */
	private static void touchRing(ActivityScore screen, float x, int action)
	{
		SLScoreView ring = (SLScoreView) screen.findViewById(R.id.scoreView);
		Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
		// The first draw lays out the geometry the touch handler reads; the draw after the touch
		// renders the cursor.
		ring.draw(canvas);
		// Centre y is the frame's bottom minus a 4 pixel margin, half the path width and the
		// path's radius. The caller supplies x, so 0 touches the left edge and width minus 1 the
		// right.
		float centreY = screen.ScoreFrame().getBottom() - 4 - ring.getPathWidth() / 2 - ring.getPathDiameter() / 2;
		long now = SystemClock.uptimeMillis();
		ring.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, centreY, 0));
		ring.draw(canvas);
		// Runs whatever the touch posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsScoreRankAndRingAndTheCursorShowsRecentTransactionsOrTheNextReward()
	{
		ActivityScore screen = openScore(null);
		Map<String, Object> profile = server.profile(DANA);
		assertEquals(score(), text(screen, R.id.score_scorenumtext));
		// The percentile is shown as the integer part of RelScore followed by "%".
		assertEquals(((String) profile.get("RelScore")).split("\\.")[0] + "%", text(screen, R.id.score_percentnumtext));
		assertEquals(profile.get("RewardLabel"), text(screen, R.id.score_rewards_count));
		List<?> friends = (List<?>) profile.get("FriendPreviewList");
		assertEquals("#1", text(screen, R.id.textViewRankLabel1));
		assertEquals(((Map<?, ?>) friends.get(2)).get("SubLabel"), text(screen, R.id.textViewSubLabel3));

		// One segment per category, in its colour, filling the ring up to the percentile.
		SLScoreView ring = (SLScoreView) screen.findViewById(R.id.scoreView);
		ArrayList<TransactionSTRUC> categories = new DatabaseTransactions(app).getAllTransactions();
		// The fetch has stored six categories locally.
		assertEquals(6, categories.size());
		for (int i = 0; i < categories.size(); i++)
			assertEquals(categories.get(i).getCategoryColor(), String.format("%06X", 0xFFFFFF & ring.colorAt(i).getColor()));
		// Asking one index past the last category gives no colour, so there are exactly as many
		// segments as categories.
		assertNull(ring.colorAt(categories.size()));
		// Together the segments span RelScore as a percent, within 0.01.
		assertEquals(Float.parseFloat((String) profile.get("RelScore")), ring.segmentsPercent(), 0.01);

		// Touching the left edge selects the first category; its list shows as many rows as that
		// colour's top-10 recent transactions.
		touchRing(screen, 0, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linLayoutNetwork).getVisibility());
		assertEquals(categories.get(0).getCategoryName(), text(screen, R.id.textViewNetworkName));
		ListView rows = (ListView) screen.findViewById(R.id.listViewTransactions);
		assertEquals(new DatabaseTransactions(app).getTop10RecentTransactions(categories.get(0).getCategoryColor()).size(), rows.getAdapter().getCount());

		// Dragging to the right edge moves past the segments onto the next reward, whose panel
		// shows the points still needed, e.g. a score of 312 shows "+188".
		touchRing(screen, ring.getWidth() - 1, MotionEvent.ACTION_MOVE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relLayoutReward).getVisibility());
		assertEquals("Chef's table for two", text(screen, R.id.textViewRewardName));
		assertEquals("+" + (500 - Long.parseLong(score())), text(screen, R.id.score_scorenumtext));
	}

	@Test
	public void friendsBoxListsTheFriendsAndItsInviteRowSendsAnInvite()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the profile before tapping the score button, so the screen opens on loaded
		// data.
		assertTrue(AppHost.waitUntil(() -> Singaleton.getInstance().isProfileSetup));
		main.findViewById(R.id.scorebtn).performClick();
		ActivityScore screen = openScore(shadowOf(main).getNextStartedActivity());
		screen.findViewById(R.id.score_friends_layout).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(InviteFriends.class.getName(), next.getComponent().getClassName());

		InviteFriends list = Robolectric.buildActivity(InviteFriends.class, next).setup().get();
		AppHost.settle();
		List<String> shown = AppHost.shownTexts(list.findViewById(R.id.listViewFriendsList));
		for (Object friend : (List<?>) server.profile(DANA).get("FriendPreviewList")) {
			int row = shown.indexOf(((Map<?, ?>) friend).get("Name"));
			// Each friend's name must be immediately preceded in the shown texts by its score
			// line, with the score's integer part.
			assertEquals("Score   " + ((String) ((Map<?, ?>) friend).get("Score")).split("\\.")[0], shown.get(row - 1));
		}
		assertEquals(6, shown.size());

		long before = Long.parseLong(score());
		list.findViewById(R.id.invitefriends_layout).performClick();
		// Sending the invite raises the server score, and the recorded-invites post must contain
		// the friend account id.
		assertTrue(AppHost.waitUntil(() -> Long.parseLong(score()) > before));
		assertTrue(server.lastBody("/socialladderapi/api/v1/share/recordinvites").contains("100004500000011"));
	}

	@Test
	public void refreshChecksInOnceMoreAndShowsTheNewScore()
	{
		ActivityScore screen = openScore(null);
		long before = Long.parseLong(score());
		screen.findViewById(R.id.score_refresh).performClick();
		screen.findViewById(R.id.score_refresh).performClick();
		// Two taps must end exactly 5 above the starting score, first on screen and then on the
		// server.
		String after = "" + (before + 5);
		assertTrue(AppHost.waitUntil(() -> after.equals(text(screen, R.id.score_scorenumtext))));
		AppHost.settle();
		assertEquals(after, score());
	}

	/** The profile the server gave is stored, then the network goes off and the app starts. */
	private void storeProfileAndGoOffline()
	{
		// Wraps the server profile under "Profile", the shape parseScoreData reads, and stores the
		// parsed result as if it had been fetched earlier.
		String json = new Gson().toJson(Collections.singletonMap("Profile", server.profile(DANA)));
		Utilities.setProfileData(app, new JsonParser().parseScoreData(json, app));
		Utilities.putStringInPreferences(app, "no", "isFirstTime");
		AppHost.offline();
		Robolectric.buildActivity(IntroActivity.class).setup();
	}

	@Test
	public void withTheNetworkOffShowsTheStoredScore()
	{
		storeProfileAndGoOffline();
		String stored = score();
		ActivityScore screen = Robolectric.buildActivity(ActivityScore.class).setup().get();
		AppHost.settle();
		// Offline, the screen shows the stored score and its parent layout, and the server's score
		// is left unchanged.
		assertEquals(stored, text(screen, R.id.score_scorenumtext));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linLayoutParent).getVisibility());
		assertEquals(stored, score());
	}

	@Test
	public void storedTransactionsSummingToZeroDrawNoSegments()
	{
		storeProfileAndGoOffline();
		TransactionSTRUC zero = new TransactionSTRUC();
		zero.setTransactionID("1");
		zero.setCategoryName("Twitter");
		zero.setCategoryColor("1DA1F2");
		// The only stored transaction has no amount set, so the segments must total 0 percent.
		new DatabaseTransactions(app).insertTransactionsData(zero);
		ActivityScore screen = Robolectric.buildActivity(ActivityScore.class).setup().get();
		AppHost.settle();
		assertEquals(0, ((SLScoreView) screen.findViewById(R.id.scoreView)).segmentsPercent(), 0.01);
	}

	@Test
	public void closingTheScoreDisconnectsItsLocationClient()
	{
		ActivityController<ActivityScore> controller = Robolectric.buildActivity(ActivityScore.class).setup();
		AppHost.settle();
		assertTrue(controller.get().mLocationClient.isConnected());
		// Tearing the screen down through destroy must leave its location client disconnected.
		controller.pause().stop().destroy();
		assertFalse(controller.get().mLocationClient.isConnected());
	}

	@Test
	public void offlineARefreshSaysTheSyncFailedAndHidesItsSpinner()
	{
		ActivityScore screen = openScore(null);
		AppHost.offline();
		screen.findViewById(R.id.score_refresh).performClick();
		AppHost.settle();
		// Offline, a refresh shows the sync error toast and the progress spinner must be
		// dismissed.
		assertEquals("Error occurred synchronizing your profile.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.spinner.isShowing());
	}
}
