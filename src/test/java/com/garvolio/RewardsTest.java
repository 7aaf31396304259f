/*
 * Walks the rewards screens as a player taps through them: categories, a category's venues, a
 * venue's offers, an offer's details, then sharing, gifting and committing. show keeps a single
 * screen in front, pausing the previous one first, and next opens whatever screen the front one
 * started. Most tests reach deep screens by chaining venue and offer. Because each test changes
 * the server's data, the assertions check both the screens and what the server holds. A screen
 * opened in a test is paused again after it, so its timers do not run past the test.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest
{
	/** Pat Doe's device: Pat linked Twitter only. */
	private static final String PAT = "0123456789abcdef0123456789abcdef";

	private StandInServer server;
	private MainActivity main;
	/**
	 * This is the controller of the screen shown last. pauseFront needs it set, so every test must
	 * open at least one screen through show.
	 */
	private ActivityController<?> front;

	@Before
	public void startServer()
	{
		server = StandInServer.start();
		// a fresh app process has no Facebook session yet
		com.facebook.Session.setActiveSession(null);
	}

	/** The screen in front is paused at the end, which stops the one-second timers of the reward screens. */
	@After
	public void pauseFront()
	{
		// Only the front screen is paused here. The earlier ones were already paused by show.
		front.pause();
	}

	private static void waitFor(BooleanSupplier condition)
	{
		assertTrue(AppHost.waitUntil(condition));
	}

	/** Shows a screen as the system would: the one in front is paused first. */
	private <T extends Activity> T show(Class<T> screen, Intent intent)
	{
		if (front != null)
			front.pause();
		// setup takes the new screen through create, start and resume. The old front is only
		// paused, never stopped or destroyed.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		front = controller;
		return controller.get();
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id)
	{
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The message of the sheet on screen, or null. */
	private static String message()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null covers three cases: no dialog yet, the latest dialog already dismissed, or no
		// textViewMessage in it.
		View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textViewMessage);
		return message == null ? null : ((TextView) message).getText().toString();
	}

	/** Shows the screen that the one in front started last. */
	private <T extends Activity> T next(Activity from, Class<T> screen)
	{
		// The intent is consumed. If the front screen started nothing, intent is null, and the
		// next line throws instead of asserting.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return show(screen, intent);
	}

	private ListView categories()
	{
		// MainActivity is opened without an intent. Row 1 of its drawer opens the Rewards section,
		// whose list is returned.
		main = show(MainActivity.class, null);
		AppHost.settle();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		AppHost.settle();
		return (ListView) main.findViewById(R.id.listView_rewards);
	}

	/** Rewards, then the category's venues, then the venue's offers (row 0 of a list is its pull header). */
	private CategoryInline venue(int category, int venue)
	{
		categories().getChildAt(1 + category).performClick();
		// Category 0 is row 1 of the categories list, and venue 1 is row 2 of the venues list,
		// since both lists begin with their pull header.
		return venue(next(main, RewardCategoryDetail.class), venue);
	}

	private CategoryInline venue(RewardCategoryDetail detail, int venue)
	{
		ListView venues = (ListView) detail.findViewById(R.id.listViewRewardCategoryDetail);
		// Venues load asynchronously. Venue n exists once the list holds more than n + 1 children;
		// for example, venue 1 needs at least 3.
		waitFor(() -> venues.getChildCount() > 1 + venue);
		venues.getChildAt(1 + venue).performClick();
		return next(detail, CategoryInline.class);
	}

	private static LinearLayout offers(CategoryInline inline)
	{
		// Offer rows sit in a plain LinearLayout with no header, so the row index is used as is.
		return (LinearLayout) inline.findViewById(R.id.linLayoutRewardsList);
	}

	private RewardDetailsScreen offer(CategoryInline inline, int row)
	{
		offers(inline).getChildAt(row).performClick();
		return next(inline, RewardDetailsScreen.class);
	}

	static void pull(ListView list)
	{
		// All three events share the down time t. The finger goes down at y = 10 and is dragged
		// 590 px to y = 600 over 200 ms, far enough to trigger the list's pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void browseCategoriesPullToReloadAndOpenAVenueWithItsOffers()
	{
		ListView list = categories();
		assertEquals(Arrays.asList("Restaurants", "Clubs", "Health"), AppHost.shownTexts(list));
		// The current wrapped adapter is kept so that a reload can be detected as a new adapter
		// instance.
		ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		pull(list);
		TextView header = (TextView) list.findViewById(R.id.refreshable_list_text);
		// The header changes to the refreshing text at once, before any reply arrives.
		assertEquals(main.getString(R.string.ptr_refreshing), header.getText().toString());
		AppHost.settle();
		assertNotSame(shown, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		// Two seconds on the main looper let the header go back to its idle text after the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(main.getString(R.string.ptr_pull_to_refresh), header.getText().toString());

		list.getChildAt(1).performClick();
		RewardCategoryDetail detail = next(main, RewardCategoryDetail.class);
		CategoryInline inline = venue(detail, 0);
		// The detail screen's texts are its category name followed by the venue names, in the
		// server's order.
		assertEquals(Arrays.asList("Restaurants", "Blue Fork", "Green Leaf"), AppHost.shownTexts(detail.getWindow().getDecorView()));
		assertEquals("Blue Fork", text(inline, R.id.textViewTitle));
		assertEquals("12 Union Sq W, New York", text(inline, R.id.textViewAddress));
		assertEquals(View.VISIBLE, inline.findViewById(R.id.relLayoutMapViewContainer).getVisibility());
		assertEquals("2 Rewards", text(inline, R.id.textViewTotalRewards));
		assertEquals(2, offers(inline).getChildCount());
		assertEquals("Free appetizer", text(offers(inline).getChildAt(0), R.id.textViewName));
		View chefsTable = offers(inline).getChildAt(1);
		assertEquals("Chef's table for two", text(chefsTable, R.id.textViewName));
		assertEquals("500", text(chefsTable, R.id.textViewMinScore));
		// The countdown only appears after a tick, so the test waits for the "Expires in N days
		// HH:MM:SS" form.
		waitFor(() -> text(chefsTable, R.id.challengeTimeTextView).matches("Expires in \\d+ days \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aPullOnACategoryTheServerNoLongerHasOrCannotReachClosesItsSpinner() throws Exception
	{
		// CategoryID 99 is a category the server does not have. Both this reply and the
		// unreachable address must leave the pull header idle.
		String drillDown = server.url() + "SocialLadderAPI/api/v1/reward/drilldown?DeviceUUID=" + Utilities.getUUID(RuntimeEnvironment.getApplication()) + "&CategoryID=99";
		// The second address has no server behind it.
		for (String url : new String[] { drillDown, "http://127.0.0.1:1/reward/drilldown" }) {
			RewardCategoryDetail detail = show(RewardCategoryDetail.class, new Intent(RuntimeEnvironment.getApplication(), RewardCategoryDetail.class).putExtra("DrillDownURL", url));
			AppHost.settle();
			ListView list = (ListView) detail.findViewById(R.id.listViewRewardCategoryDetail);
			pull(list);
			AppHost.settle();
			// The header text is read through the list's private mText field. field searches only
			// the declared fields of the list's own runtime class.
			assertEquals(detail.getString(R.string.ptr_pull_to_refresh), ((TextView) field(list, "mText")).getText().toString());
		}
	}

	@Test
	public void aCategoryTapInTheFeedOpensItsOffersFromTheUrl()
	{
		main = show(MainActivity.class, null);
		AppHost.settle();
		TelleTor.BuzzFragment buzz = (TelleTor.BuzzFragment) main.getFragmentByTag("Home");
		ListView feed = (ListView) main.findViewById(R.id.buzz_feeds_list);
		int item = -1;
		// The feed is paged. If item ID "4" is not loaded yet, selecting the last row loads the
		// next page. If no page ever adds to the list, waitFor fails the test, so the loop never
		// spins forever.
		while (item < 0) {
			for (int i = 0; i < buzz.getFeedList().size(); i++)
				if (buzz.getFeedList().get(i).get("ID").toString().equals("4"))
					item = i;
			if (item < 0) {
				int loaded = buzz.getFeedList().size();
				feed.setSelection(feed.getCount() - 1);
				waitFor(() -> buzz.getFeedList().size() > loaded);
			}
		}
		// The banner view is built straight from the adapter for that item, so it can be tapped
		// even when it is off screen.
		buzz.getFeedListAdapter().getView(item, null, feed).findViewById(R.id.imageViewBuzzBanners).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		CategoryInline inline = next(main, CategoryInline.class);
		assertEquals("Free appetizer", text(inline, R.id.textViewTitle));
		waitFor(() -> offers(inline).getChildCount() == 2);
		assertEquals("2 Rewards", text(inline, R.id.textViewTotalRewards));
		assertEquals("Chef's table for two", text(offers(inline).getChildAt(1), R.id.textViewName));
	}

	@Test
	public void getItCommitsAndDropsTheOfferThenOpensItsConfirmation()
	{
		CategoryInline inline = venue(0, 0);
		RewardDetailsScreen details = offer(inline, 0);
		assertEquals("Free appetizer", text(details, R.id.textViewName));
		assertTrue(text(details, R.id.textViewRemainingDays).matches("\\d+ days"));
		waitFor(() -> text(details, R.id.rewardTimeTextView).startsWith("Expires in "));
		details.findViewById(R.id.textViewGetIt).performClick();
		// Get It on an unlocked offer asks for confirmation first; Yes commits it and closes the
		// details.
		assertEquals("Show this screen to your server. Redeem now?", message());
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
		waitFor(() -> details.isFinishing());

		ShareIt share = next(details, ShareIt.class);
		waitFor(() -> text(share, R.id.editTextPostTitle).equals("I just got a reward!"));
		share.findViewById(R.id.buttonCancel).performClick();
		// Cancel on the share screen finishes the old venue screen and opens a fresh one. That new
		// screen reloads its offers without the committed one, going from 2 to 1.
		assertTrue(inline.isFinishing());
		CategoryInline back = next(share, CategoryInline.class);
		waitFor(() -> offers(back).getChildCount() == 1);
		assertEquals("1 Rewards", text(back, R.id.textViewTotalRewards));
		assertEquals("Chef's table for two", text(offers(back).getChildAt(0), R.id.textViewName));
		Intent confirmation = shadowOf(back).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), confirmation.getComponent().getClassName());
		assertEquals("Free appetizer", confirmation.getStringExtra("Title"));
		// The new venue screen starts the confirmation page for reward 31 in WebBrowser.
		assertTrue(confirmation.getStringExtra("URL").startsWith(server.url() + "web/confirmation?RewardID=31"));

		// The server's profile must no longer list reward 31 in its previews. The venue, opened
		// again from the start, must also show a single offer.
		for (Object preview : (List<?>) server.profile(Utilities.getUUID(main)).get("RewardPreviewList"))
			assertFalse("31".equals(((Map<?, ?>) preview).get("ID")));
		assertEquals("1 Rewards", text(venue(0, 0), R.id.textViewTotalRewards));
	}

	@Test
	public void getItOnALockedOfferShowsWhyAndAnUpdatedOfferStaysWithItsNewFields()
	{
		RewardDetailsScreen locked = offer(venue(0, 0), 1);
		locked.findViewById(R.id.textViewGetIt).performClick();
		// Offer 1 at the first venue has a minimum score of 500, and the player is short of it.
		// The reason is shown and no screen opens.
		assertEquals("You need 500 more points", message());
		assertNull(shadowOf(locked).getNextStartedActivity());

		RewardDetailsScreen details = offer(venue(0, 1), 0);
		String units = text(details, R.id.textViewLeftUnits);
		details.findViewById(R.id.textViewGetIt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
		waitFor(() -> details.isFinishing());
		ShareIt share = next(details, ShareIt.class);
		assertTrue(share.getIntent().getStringExtra("ShareTemplateURL").contains("ShareStyle=COMMIT"));
		share.findViewById(R.id.buttonCancel).performClick();
		CategoryInline back = next(share, CategoryInline.class);
		// Units left are loaded asynchronously, so the test waits for the value to change. It must
		// drop by exactly one; for example, "10" becomes 9.
		waitFor(() -> !units.equals(back.rewardList.get(0).get("RemainingUnits").toString()));
		assertEquals(Integer.parseInt(units) - 1, Integer.parseInt(back.rewardList.get(0).get("RemainingUnits").toString()));
		assertEquals("1 Rewards", text(back, R.id.textViewTotalRewards));
		assertEquals("Coffee of the day", text(offers(back).getChildAt(0), R.id.textViewName));
		assertEquals(WebBrowser.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOfferOpenedFromItsUrlOffersGiftIt()
	{
		String coffee = server.url() + "SocialLadderAPI/api/v1/reward/35?DeviceUUID=" + Utilities.getUUID(RuntimeEnvironment.getApplication());
		RewardDetailsScreen details = show(RewardDetailsScreen.class, new Intent(RuntimeEnvironment.getApplication(), RewardDetailsScreen.class).putExtra("ActionURL", coffee));
		waitFor(() -> text(details, R.id.textViewName).equals("Coffee of the day"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.textViewGiftIt).getVisibility());
	}

	/**
	 * An offer with no lock icon that unlocks in a moment: the ticks that queue up meanwhile each
	 * start a refresh once the time has passed.
	 */
	@Test
	public void aLockedOfferCountsDownToItsExpiryOnceUnlocked() throws Exception
	{
		String appetizer = server.url() + "SocialLadderAPI/api/v1/reward/31?DeviceUUID=" + Utilities.getUUID(RuntimeEnvironment.getApplication());
		HashMap<String, Object> reward = new HashMap<String, Object>();
		// The map is filled from the first entry of the server's RewardList for reward 31. The
		// lines after it then make the offer locked, ending 1.5 s from now, with no lock icon.
		Utilities.setReward(reward, new JSONObject(new Scanner(new URL(appetizer).openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("RewardList").getJSONObject(0));
		reward.put("LockStatus", true);
		reward.put("EventDate", new Date(System.currentTimeMillis() + 1500));
		reward.put("LockIndicatorImageURL", "");
		RewardDetailsScreen details = show(RewardDetailsScreen.class, new Intent(RuntimeEnvironment.getApplication(), RewardDetailsScreen.class).putExtra("HashMapData", reward));
		// This is a real sleep on the wall clock, 1.5 s past the EventDate taken from
		// System.currentTimeMillis, so the lock's moment has passed before the countdown is
		// checked.
		Thread.sleep(3000);
		waitFor(() -> text(details, R.id.rewardTimeTextView).startsWith("Expires in "));
	}

	@Test
	public void giftItSendsAFacebookRequestAndRecordsTheInvites() throws Exception
	{
		RewardDetailsScreen details = offer(venue(0, 1), 0);
		View giftIt = details.findViewById(R.id.textViewGiftIt);
		assertEquals(View.VISIBLE, giftIt.getVisibility());
		giftIt.performClick();
		waitFor(() -> "4 friends invited".equals(message()));
		// The body is looked up under the lower-cased path. It must list one request per invited
		// friend, four in all.
		JSONArray requests = new JSONObject(server.lastBody("/socialladderapi/api/v1/share/recordinvites")).getJSONArray("RequestList");
		assertEquals(4, requests.length());
		assertEquals("100004500000011", requests.getJSONObject(0).getString("ExternalID"));
	}

	@Test
	public void shareItPostsTheTextToTheNetworksThePlayerLinked() throws Exception
	{
		// The value comes before the key: this device is stored under udid, so the server answers
		// as the player named in PAT's comment.
		Utilities.putStringInPreferences(RuntimeEnvironment.getApplication(), PAT, "udid");
		RewardDetailsScreen details = offer(venue(0, 0), 0);
		details.findViewById(R.id.textViewShareIt).performClick();
		ShareIt share = next(details, ShareIt.class);
		waitFor(() -> text(share, R.id.editTextPostTitle).equals("Look at this reward I can get!"));
		assertTrue(text(share, R.id.textViewReferralString).startsWith("Join me: "));
		waitFor(() -> ((ImageView) share.findViewById(R.id.imageMainImage)).getDrawable() != null);
		ImageView facebook = (ImageView) share.findViewById(R.id.imageShareNetwork);
		ImageView twitter = (ImageView) share.findViewById(R.id.imageShareNetwork2);
		assertEquals("fb-hover", facebook.getTag());
		assertEquals("tw-normal", twitter.getTag());
		((TextView) share.findViewById(R.id.editTextPostTitle)).setText("Free food!");
		share.findViewById(R.id.buttonShare).performClick();
		waitFor(() -> "Successfully shared".equals(message()));
		JSONObject body = new JSONObject(server.lastBody("/socialladderapi/api/v1/share"));
		assertEquals("Free food!", body.getString("BodyMessage"));
		// Each network appears with a string flag: Facebook off and Twitter on for this player.
		assertEquals("[{\"AllowSharing\":\"false\",\"NetworkName\":\"Facebook\"},{\"AllowSharing\":\"true\",\"NetworkName\":\"Twitter\"}]",
				body.getJSONArray("ShareEntryList").toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareItWithNoNetworksOrTwiceShowsWhy()
	{
		Utilities.putStringInPreferences(RuntimeEnvironment.getApplication(), PAT, "udid");
		main = show(MainActivity.class, null);
		String templates = server.url() + "SocialLadderAPI/api/v1/share/template?deviceUUID=" + Utilities.getUUID(main) + "&ShareStyle=SHARE&ShareTrigger=";
		ShareIt share = show(ShareIt.class, new Intent(main, ShareIt.class).putExtra("ShareTemplateURL", templates + "NoNetworks"));
		// A template with no networks the player could share to gives this message, and OK
		// finishes the share screen.
		waitFor(() -> "Go to settings menu and setup social network".equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		assertTrue(share.isFinishing());

		ShareIt again = show(ShareIt.class, new Intent(main, ShareIt.class).putExtra("ShareTemplateURL", templates + "Default"));
		waitFor(() -> again.findViewById(R.id.buttonShare).isEnabled());
		again.findViewById(R.id.buttonShare).performClick();
		waitFor(() -> "Successfully shared".equals(message()));
		again.findViewById(R.id.buttonShare).performClick();
		// A second share of the same template is refused with this message. OK then leaves the
		// screen open.
		waitFor(() -> "This was already shared.".equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		assertFalse(again.isFinishing());
	}

	@Test
	public void shareItWithFacebookNotSignedInHereOrFromItsTextButtonTakesOneTapAtATime()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Ben's device: Ben linked Facebook, whose session this app process has not opened
		Utilities.putStringInPreferences(app, "b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2", "udid");
		String template = server.url() + "SocialLadderAPI/api/v1/share/template?deviceUUID=" + Utilities.getUUID(app) + "&ShareStyle=SHARE&ShareTrigger=Default";
		ShareIt share = show(ShareIt.class, new Intent(app, ShareIt.class).putExtra("ShareTemplateURL", template));
		View button = share.findViewById(R.id.buttonShare), textButton = share.findViewById(R.id.textViewShareButton);
		waitFor(() -> button.isEnabled());
		// The first tap on Share leaves it enabled. The network image is chosen next, and the text
		// button is disabled by its own tap until the share completes.
		button.performClick();
		assertTrue(button.isEnabled());
		share.findViewById(R.id.imageShareNetwork).performClick();
		textButton.performClick();
		assertFalse(textButton.isEnabled());
		waitFor(() -> "Successfully shared".equals(message()));
	}

	@Test
	public void theMapImageOpensTheMapCentredOnTheVenueWithItsMarker() throws Exception
	{
		CategoryInline inline = venue(0, 0);
		inline.findViewById(R.id.relLayoutMapViewContainer).performClick();
		MapViewScreen map = next(inline, MapViewScreen.class);
		assertEquals("Blue Fork", text(map, R.id.textViewTitle));
		Object googleMap = ((com.google.android.gms.maps.MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The map's camera target and markers are read from private fields of the map object's own
		// class.
		com.google.android.gms.maps.model.LatLng centre = field(googleMap, "cameraTarget");
		assertEquals(40.7362, centre.latitude, 1e-9);
		assertEquals(-73.9903, centre.longitude, 1e-9);
		List<?> markers = field(googleMap, "markers");
		assertEquals(1, markers.size());
		assertEquals("Blue Fork", field(markers.get(0), "title"));
		// The single marker must sit at the camera's latitude, so the map is centred on the venue.
		assertEquals(centre.latitude, ((com.google.android.gms.maps.model.LatLng) field(markers.get(0), "position")).latitude, 1e-9);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, String name) throws Exception
	{
		// Only fields the runtime class declares itself are found; a missing one throws
		// NoSuchFieldException. The unchecked cast fails with ClassCastException at the caller's
		// assignment when the type does not match.
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPullWithNoRewardsClosesItsSpinnerAndALaterListHidesTheNoDataPanel() throws Exception
	{
		Field field = StandInServer.class.getDeclaredField("categories");
		field.setAccessible(true);
		// This is the live list held in the server's private categories field. Clearing it empties
		// what this server object holds, and kept is a copy for restoring it.
		List<Object> categories = (List<Object>) field.get(server);
		List<Object> kept = new ArrayList<Object>(categories);
		ListView list = categories();
		View noData = main.findViewById(R.id.relLayoutNoDataContainer);
		TextView header = (TextView) list.findViewById(R.id.refreshable_list_text);
		categories.clear();
		// The finally block puts the categories back even when an assertion fails, so the second
		// pull sees all three again.
		try {
			pull(list);
			AppHost.settle();
			assertEquals(View.VISIBLE, noData.getVisibility());
			assertEquals(main.getString(R.string.ptr_pull_to_refresh), header.getText().toString());
		} finally {
			categories.addAll(kept);
		}
		pull(list);
		AppHost.settle();
		// All three categories come back in the wrapped adapter, and the no-data panel hides
		// again.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.GONE, noData.getVisibility());
	}
}
