/*
 * Robolectric tests of the ChallengeDetail screen. Each one starts from a reset process and
 * reaches the screen as a user would: it opens the Challenges list in MainActivity, taps a
 * challenge and builds the activity from the intent that tap started. They cover check-ins driven
 * by a faked last-known location, trivia answered through two radio groups, invite and share
 * footers, leaderboard visibility and offline submission. Outcomes arrive in an alert titled
 * Result, which a helper waits for before tapping OK. What the StandInServer keeps carries over
 * when a test opens the same challenge again.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import TelleTor.ChallengesFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class ChallengeDetailTest
{
	/**
	 * Holds the MainActivity from the latest tapped call; the check-in test reads the intents it
	 * started after the detail screen has finished.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void startServer() throws Exception
	{
		// The returned server is not kept, since these tests assert only through the UI.
		AppHost.newProcess();
	}

	/** Taps the named challenge in the Challenges section; the intent of the screen it starts. */
	private Intent tapped(String name)
	{
		main = ChallengesFragmentTest.openChallenges();
		Intent next = ChallengesFragmentTest.tap(main.get(), name);
		// Pausing and stopping the list mirrors Android putting it behind the detail screen; the
		// controller stays in main for later checks.
		main.pause().stop();
		return next;
	}

	/** Taps the named challenge in the Challenges section and shows the screen it starts, as Android would. */
	private Activity open(String name)
	{
		Activity screen = Robolectric.buildActivity(ChallengeDetail.class, tapped(name)).setup().get();
		// Settling here means content loaded in the background is already on screen before the
		// caller reads it.
		AppHost.settle();
		return screen;
	}

	private static void placeDevice(double lat, double lon)
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled and given a fix; the other providers keep
		// Robolectric's default state.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** The result dialog once it shows the expected message; OK is tapped on it. */
	private static void result(String expected)
	{
		// The expected text is a regular expression matched against the whole message, so callers
		// escape dots. Waiting for that message, not just any dialog, avoids taking an older
		// dialog that is still the latest.
		assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().matches(expected)));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Result", shadowOf(result).getTitle());
		// Tapping OK and then settling lets the screen act on the dismissal, for example by
		// finishing, before the caller checks isFinishing.
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	private static RadioButton answer(Activity detail, String text)
	{
		// The answers are split over two radio groups. Both are searched, the first exact label
		// match is returned, and the test fails if nothing matches.
		for (int id : new int[] { R.id.radioGroup1, R.id.radioGroup2 })
		{
			RadioGroup group = (RadioGroup) detail.findViewById(id);
			for (int i = 0; i < group.getChildCount(); i++)
				if (((RadioButton) group.getChildAt(i)).getText().toString().equals(text))
					return (RadioButton) group.getChildAt(i);
		}
		throw new AssertionError("no answer " + text);
	}

	@Test
	public void checkInWithinTheRadiusCompletesItAndItsNotificationOpensDialogActivity()
	{
		placeDevice(40.7361, -73.9905);
		Activity detail = open("Check in at Union Square");
		List<String> shown = AppHost.shownTexts(detail.getWindow().getDecorView());
		// Only the first five visible texts, in layout order, are pinned; anything after them is
		// left unchecked.
		assertEquals("[Checkin Challenge, Active, Check in at Union Square, Be there in person, +25]", shown.subList(0, 5).toString());
		assertTrue(((ListView) detail.findViewById(R.id.listViewChallengeLeaderBoard)).getAdapter().getCount() > 0);

		detail.findViewById(R.id.textViewFooter).performClick();
		result("You checked in at Union Square! More challenges are waiting.");
		// The DialogActivity intent is recorded on the MainActivity, not on the detail screen,
		// which is why main outlives tapped.
		Intent dialog = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertTrue(dialog.getStringExtra("KEY_NOTIFICATION_JSON").contains("CHALLENGELIST"));
		assertEquals("true", dialog.getStringExtra("KEY_AUTO_CLICK"));
		assertTrue(detail.isFinishing());

		// The stand-in keeps it: the list shows it complete, and its screen offers no second check-in.
		detail = open("Check in at Union Square");
		// Opening the challenge again goes back through the list, so it shows the status the
		// StandInServer recorded for the check-in.
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("Complete"));
		assertEquals(View.GONE, detail.findViewById(R.id.textViewFooter).getVisibility());
	}

	@Test
	public void withNoLocationProviderTheCheckInIsPostedFromZeroZeroAndRefused()
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off the screen gets no location fix, and the toast checked below
		// names both providers.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity detail = open("Check in at Union Square");
		assertEquals("Network provider is not available!\nGPS is not enabled.", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.textViewFooter).performClick();
		// 8,666 km: the distance from 0.0, 0.0
		result("You are 8666\\d{3} m away\\. Get closer to check in\\.");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theChosenAnswerIsPostedAndTheRightOneCompletesTheChallenge()
	{
		Activity detail = open("City trivia");
		// The question is the sixth visible text in layout order.
		assertEquals("Which city is called the Big Apple?", AppHost.shownTexts(detail.getWindow().getDecorView()).get(5));
		// One answer at most across both columns: choosing in the right column clears the left one.
		answer(detail, "Chicago").performClick();
		answer(detail, "New York").performClick();
		assertFalse(answer(detail, "Chicago").isChecked());
		assertEquals("Submit", ((TextView) detail.findViewById(R.id.textViewFooter)).getText().toString());
		detail.findViewById(R.id.textViewFooter).performClick();
		result("Correct! You earned 15 points\\.");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void submittingNothingAsksForAnAnswerAndAWrongOneEndsIncorrectWithTheAnswerKept()
	{
		Activity detail = open("City trivia");
		// Each round reopens the challenge through the list, so the last round sees what the
		// StandInServer kept after the wrong answer.
		detail.findViewById(R.id.textViewFooter).performClick();
		result("Please choose an answer\\.");

		detail = open("City trivia");
		answer(detail, "Boston").performClick();
		detail.findViewById(R.id.textViewFooter).performClick();
		result("Sorry, that is not the right answer\\.");

		detail = open("City trivia");
		// An incorrectly answered challenge reopens read-only: the chosen answer stays checked,
		// the other answers are disabled and the footer is gone.
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("Incorrect"));
		assertTrue(answer(detail, "Boston").isChecked());
		assertFalse(answer(detail, "New York").isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.textViewFooter).getVisibility());
	}

	@Test
	public void inviteAndShareFootersAndTheLeaderboardInviteLinkStartTheirFlows()
	{
		Activity detail = open("Invite three friends");
		detail.findViewById(R.id.textViewFooter).performClick();
		AppHost.settle();
		// The picker intent carries the invite text as ShareBodyMessage; it is read from the
		// detail screen's shadow, which started it.
		Intent picker = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("Help me finish my challenge! Get the app:", picker.getStringExtra("ShareBodyMessage"));

		// getNextStartedActivity removes each intent it returns, so the next check sees only the
		// one started by the leaderboard's invite link.
		detail.findViewById(R.id.inviteTextViewButtonChallengeLeaderboard).performClick();
		AppHost.settle();
		assertEquals(ContactPickerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		detail = open("Spread the word");
		detail.findViewById(R.id.textViewFooter).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareIt.class.getName(), share.getComponent().getClassName());
		// Only the end of the URL is checked, so the server base and any earlier query parameters
		// can change without breaking the test.
		assertTrue(share.getStringExtra("ShareTemplateURL").endsWith("ShareStyle=SHARE&ShareTrigger=Challenge&ObjectID=103"));
		assertTrue(detail.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aChallengeWithOneLeaderboardShowsItAndOneWithNoneHidesTheTabs()
	{
		// The serialized HashMapData extra is edited, and each variant goes into a copy of the
		// tapped intent, so the screen is built straight from the edited data without the list.
		Intent tapped = tapped("City trivia");
		HashMap<String, Object> data = (HashMap<String, Object>) tapped.getSerializableExtra("HashMapData");
		List<HashMap<String, Object>> boards = (List<HashMap<String, Object>>) data.get("LeaderBoardList");
		// subList is copied because it is a view of boards, which is still used below for the
		// expected count.
		data.put("LeaderBoardList", new ArrayList<HashMap<String, Object>>(boards.subList(0, 1)));
		Activity detail = Robolectric.buildActivity(ChallengeDetail.class, new Intent(tapped).putExtra("HashMapData", data)).setup().get();
		// With a single board, the list shows exactly that board's EntryList entries.
		assertEquals(((List<?>) boards.get(0).get("EntryList")).size(),
				((ListView) detail.findViewById(R.id.listViewChallengeLeaderBoard)).getAdapter().getCount());

		data.put("LeaderBoardList", new ArrayList<HashMap<String, Object>>());
		detail = Robolectric.buildActivity(ChallengeDetail.class, new Intent(tapped).putExtra("HashMapData", data)).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.friendTextViewChallengeLB).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.listViewChallengeLeaderBoard).getVisibility());
	}

	@Test
	public void closingACheckInChallengeStopsItsLocationUpdates()
	{
		placeDevice(40.7361, -73.9905);
		ActivityController<ChallengeDetail> detail = Robolectric.buildActivity(ChallengeDetail.class, tapped("Check in at Union Square")).setup();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A check-in screen registers at least one location listener on creation; destroying the
		// screen must remove every one of them.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		detail.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void offlineSubmittingSaysToCheckTheConnectionAndTheScreenStays()
	{
		Activity detail = open("City trivia");
		// Going offline only after the screen has loaded lets the first load succeed, so the
		// failure comes from the submission alone.
		AppHost.offline();
		answer(detail, "New York").performClick();
		detail.findViewById(R.id.textViewFooter).performClick();
		AppHost.settle();
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
		// Unlike a successful submission, this one leaves the screen open.
		assertFalse(detail.isFinishing());
	}
}
