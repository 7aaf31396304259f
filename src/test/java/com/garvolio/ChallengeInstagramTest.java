/*
 * Robolectric tests of the ChallengeInstagram screen for the "Snap the skyline" challenge. The
 * main flow registers an Instagram package and feeds a photo back through the gallery result. It
 * then signs in by following the link on the StandInServer's sign-in page shown in the dialog's
 * web view, and expects an ACTION_SEND intent aimed at Instagram that carries the photo and
 * hashtag. The other tests cover the missing-app toast, a completed challenge, sharing before a
 * photo is chosen, and leaderboard visibility, set by editing the HashMapData extra.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import MelleFen.Utilities;
import TelleTor.ChallengesFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class ChallengeInstagramTest
{
	/**
	 * Kept so the main flow can restart the list after sharing and read the challenge's new
	 * status.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void startServer() throws Exception
	{
		AppHost.newProcess();
	}

	private Intent tapSkyline()
	{
		main = ChallengesFragmentTest.openChallenges();
		Intent next = ChallengesFragmentTest.tap(main.get(), "Snap the skyline");
		// Fails early if tapping the challenge would open some other screen.
		assertEquals(ChallengeInstagram.class.getName(), next.getComponent().getClassName());
		main.pause().stop();
		return next;
	}

	private static ChallengeInstagram show(Intent intent)
	{
		ChallengeInstagram screen = Robolectric.buildActivity(ChallengeInstagram.class, intent).setup().get();
		AppHost.settle();
		return screen;
	}

	/** A photo in the device's storage, as the gallery hands it back. */
	private static Uri photo() throws Exception
	{
		// A real PNG is written, so the Uri handed back points at readable image data in the app's
		// files directory.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skyline.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** What the stand-in's sign-in page sends the web view to when the user allows access. */
	private static String allow(WebView page) throws Exception
	{
		// Robolectric's WebView records URLs without fetching them, so the sign-in page is
		// downloaded directly from the last URL the view was given.
		InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream();
		// The \A delimiter makes next() return the whole stream; the first href in it is taken as
		// the allow link, and the assertion fails if the page has none.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(link.find());
		return link.group(1);
	}

	private static void installInstagram()
	{
		// A PackageInfo with only the package name set is enough for the shadow package manager to
		// list the package as installed.
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		instagram.applicationInfo = new ApplicationInfo();
		instagram.applicationInfo.packageName = instagram.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
	}

	@Test
	public void signInPickAPhotoShareItToInstagramAndTheChallengeIsPending() throws Exception
	{
		installInstagram();
		ChallengeInstagram screen = show(tapSkyline());
		assertTrue(AppHost.shownTexts(screen.getWindow().getDecorView()).contains("Snap the skyline"));
		screen.findViewById(R.id.imageViewProfileImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGetImageFromFile).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri picked = photo();
		// Delivering the result through the shadow runs the screen's result handling just as a
		// real gallery return would; the footer must then be visible.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewFooter).getVisibility());

		screen.findViewById(R.id.textViewFooter).performClick();
		Dialog signIn = ShadowDialog.getLatestDialog();
		WebView page = (WebView) signIn.findViewById(R.id.webkitWebView1);
		// Handing the allow link to the WebViewClient acts as the web view navigating there, which
		// is how the screen gets the sign-in result.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow(page));

		final Intent[] share = new Intent[1];
		assertTrue(AppHost.waitUntil(() -> {
			// Started intents are drained until one is a send; any others are skipped. The send
			// intent stays in share[0] for the assertions below.
			while ((share[0] = shadowOf(screen).getNextStartedActivity()) != null)
				if (Intent.ACTION_SEND.equals(share[0].getAction()))
					return true;
			return false;
		}));
		assertEquals("com.instagram.android", share[0].getPackage());
		assertEquals(picked, share[0].getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("#skyline", share[0].getStringExtra(Intent.EXTRA_TEXT));
		// The token from the sign-in is stored in preferences under instagramtoken.
		assertEquals("igt-1001", Utilities.getStringFromPreferences(screen, "", "instagramtoken"));
		assertTrue(AppHost.waitUntil(screen::isFinishing));

		// Back on the list, which reloads: the stand-in keeps the post as pending.
		main.restart().resume();
		// The restart makes the list reload from the StandInServer, whose row for the challenge
		// now reads Pending...
		assertEquals("Pending...", ChallengesFragmentTest.status(ChallengesFragmentTest.row(main.get(), "Snap the skyline")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCompleteChallengeIsLabelledCompleteAndWithoutInstagramTheFooterSaysSo()
	{
		Intent tapped = tapSkyline();
		ChallengeInstagram screen = show(tapped);
		screen.findViewById(R.id.textViewFooter).performClick();
		// Instagram is not registered in this test, so the footer tap ends in this toast.
		assertEquals("Instagram app is not installed on your device", ShadowToast.getTextOfLatestToast());

		Intent complete = new Intent(tapped);
		HashMap<String, Object> data = (HashMap<String, Object>) tapped.getSerializableExtra("HashMapData");
		// The copied data is marked Complete and the screen is rebuilt from it; in this state the
		// image has no click listener for changing the photo.
		data.put("Status", "Complete");
		complete.putExtra("HashMapData", data);
		screen = show(complete);
		assertTrue(AppHost.shownTexts(screen.getWindow().getDecorView()).contains("Complete"));
		assertFalse(screen.findViewById(R.id.imageViewProfileImage).hasOnClickListeners());
	}

	@Test
	public void sharingBeforeAPhotoIsChosenSendsNothing()
	{
		installInstagram();
		Utilities.putStringInPreferences(RuntimeEnvironment.getApplication(), "yes", "isActive2");
		ChallengeInstagram screen = show(tapSkyline());
		screen.findViewById(R.id.textViewFooter).performClick();
		AppHost.settle();
		// With no photo chosen, the tap only shows a toast: no activity starts and the screen
		// stays open.
		assertEquals("Choose or take a photo first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aChallengeWithOneLeaderboardShowsItAndOneWithNoneHidesTheTabs()
	{
		Intent tapped = tapSkyline();
		HashMap<String, Object> data = (HashMap<String, Object>) tapped.getSerializableExtra("HashMapData");
		List<HashMap<String, Object>> boards = (List<HashMap<String, Object>>) data.get("LeaderBoardList");
		// subList is copied because it is a view of boards, which is still read for the expected
		// count.
		data.put("LeaderBoardList", new ArrayList<HashMap<String, Object>>(boards.subList(0, 1)));
		ChallengeInstagram screen = show(new Intent(tapped).putExtra("HashMapData", data));
		assertEquals(((List<?>) boards.get(0).get("EntryList")).size(),
				((ListView) screen.findViewById(R.id.listViewChallengeLeaderBoard)).getAdapter().getCount());

		data.put("LeaderBoardList", new ArrayList<HashMap<String, Object>>());
		screen = show(new Intent(tapped).putExtra("HashMapData", data));
		assertEquals(View.GONE, screen.findViewById(R.id.friendTextViewChallengeLB).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listViewChallengeLeaderBoard).getVisibility());
	}
}
