/*
 * Tests the Add Networks screen: network sign-in, joining another profile, unlinking, the referral
 * code prompt, the install referrer and offline tasks. open builds the screen and caches its
 * network list. For rows past 0, signIn waits for the sign-in dialog's web view, follows the allow
 * link and passes it to the view's client as a tap would; it then waits until the network is
 * stored and no dialog is open. Results are checked in three places: the row's tick icon, local
 * preferences and database, and the server profile through link.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import AsyncTasks.AddSocialNetworkOnServerAsyncTask;
import AsyncTasks.SwitchToProfileAsyncTask;
import BusinessObjects.Singaleton;
import DatabaseAccess.MyDatabaseHelper;
import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddNeworksActivityTest
{
	private StandInServer server;
	private Application app;
	private AddNeworksActivity screen;
	private ListView networks;

	@Before
	public void start() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/** Lets the app's background work end here, not in the next test. */
	@After
	public void finish()
	{
		AppHost.settle();
	}

	private void open()
	{
		screen = Robolectric.buildActivity(AddNeworksActivity.class).setup().get();
		AppHost.settle();
		networks = (ListView) screen.findViewById(R.id.addnetworks_networks_list);
	}

	private boolean ticked(int row)
	{
		// A row counts as ticked only when its icon is VISIBLE; INVISIBLE and GONE both read as
		// unticked.
		return networks.getChildAt(row).findViewById(R.id.addnetwork_listrow_tickicon).getVisibility() == View.VISIBLE;
	}

	private boolean doneEnabled()
	{
		return screen.findViewById(R.id.addnetworks_donebtn).isEnabled();
	}

	private static List<Dialog> showing()
	{
		List<Dialog> out = new ArrayList<Dialog>();
		// getShownDialogs keeps every dialog ever shown; filtering on isShowing and contains
		// yields each open dialog once.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && !out.contains(d))
				out.add(d);
		return out;
	}

	/** The sign-in dialog on screen once its web view has loaded the sign-in page. */
	private static Dialog signInDialog()
	{
		// A one-element array lets the lambda record the dialog, since captured locals must be
		// effectively final.
		final Dialog[] found = new Dialog[1];
		assertTrue(AppHost.waitUntil(() -> {
			for (Dialog d : showing())
				if (d.findViewById(R.id.webkitWebView1) != null && shadowOf((WebView) d.findViewById(R.id.webkitWebView1)).getLastLoadedUrl() != null)
					found[0] = d;
			return found[0] != null;
		}));
		return found[0];
	}

	/**
	 * Where the sign-in page sends the web view when the user allows access: its link, or for the
	 * LinkedIn stand-in, whose sign-in needs no page, the callback it loads.
	 */
	private static String allow(WebView page) throws Exception
	{
		String url = shadowOf(page).getLastLoadedUrl();
		// A URL not starting with "http" is already the callback and is returned unchanged.
		if (!url.startsWith("http"))
			return url;
		InputStream in = new URL(url).openStream();
		// The \\A delimiter reads the whole page as one token, and the first href is taken; the
		// assertion below fails if the page has none.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(link.find());
		return link.group(1);
	}

	/** Taps the row and signs in as the user would; Facebook's stand-in signs in without a page. */
	private void signIn(int row) throws Exception
	{
		networks.getChildAt(row).performClick();
		// Row 0 signs in without a page, so only later rows go through the dialog.
		if (row > 0)
		{
			WebView page = (WebView) signInDialog().findViewById(R.id.webkitWebView1);
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow(page));
		}
		// The outcome of this wait is not asserted here; callers check the tick and the server
		// instead.
		AppHost.waitUntil(() -> Utilities.isNetworkExists(screen, row) && showing().isEmpty());
		AppHost.settle();
	}

	private Map<?, ?> link(String uuid, String name)
	{
		for (Object n : (List<?>) server.profile(uuid).get("NetworkList"))
			if (name.equals(((Map<?, ?>) n).get("NetworkName")))
				return (Map<?, ?>) n;
		return null;
	}

	private int transactions(String category)
	{
		// Counts Transactions rows for one category with a bound parameter, then closes the
		// cursor.
		Cursor c = new MyDatabaseHelper(app).getReadableDatabase().rawQuery("select ID from Transactions where CategoryName = ?", new String[] { category });
		int n = c.getCount();
		c.close();
		return n;
	}

	private static double score(Map<String, Object> profile)
	{
		// Goes through String.valueOf so that a score stored as either a number or a string
		// parses.
		return Double.parseDouble(String.valueOf(profile.get("Score")));
	}

	private static String texts(Dialog d)
	{
		return AppHost.shownTexts(d.getWindow().getDecorView()).toString();
	}

	private static void tap(Dialog sheet, int button)
	{
		sheet.findViewById(button).performClick();
		AppHost.settle();
	}

	/** Touches the middle of a button on the sheet as a finger would: it takes the touch only where it is drawn. */
	private static void press(Dialog sheet, int button)
	{
		View view = sheet.findViewById(button);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre of the button in window coordinates. Dispatching DOWN and UP to the decor view
		// lets the window's own hit testing pick the view, unlike tap, which calls performClick
		// directly.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			sheet.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		AppHost.settle();
	}

	@Test
	public void eachNetworkSignsInStoresItsProfileAndIsSentToTheServer() throws Exception
	{
		open();
		String uuid = Utilities.getUUID(screen);
		// All shown texts in screen order; Done starts disabled while no network is linked.
		assertEquals("[Add Networks, Done, Facebook, Twitter, Instagram, Linkedin]", AppHost.shownTexts(screen.getWindow().getDecorView()).toString());
		assertFalse(doneEnabled());

		String[] names = { "Facebook", "Twitter", "Instagram", "LinkedIn" };
		String[] accounts = { "100004512345678", "2003", "1001", "aB3dE5fG7h" };
		// Rows are signed in in order, and each is checked against the account id the server
		// recorded under its name.
		for (int row = 0; row < 4; row++)
		{
			signIn(row);
			assertTrue(names[row], ticked(row));
			assertEquals(accounts[row], link(uuid, names[row]).get("UserID"));
		}
		assertTrue(doneEnabled());
		assertEquals("120", link(uuid, "Instagram").get("ScoreComponentA"));
		assertEquals("268", link(uuid, "LinkedIn").get("ScoreComponentA"));
		assertTrue(Utilities.getStringFromPreferences(app, "", "twittertoken").contains("theo_tweets"));
		assertEquals("igt-1001", Utilities.getStringFromPreferences(app, "", "instagramtoken"));
		assertFalse(Utilities.getStringFromPreferences(app, "", "linkedintoken").isEmpty());
		assertTrue(Utilities.getStringFromPreferences(app, "", "networkObject").contains("Dana Whitfield"));
	}

	@Test
	public void anAccountOfAnotherProfileOffersToAddThisDeviceToIt() throws Exception
	{
		open();
		String first = Utilities.getUUID(screen);
		signIn(1);

		// The same person on a new install: another device, nothing stored.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		app.deleteDatabase(MyDatabaseHelper.DATABASE_NAME);
		open();
		String second = Utilities.getUUID(screen);
		networks.getChildAt(1).performClick();
		WebView page = (WebView) signInDialog().findViewById(R.id.webkitWebView1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow(page));
		// This time the sign-in ends in a sheet with a Yes button instead of a tick.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes) != null));
		AppHost.settle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(texts(sheet), texts(sheet).contains("This Twitter account belongs to another profile"));
		assertFalse(ticked(1));
		assertFalse(Utilities.isNetworkExists(screen, 1));

		// Yes joins this device to the existing profile, after which both uuids share one network
		// list.
		tap(sheet, R.id.buttonYes);
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("This device was added to the profile"));
		assertEquals(server.profile(first).get("NetworkList"), server.profile(second).get("NetworkList"));
		assertEquals("2003", link(second, "Twitter").get("UserID"));
	}

	@Test
	public void unlinkingAsksThenRemovesTheNetworkItsRowAndItsTransactions() throws Exception
	{
		open();
		String uuid = Utilities.getUUID(screen);
		signIn(1);
		assertTrue(transactions("Twitter") > 0);

		// Tapping a ticked row asks for confirmation rather than signing in again.
		networks.getChildAt(1).performClick();
		AppHost.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to remove Twitter from the list", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();

		assertFalse(ticked(1));
		assertFalse(doneEnabled());
		assertFalse(Utilities.isNetworkExists(screen, 1));
		assertEquals(0, transactions("Twitter"));
		// Reading back the default "null" shows the token key was removed.
		assertEquals("null", Utilities.getStringFromPreferences(app, "null", "twittertoken"));
		assertEquals(null, link(uuid, "Twitter"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doneAsksForACodeRetriesAnUnknownOneAndOpensMainWithAKnownOne() throws Exception
	{
		open();
		String uuid = Utilities.getUUID(screen);
		signIn(0);
		double before = score(server.profile(uuid));

		screen.findViewById(R.id.addnetworks_donebtn).performClick();
		AppHost.settle();
		Dialog question = ShadowDialog.getLatestDialog();
		assertTrue(texts(question).contains("Do you have a gift/referral code?"));
		tap(question, R.id.buttonYes);
		// NOPE shows the sorry sheet, starts nothing and leads to the prompt again; WELCOME50 then
		// opens Main and finishes this screen.
		for (String code : new String[] { "NOPE", "WELCOME50" })
		{
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Please enter your gift/referral code.", ((TextView) prompt.findViewById(R.id.txtAdditionalNote)).getText().toString());
			((EditText) prompt.findViewById(R.id.editTextSMS)).setText(code);
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.settle();
			if (code.equals("NOPE"))
			{
				Dialog sorry = ShadowDialog.getLatestDialog();
				assertTrue(texts(sorry).contains("Sorry, NOPE is not a valid gift code."));
				assertEquals(null, shadowOf(screen).getNextStartedActivity());
				// press rather than tap: OK must close the sheet when it is touched where it is
				// drawn.
				press(sorry, R.id.buttonOK);
				assertFalse(sorry.isShowing());
			}
		}
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The valid code adds exactly 50 to the server score.
		assertEquals(before + 50, score(server.profile(uuid)), 0);
	}

	@Test
	public void anInstallReferrerStoresTheCampaignThatDoneThenOffers() throws Exception
	{
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		app.sendBroadcast(referrer);
		AppHost.settle();
		// A referrer broadcast with no extra stores nothing, so the tracker key stays unset.
		assertEquals("null", Utilities.getStringFromPreferences(app, "null", "installtracker"));

		app.sendBroadcast(referrer.putExtra("referrer", "utm_source=x&sktkid=42"));
		// The sktkid value becomes the install tracker, and the gift code and referral key are
		// then fetched; the referral key being non-empty marks that this is done.
		assertTrue(AppHost.waitUntil(() -> !Utilities.getStringFromPreferences(app, "", "referralKey").isEmpty()));
		assertEquals("42", Utilities.getStringFromPreferences(app, "", "installtracker"));
		assertEquals("FRIEND25", Utilities.getStringFromPreferences(app, "", "giftCode"));
		assertEquals("ANNR", Utilities.getStringFromPreferences(app, "", "referralKey"));

		// The referrer's profile is read before this player signs up, for comparison afterwards.
		Map<String, Object> ann = server.profile("a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1");
		open();
		signIn(0);
		screen.findViewById(R.id.addnetworks_donebtn).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Done fills the prompt with the stored gift code and the referrer's name.
		assertEquals("Ann sent you a gift code: FRIEND25", ((TextView) prompt.findViewById(R.id.txtAdditionalNote)).getText().toString());
		assertEquals("FRIEND25", ((EditText) prompt.findViewById(R.id.editTextSMS)).getText().toString());
		// The negative button declines the code, and Main still starts.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The referral key is registered: Ann, who referred this player, gets her points.
		assertEquals(score(ann) + 20, score(server.profile("a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1")), 0);
	}

	@Test
	public void closingASignInPageLeavesTheRowUntickedAndNothingOnScreen() throws Exception
	{
		open();
		for (int row = 1; row < 4; row++)
		{
			networks.getChildAt(row).performClick();
			signInDialog().onBackPressed();
			AppHost.settle();
			assertTrue(showing().isEmpty());
			assertFalse(ticked(row));
			assertFalse(Utilities.isNetworkExists(screen, row));
		}
		assertFalse(doneEnabled());
	}

	@Test
	public void facebookAddedAgainAfterARemovalAndARestartRecordsThePermissionUpgrade() throws Exception
	{
		// The "null" a removal stores, as read back from the file on a new start: equal, not the same string.
		String key = "didUpgradeToAddUserLikesPermissions";
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove(key).commit();
		// Writing new String("null") after a remove stores a value equal to, but not the same
		// object as, the literal; the sign-in must still treat it as "null".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, new String("null")).commit();
		open();
		signIn(0);
		assertTrue(ticked(0));
		// Adding row 0 again records the upgrade as "yes".
		assertEquals("yes", Utilities.getStringFromPreferences(app, "", key));
	}

	@Test
	public void offlineSwitchingProfileOrSendingANetworkSaysSoAndGoesOn()
	{
		open();
		AppHost.offline();
		List<Boolean> switched = new ArrayList<Boolean>();
		// The anonymous subclass captures onCompleted's result; offline it must report false
		// exactly once and show the toast.
		new SwitchToProfileAsyncTask(screen) {
			@Override
			protected void onCompleted(boolean isSuccess)
			{
				switched.add(isSuccess);
			}
		}.execute();
		AppHost.settle();
		assertEquals("[false]", switched.toString());
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());

		// In a check-in, the chain goes on past the network to its end.
		ShadowToast.reset();
		Singaleton.getInstance().isCheckingIn = true;
		new AddSocialNetworkOnServerAsyncTask(screen, null, false, 3, true).execute();
		AppHost.settle();
		assertTrue(ShadowToast.showedToast("Check your internet connection"));
		// Offline during a check-in, the task must still clear isCheckingIn.
		assertFalse(Singaleton.getInstance().isCheckingIn);
	}
}
