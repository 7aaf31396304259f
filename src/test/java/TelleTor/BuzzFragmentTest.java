/*
 * Tests the home feed's BuzzFragment inside a MainActivity opened by MainActivityTest.openMain
 * against a newly started StandInServer. Helpers look up feed items by ID, bind a card for an item
 * through the fragment's adapter, find a card's action button by the start of its label, and read
 * a text only when it is visible. scrollToEnd loads pages until the list footer is gone. The tests
 * cover paging and pull-to-refresh on the All, Friends and Me tabs, where each action leads,
 * prompts that post and rewrite a card, a refused empty comment, recycled-row binding, non-ASCII
 * comments and an offline like.
 */
package TelleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import MelleFen.Utilities;
import com.garvolio.ActivityScore;
import com.garvolio.AppHost;
import com.garvolio.ChallengeDetail;
import com.garvolio.ContactPickerActivity;
import com.garvolio.InviteFriends;
import com.garvolio.MainActivity;
import com.garvolio.MainActivityTest;
import com.garvolio.R;
import com.garvolio.RewardDetailsScreen;
import com.garvolio.ShareIt;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BuzzFragmentTest
{
	private StandInServer server;
	private MainActivity main;
	private ListView list;

	/**
	 * Each test gets its own server and main screen; list is the home feed ListView that paging
	 * and binding work on.
	 */
	@Before
	public void openHome() throws Exception
	{
		server = StandInServer.start();
		main = MainActivityTest.openMain(server);
		list = (ListView) main.findViewById(R.id.buzz_feeds_list);
	}

	/**
	 * The fragment is looked up on every call because See all replaces the Home fragment, and a
	 * kept reference would point at the old one.
	 */
	private BuzzFragment buzz()
	{
		return (BuzzFragment) main.getFragmentByTag("Home");
	}

	/**
	 * IDs in feed-list order, so indexOf on this list turns an item ID into its adapter position;
	 * an item must already be loaded to be found, which is why most tests scroll to the end first.
	 */
	private List<Object> ids()
	{
		List<Object> ids = new ArrayList<Object>();
		for (HashMap<String, Object> item : buzz().getFeedList())
			ids.add(item.get("ID"));
		return ids;
	}

	/** The card of the feed item with this ID, as the list binds it. */
	private View card(int id)
	{
		// Binds a new view with no convert view, so each call gives a fresh card showing the
		// item's current data. The int is boxed to Integer, and indexOf compares it with the
		// stored IDs using equals.
		List<Object> ids = ids();
		return buzz().getFeedListAdapter().getView(ids.indexOf(id), null, list);
	}

	/** The action button of a card whose label starts with the name. */
	private static View action(View card, String name)
	{
		// Every child of relLayoutActionView is read as a TextView, and the first label that
		// starts with name wins, so "Like" also matches a label such as "Like (3)".
		ViewGroup actions = (ViewGroup) card.findViewById(R.id.relLayoutActionView);
		for (int i = 0; i < actions.getChildCount(); i++)
			if (((TextView) actions.getChildAt(i)).getText().toString().startsWith(name))
				return actions.getChildAt(i);
		throw new AssertionError("no action " + name);
	}

	private static String text(View card, int id)
	{
		View view = card.findViewById(id);
		// Walks up from the view to the card and returns null if the view or any parent below the
		// card is not VISIBLE, so text inside a hidden container counts as not shown; id must name
		// a view inside card.
		for (View v = view; v != card; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return null;
		return ((TextView) view).getText().toString();
	}

	/** Scrolls to the end of the list until no next page is left to load. */
	private void scrollToEnd()
	{
		// Stops after 20 rounds or as soon as the footer is gone. Selecting the last position
		// scrolls to the end, which loads the next page, and each round waits until more items
		// arrive or the footer is removed.
		for (int i = 0; i < 20 && list.getFooterViewsCount() > 0; i++) {
			// Taken before scrolling, as a final local the wait can compare against.
			final int shown = ids().size();
			list.setSelection(list.getCount() - 1);
			AppHost.waitUntil(() -> ids().size() > shown || list.getFooterViewsCount() == 0);
		}
	}

	private Intent started()
	{
		// getNextStartedActivity also removes the intent it returns, so each call uses up exactly
		// one started screen.
		final Intent[] next = new Intent[1];
		AppHost.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String okSheet()
	{
		// Reads the message view of the latest dialog, so that dialog must be the message sheet.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString();
	}

	@Test
	public void homeShowsEachTabsFeedWithItsCardsLoadsTheNextPageAtTheEndAndReloadsOnPull()
	{
		// The first page holds 5 items and the footer is showing, so more pages remain.
		List<Object> first = ids();
		assertEquals(5, first.size());
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd();
		List<Object> all = ids();
		// Later pages are added after the first: the first five stay in front, and the last page
		// ends with IDs 5 down to 1.
		assertEquals(first, all.subList(0, 5));
		assertEquals(Arrays.asList(5, 4, 3, 2, 1), all.subList(all.size() - 5, all.size()));
		assertEquals(0, list.getFooterViewsCount());

		// Four cards of different layouts (profile, media, offer and map), each checked for its
		// own fields.
		View profile = card(7), media = card(6), offer = card(3), map = card(2);
		assertEquals("Pat Doe", text(profile, R.id.textViewUserName));
		assertEquals("linked Twitter", text(profile, R.id.webViewActionText));
		assertEquals("Now on Twitter", text(profile, R.id.textViewCaption));
		assertEquals("City trivia", text(media, R.id.testingCodeStuff));
		assertEquals("VIP entry", text(offer, R.id.textViewOfferTitle));
		assertEquals("Skip the line on Fridays", text(offer, R.id.textViewOfferSubTitle));
		assertEquals("50", text(offer, R.id.textViewOfferMinScore));
		assertEquals(View.VISIBLE, map.findViewById(R.id.relLayoutMap).getVisibility());
		assertNotNull(action(map, "Try it"));
		// Images load in the background, so passUntil polls each one until a drawable is set.
		for (View image : new View[] { profile.findViewById(R.id.imageViewCenterProfile), media.findViewById(R.id.imageViewBuzzBanners),
				offer.findViewById(R.id.imageViewOffer), map.findViewById(R.id.imageViewProfileImage) })
			assertTrue(MainActivityTest.passUntil(main, () -> ((ImageView) image).getDrawable() != null));

		// The pull starts from the top of the list, so the list is scrolled back and settled
		// first.
		list.setSelection(0);
		AppHost.settle();
		ChallengesFragmentTest.pull(list);
		final TextView refresher = (TextView) list.findViewById(R.id.refreshable_list_text);
		// While reloading, the header reads Loading…, then goes back to Pull to refresh; the
		// reload brings back the same first page.
		assertEquals("Loading…", refresher.getText().toString());
		assertTrue(MainActivityTest.passUntil(main, () -> refresher.getText().toString().equals("Pull to refresh")));
		assertEquals(first, ids());

		// The Friends tab, loaded to its end, holds IDs 6 to 1, and every item's Actor is one of
		// three friends.
		main.findViewById(R.id.radioButtonBuzzFriends).performClick();
		AppHost.settle();
		scrollToEnd();
		assertTrue(ids().containsAll(Arrays.asList(6, 5, 4, 3, 2, 1)));
		for (HashMap<String, Object> item : buzz().getFeedList())
			assertTrue(Arrays.asList("Ann Rivers", "Ben Ortiz", "Cara Lee").contains(item.get("Actor")));

		// The Me feed is empty for this player. The first texts in the content frame are the three
		// tab labels, then the profile's Score without its decimal part (a stored 120.0 shows as
		// 120), then "Score".
		main.findViewById(R.id.radioButtonBuzzMe).performClick();
		AppHost.settle();
		assertEquals(Arrays.asList(), ids());
		String score = server.profile(Utilities.getUUID(main)).get("Score").toString().split("\\.")[0];
		assertEquals(Arrays.asList("All", "Friends", "Me", score, "Score"), AppHost.shownTexts(main.findViewById(R.id.content_frame)).subList(0, 5));
	}

	@Test
	public void eachFeedActionGoesWhereHandleActionLinksSendsIt()
	{
		// All cards are loaded before any tap, and the started-activity queue is cleared so
		// started() sees only intents from these taps.
		scrollToEnd();
		final String uuid = Utilities.getUUID(main);
		shadowOf(main).clearNextStartedActivities();

		// Each tap is followed by started(), which takes its intent off the queue before the next
		// tap.
		action(card(3), "Share").performClick();
		Intent share = started();
		assertEquals(ShareIt.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("ShareTemplateURL").contains("ShareTrigger=Reward"));

		action(card(3), "See reward").performClick();
		Intent reward = started();
		assertEquals(RewardDetailsScreen.class.getName(), reward.getComponent().getClassName());
		assertTrue(reward.getStringExtra("ActionURL").contains("reward/33"));

		action(card(5), "Read").performClick();
		Intent web = started();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Read opens a VIEW intent on the guide URL with the device UUID added as deviceuuid.
		assertEquals(server.url() + "web/guide?deviceuuid=" + uuid, web.getDataString());

		// The media card's banner is tappable itself and opens the challenge detail with the
		// item's data as a serialized HashMap.
		card(6).findViewById(R.id.imageViewBuzzBanners).performClick();
		Intent challenge = started();
		assertEquals(ChallengeDetail.class.getName(), challenge.getComponent().getClassName());
		assertEquals("City trivia", ((HashMap<?, ?>) challenge.getSerializableExtra("HashMapData")).get("Name"));

		action(card(1), "Friends").performClick();
		Intent friends = started();
		assertEquals(InviteFriends.class.getName(), friends.getComponent().getClassName());
		assertTrue(friends.getStringExtra("KEY_FRIENDS_LIST_JSON").contains("Ann Rivers"));

		action(card(5), "Invite").performClick();
		assertEquals(ContactPickerActivity.class.getName(), started().getComponent().getClassName());

		action(card(1), "My score").performClick();
		assertEquals(ActivityScore.class.getName(), started().getComponent().getClassName());

		// These buttons are bound before See all replaces the fragment, so their later clicks run
		// through cards of the first fragment.
		View rewards = action(card(3), "All rewards"), challenges = action(card(2), "All challenges"), settings = action(card(7), "Link yours");
		BuzzFragment before = buzz();
		// See all puts a new Home fragment in place, with a feed URL ending in FeedID=2 and its
		// own first page of 5 items.
		action(card(6), "See all").performClick();
		AppHost.settle();
		assertTrue(buzz() != before);
		assertTrue(buzz().getArguments().getString("KEY_FEED_URL").endsWith("&FeedID=2"));
		assertEquals(5, ids().size());

		// Each row holds the button, the fragment class it must put in content_frame and the
		// heading that must then show.
		Object[][] sections = { { rewards, Rewards.class, "Rewards" }, { challenges, ChallengesFragment.class, "Challenges" },
				{ settings, SettingsFragment.class, "Settings" } };
		for (Object[] section : sections) {
			((View) section[0]).performClick();
			AppHost.settle();
			assertEquals(section[1], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertEquals(section[2], ((TextView) main.findViewById(R.id.heading)).getText().toString());
		}
	}

	@Test
	public void dialogPromptsPostTheAnswerShowTheServersMessageAndReplaceTheCard()
	{
		scrollToEnd();
		// Strips every non-digit from the label, so "Like (3)" gives "3" and a bare "Like" gives
		// ""; the expected label adds one, so 3 becomes "Like (4)" and "" becomes "Like (1)".
		String likes = ((TextView) action(card(7), "Like")).getText().toString().replaceAll("\\D", "");
		final String liked = "Like (" + (likes.isEmpty() ? 1 : Integer.parseInt(likes) + 1) + ")";
		action(card(7), "Like").performClick();
		// The card is bound again on each poll, so the wait sees the new count once the feed item
		// has been updated.
		assertTrue(AppHost.waitUntil(() -> ((TextView) action(card(7), "Like")).getText().toString().equals(liked)));
		assertEquals("Thanks!", okSheet());

		action(card(7), "Comment").performClick();
		// The prompt's send button is its negative button, as the next steps tap BUTTON_NEGATIVE
		// to post.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add a comment", ((TextView) prompt.findViewById(R.id.textView1)).getText().toString());
		((EditText) prompt.findViewById(R.id.editTextSMS)).setText("Great view \u263a");
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The quote must be "Player", a number and the comment. String.valueOf turns a hidden
		// quote's null into "null", so matches never gets a null.
		assertTrue(AppHost.waitUntil(() -> String.valueOf(text(card(7), R.id.webViewTextQuote)).matches("Player \\d+ Great view \u263a")));
		assertEquals("Your comment was posted.", okSheet());
	}

	@Test
	public void anEmptyEntryIsRefusedWithTheServersMessageAndTheCardStays()
	{
		scrollToEnd();
		// The exact map for item 7 is kept so assertSame can show the refusal left the card's data
		// unchanged.
		HashMap<String, Object> item = buzz().getFeedList().get(ids().indexOf(7));
		action(card(7), "Comment").performClick();
		// Sends the prompt with its text left empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits until the latest dialog is the message sheet and no longer the prompt.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage) != null));
		assertEquals("Write something first.", okSheet());
		assertSame(item, buzz().getFeedList().get(ids().indexOf(7)));
	}

	@Test
	public void aCardBoundInARecycledRowKeepsNoPictureOrTapOfTheCardBefore()
	{
		scrollToEnd();
		// A media post with no tap action, by an actor without a picture.
		HashMap<String, Object> plain = new HashMap<String, Object>(buzz().getFeedList().get(ids().indexOf(6)));
		plain.remove("ActionScreen");
		plain.put("ProfilePicURL", "");
		plain.put("ID", 99);
		buzz().getFeedList().add(plain);
		buzz().getFeedListAdapter().notifyDataSetChanged();
		View row = card(6);
		// Item 6's profile picture must be loaded into the row before the row is reused.
		assertTrue(MainActivityTest.passUntil(main, () -> ((ImageView) row.findViewById(R.id.imageViewProfileImage)).getDrawable() != null));
		// Binding item 99 into that same row must clear the old picture and the banner's click
		// listener.
		buzz().getFeedListAdapter().getView(ids().indexOf(99), row, list);
		assertNull(((ImageView) row.findViewById(R.id.imageViewProfileImage)).getDrawable());
		assertFalse(row.findViewById(R.id.imageViewBuzzBanners).hasOnClickListeners());
	}

	@Test
	public void aCommentInCyrillicOrWithABackslashUIsShownAsWritten()
	{
		scrollToEnd();
		action(card(7), "Comment").performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.editTextSMS)).setText("\u041f\u0440\u0438\u0432\u0435\u0442, saved to C:\\users");
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The text mixes Cyrillic with a single backslash before "users", which must show as
		// written. In the pattern, the four backslashes in Java source match one literal
		// backslash.
		assertTrue(AppHost.waitUntil(() -> String.valueOf(text(card(7), R.id.webViewTextQuote)).matches("Player \\d+ \u041f\u0440\u0438\u0432\u0435\u0442, saved to C:\\\\users")));
	}

	@Test
	public void offlineALikeSaysToCheckTheConnection()
	{
		scrollToEnd();
		// While offline, a like shows a toast telling the player to check the connection.
		AppHost.offline();
		action(card(7), "Like").performClick();
		AppHost.settle();
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
	}
}
