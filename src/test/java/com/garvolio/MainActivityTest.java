/*
 * Tests MainActivity as a fully onboarded player sees it. openMain seeds the preferences and a
 * stored Twitter profile, then goes through IntroActivity so that MainActivity starts from the
 * intent the app itself built. passUntil and frames move the main looper's clock and the drawer's
 * scroller forward, which drawer animations and delayed posts need before their results can be
 * asserted. The tests cover drawer navigation, an actor's feed, pull-to-refresh recovery, the
 * once-per-version guide and map restoration.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.brickred.socialauth.Profile;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import BusinessObjects.JsonParser;
import MelleFen.Utilities;
import TelleTor.BuzzFragment;
import TelleTor.ChallengesFragment;
import TelleTor.HelpDeskFragment;
import TelleTor.HelpFragment;
import TelleTor.MapView;
import TelleTor.Rewards;
import TelleTor.SettingsFragment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private StandInServer server;

	@Before
	public void startServer()
	{
		server = StandInServer.start();
	}

	/**
	 * Opens the app as a player who has finished onboarding: Twitter linked (stored as
	 * TwitterHelper stores it) and the profile the server gave stored, then the launcher's
	 * IntroActivity, which routes to MainActivity.
	 */
	public static MainActivity openMain(StandInServer server) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The value comes before the key. Setting isFirstTime to "no" and isActive1 to "yes" is
		// what makes the intro route to MainActivity below.
		Utilities.putStringInPreferences(app, "no", "isFirstTime");
		Utilities.putStringInPreferences(app, "yes", "isActive1");
		Profile twitter = new Profile();
		twitter.setFullName("Theo Tweet");
		twitter.setFirstName("NULL");
		twitter.setLastName("NULL");
		twitter.setEmail("NULL");
		twitter.setLocation("NULL");
		twitter.setValidatedId("2003");
		twitter.setProviderId("1");
		twitter.setCountry("0");
		Utilities.setProfileObject(twitter, app);
		// The profile is fetched over HTTP from the server, like any other client, and stored
		// parsed, so MainActivity finds score data already present.
		String profile = get(server.url() + "SocialLadderAPI/api/v1/profile?DeviceUUID=" + Utilities.getUUID(app));
		Utilities.setProfileData(app, new JsonParser().parseScoreData(profile, app));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is built with the exact intent the intro started, so any extras the intro
		// passed arrive.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppHost.settle();
		return main;
	}

	private static String get(String url) throws Exception
	{
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the whole stream one token, so next returns the full body. An
		// empty body makes next throw NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private static void tapRow(MainActivity main, int position)
	{
		ListView rows = (ListView) main.findViewById(R.id.left_drawer);
		// The position doubles as the child index and the row id. This holds while the drawer's
		// rows are laid out from the top.
		rows.performItemClick(rows.getChildAt(position), position, position);
		frames(main);
	}

	/**
	 * Lets time pass as on a device (delayed posts run, Picasso's batched images land, the drawer
	 * slides) until the condition holds.
	 */
	public static boolean passUntil(final MainActivity main, final BooleanSupplier condition)
	{
		return AppHost.waitUntil(() -> {
			// Each check moves the main looper 50 ms, running posts due by then. computeScroll
			// then advances the drawer's slide by that much before the condition is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			main.findViewById(R.id.drawer_layout).computeScroll();
			return condition.getAsBoolean();
		});
	}

	private static void frames(MainActivity main)
	{
		// There are 40 passes with a condition that is always true, so the clock moves on, 50 ms
		// per check, whatever state the screen is in.
		for (int i = 0; i < 40; i++)
			passUntil(main, () -> true);
		AppHost.settle();
	}

	@Test
	public void theDrawerRowsOpenTheirSectionsAndTheScoreButtonOpensTheScore() throws Exception
	{
		MainActivity main = openMain(server);
		TextView title = (TextView) main.findViewById(R.id.heading);
		assertEquals("Home", title.getText().toString());
		assertTrue(main.getFragmentByTag("Home") instanceof BuzzFragment);

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.navigationbtn).performClick();
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertEquals(Arrays.asList("Home", "Rewards", "Challenges", "Settings", "Questions", "Help"),
				AppHost.shownTexts(main.findViewById(R.id.left_drawer)));

		Class<?>[] sections = { BuzzFragment.class, Rewards.class, ChallengesFragment.class, SettingsFragment.class,
				HelpDeskFragment.class, HelpFragment.class };
		// The headings differ from the drawer rows at index 4: the row reads "Questions", but the
		// heading set for it is "Question".
		String[] titles = { "Home", "Rewards", "Challenges", "Settings", "Question", "Help" };
		// Going from the last row back means the very first tap already changes the section, since
		// Home is shown at the start. The loop ends back on Home.
		for (int i = sections.length - 1; i >= 0; i--) {
			tapRow(main, i);
			assertEquals(sections[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertEquals(titles[i], title.getText().toString());
			assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		}

		// Activities started earlier are cleared, so the next started activity read below can only
		// come from the score button.
		shadowOf(main).clearNextStartedActivities();
		View score = main.findViewById(R.id.scorebtn);
		score.performClick();
		assertEquals(ActivityScore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After a tap the score button is disabled, so a second quick tap cannot start
		// ActivityScore twice.
		assertFalse(score.isEnabled());
	}

	@Test
	public void theNavigationButtonOpensTheDrawerAndThenClosesIt() throws Exception
	{
		MainActivity main = openMain(server);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.navigationbtn).performClick();
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		main.findViewById(R.id.navigationbtn).performClick();
		frames(main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void anActorsPictureOpensTheirFeedUnderTheirScorePercentileAndRank() throws Exception
	{
		MainActivity main = openMain(server);
		BuzzFragment buzz = (BuzzFragment) main.getFragmentByTag("Home");
		// The card is built straight from the feed adapter at position 0, whether or not the list
		// has laid it out.
		View card = buzz.getFeedListAdapter().getView(0, null, (ListView) main.findViewById(R.id.buzz_feeds_list));
		shadowOf(main).clearNextStartedActivities();
		card.findViewById(R.id.imageViewProfileImage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileBuzz.class.getName(), next.getComponent().getClassName());

		final ProfileBuzz actor = Robolectric.buildActivity(ProfileBuzz.class, next).setup().get();
		final ListView feed = (ListView) actor.findViewById(R.id.listViewProfileBuzz);
		// The list counts as loaded once its adapter holds more than the header and footer views.
		assertTrue(AppHost.waitUntil(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount()));
		AppHost.settle();
		JSONObject them = new JSONObject(get(next.getStringExtra("ActorProfileURL"))).getJSONObject("Profile");
		String name = buzz.getFeedList().get(0).get("Actor").toString();
		assertEquals(name, them.getString("UserName"));
		// Only the whole-number part of Score and RelScore is shown; for example, a Score of
		// "812.5" would be expected on screen as "812". The first eight texts are name, score,
		// label, percentile, label, rank, label, name.
		assertEquals(Arrays.asList(name, them.getString("Score").split("\\.")[0], "Score", them.getString("RelScore").split("\\.")[0] + "%",
				"Percentile", them.getString("FriendRank"), "vs Friends", name), AppHost.shownTexts(feed).subList(0, 8));
	}

	/** A player's own feed, empty at first, pulled after each change the server made to it. */
	@Test
	public void aPullReplacesTheActorsFeedAlsoAfterAnEmptyOrFailedFirstLoad() throws Exception
	{
		MainActivity main = openMain(server);
		String api = server.url() + "SocialLadderAPI/api/v1/", uuid = "?DeviceUUID=" + Utilities.getUUID(main);
		Intent own = new Intent(main, ProfileBuzz.class).putExtra("ActorFeedURL", api + "feed/me" + uuid).putExtra("ActorProfileURL", api + "profile" + uuid);
		ListView feed = (ListView) Robolectric.buildActivity(ProfileBuzz.class, own).setup().get().findViewById(R.id.listViewProfileBuzz);
		// items counts feed entries only, leaving out the pull header and any footer.
		IntSupplier items = () -> feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
		AppHost.settle();
		assertEquals(0, items.getAsInt());
		get(api + "reward/commit" + uuid + "&RewardID=31");
		for (int pull = 0; pull < 2; pull++) {
			RewardsTest.pull(feed);
			AppHost.settle();
			// One second on the main looper lets the refresh finish before the count is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(1, items.getAsInt());
			// a like changes the item, which the second pull shows in its place
			if (pull == 0)
				get(api + "feed/" + new JSONObject(get(api + "feed/me" + uuid)).getJSONObject("FeedPage").getJSONArray("FeedItemList").getJSONObject(0).get("ID") + "/respond" + uuid);
		}

		// A first load that fails at the network lets a pull ask again too.
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system choose a free port. Every request gets a 500 with no body, since
		// the length -1 means none is sent.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		own.putExtra("ActorFeedURL", "http://127.0.0.1:" + failing.getAddress().getPort() + "/feed");
		ListView broken = (ListView) Robolectric.buildActivity(ProfileBuzz.class, own).setup().get().findViewById(R.id.listViewProfileBuzz);
		AppHost.settle();
		RewardsTest.pull(broken);
		AppHost.settle();
		failing.stop(0);
		// Two requests are expected: the failed first load and the pull after it. A pull that did
		// not ask again would leave the count at 1.
		assertEquals(2, asked.get());
	}

	@Test
	public void aGuideShowsOncePerVersionATapDismissesItAndTheAppsEventsReachTheServer() throws Exception
	{
		MainActivity main = openMain(server);
		final String uuid = Utilities.getUUID(main);
		// The app's launch event must reach the server for this device before the guide is
		// checked.
		assertTrue(AppHost.waitUntil(() -> server.events(uuid).contains("APP LAUNCH")));

		final ViewGroup overlay = (ViewGroup) main.findViewById(R.id.overlayPlaceholder);
		ViewGroup backdrop = (ViewGroup) main.findViewById(R.id.holder);
		tapRow(main, 1);
		// Opening Rewards, row 1, shows a guide: one view in the overlay and one in the backdrop.
		// A tap on the backdrop's view removes both.
		assertTrue(passUntil(main, () -> overlay.getChildCount() == 1));
		assertEquals(1, backdrop.getChildCount());
		backdrop.getChildAt(0).performClick();
		assertEquals(0, overlay.getChildCount());
		assertEquals(0, backdrop.getChildCount());

		// Leaving Rewards and coming back shows no guide, since it was already seen.
		tapRow(main, 0);
		tapRow(main, 1);
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void aMapIsStillShownWhenTheAppComesBack() throws Exception
	{
		// openMain is used only for the preferences and profile it stores. A second MainActivity
		// is then built directly and driven through the lifecycle.
		openMain(server);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.settle();
		MainActivity main = controller.get();
		Bundle place = new Bundle();
		// The coordinates are passed as strings, matching how the test supplies MapView's
		// arguments.
		place.putString("LocationLat", "40.7359");
		place.putString("LocationLong", "-73.9911");
		place.putString("Name", "Union Square");
		MapView map = new MapView();
		map.setArguments(place);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, map).commit();
		AppHost.settle();
		// The activity goes to the background and comes back. The map fragment must still be found
		// under R.id.map in the framework fragment manager, not the support one, afterwards.
		controller.pause().stop().restart().start().resume();
		AppHost.settle();
		assertNotNull(main.getFragmentManager().findFragmentById(R.id.map));
		// The activity is torn down at the end, so this test's map does not stay alive.
		controller.pause().stop().destroy();
	}
}
