/*
 * Checks IntroActivity's routing on launch. A first launch shows the paged intro, where the
 * selected dot follows the page, and sends the device profile to the server. Later launches skip
 * the intro, choosing AddNeworksActivity or MainActivity from the flags stored in preferences.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest
{
	private StandInServer server;

	@Before
	public void startServer()
	{
		server = StandInServer.start();
	}

	private IntroActivity launch()
	{
		// This is the launcher's intent, so the activity starts as it would from the home screen.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
	}

	private static int selectedDot(IntroActivity intro)
	{
		LinearLayout dots = (LinearLayout) intro.findViewById(R.id.dotslayout);
		// The intro is expected to have exactly four dots, one per page; indices 0 and 3 below are
		// its first and last pages.
		assertEquals(4, dots.getChildCount());
		int selected = -1;
		// A dot counts as selected when its drawable was made from R.drawable.dotselected. If
		// several match, the last index wins; -1 means none did.
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dotselected)
				selected = i;
		return selected;
	}

	@Test
	public void firstLaunchShowsTheIntroSendsTheProfileAndLeadsToAddNetworks()
	{
		IntroActivity intro = launch();
		final String uuid = Utilities.getUUID(intro);
		assertTrue(AppHost.waitUntil(() -> server.profile(uuid) != null));
		assertEquals(0, selectedDot(intro));

		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
		// false jumps to the last page without smooth scrolling. settle then lets the page-change
		// handling move the dot before it is read.
		pager.setCurrentItem(3, false);
		AppHost.settle();
		assertEquals(3, selectedDot(intro));

		intro.findViewById(R.id.discover_fragment_getstarted_btn).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(AddNeworksActivity.class.getName(), next.getComponent().getClassName());
		// The get-started button hands over to AddNeworksActivity and finishes the intro, so the
		// intro does not stay behind it.
		assertTrue(intro.isFinishing());
	}

	@Test
	public void laterLaunchGoesToAddNetworksWithNoneLinkedAndToMainWithOne()
	{
		// The value comes before the key: "no" is stored under isFirstTime. With no network marked
		// active, launch goes to AddNeworksActivity.
		Utilities.putStringInPreferences(RuntimeEnvironment.getApplication(), "no", "isFirstTime");
		IntroActivity intro = launch();
		assertEquals(AddNeworksActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// Adding "yes" under isActive1 makes a later launch go to MainActivity instead.
		Utilities.putStringInPreferences(RuntimeEnvironment.getApplication(), "yes", "isActive1");
		intro = launch();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
