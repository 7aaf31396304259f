/*
 * Drives the app's GCM handling end to end. push sends the broadcast a GCM message would bring,
 * and runStartedService runs the service the app's receiver queued, so each push leaves its
 * effects in place before the test goes on. started drains the activities a screen queued until
 * the wanted one appears. The tests then check notifications, dialogs, screens and
 * acknowledgements against the server and the shared preferences.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import MelleFen.Utilities;
import TelleTor.ChallengesFragment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	private StandInServer server;
	private Application app;

	@Before
	public void startServer() throws Exception
	{
		// Both fields are replaced before every test. Here the server comes from
		// AppHost.newProcess, while the other test classes call StandInServer.start.
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/** The host's part: runs the service the app's GCM receiver started, as the system would. */
	private void runStartedService()
	{
		// peek leaves the intent queued, so getNextStartedService on the next line takes that same
		// intent. The assertion fails if no service is ever started.
		assertTrue(AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// create then startCommand, with flags 0 and start id 1, runs the service's onCreate and
		// onStartCommand in the order the system would.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	/** The push service's part: a GCM message for this app. */
	private void push(String message, String type, String uid)
	{
		// The intent is addressed to the app's own package and category. A null type is still
		// stored as an extra with a null value.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", message).putExtra("NotificationType", type);
		// A null uid leaves the NotificationUID key out entirely; messageWithoutTypeOrIdIsDropped
		// relies on this.
		if (uid != null)
			intent.putExtra("NotificationUID", uid);
		// The receiver permission means only receivers holding the app's C2D_MESSAGE permission
		// get the broadcast. The service is then run at once, so push returns only after the
		// message was handled.
		app.sendBroadcast(intent, app.getPackageName() + ".permission.C2D_MESSAGE");
		runStartedService();
	}

	/** Waits for the activity to start the screen, passing over others it starts first. */
	private static Intent started(final android.app.Activity activity, final Class<?> screen)
	{
		// A one-element array lets the lambda hand back its result. If the screen never starts,
		// the result of waitUntil is ignored and null is returned.
		final Intent[] found = new Intent[1];
		AppHost.waitUntil(() -> {
			Intent next;
			// Each call consumes an intent, so screens started before the wanted one are dropped
			// for good. next is never null inside the loop, so the assignment test is always true.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null)
				if (next.getComponent().getClassName().equals(screen.getName()))
					return (found[0] = next) != null;
			return false;
		});
		return found[0];
	}

	private static MainActivity main()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup has already created, started and resumed the activity. settle then lets its
		// start-up work finish before the caller looks at it.
		AppHost.settle();
		return main;
	}

	@Test
	public void registrationAtStartSendsTheTokenThenMainFetchesThePendingNotification()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
		final String uuid = Utilities.getUUID(intro);
		// The launch is expected to start the registration service, which this call runs. The
		// stored RegistrationID must be non-empty, and the server must end up holding it for this
		// device's UUID.
		runStartedService();
		final String id = Utilities.getSharedPreferences(app).getString("RegistrationID", "");
		assertTrue(id.length() > 0);
		assertTrue(AppHost.waitUntil(() -> id.equals(server.apnToken(uuid))));

		Intent pending = started(main(), DialogActivity.class);
		assertNotNull(pending);
		assertTrue(pending.getStringExtra("KEY_NOTIFICATION_JSON").contains("\"NotificationUID\":\"n-welcome\""));
	}

	@Test
	public void pendingNotificationViewOpensItsScreenAndCloseOnlyCloses()
	{
		// Registered on an earlier start: main sends the cached id and then asks for pending ones.
		Utilities.getSharedPreferencesEditor(app).putString("RegistrationID", "APA91b-earlier")
				.putInt("AppVersion", Utilities.getAppVersionCode(app)).commit();
		MainActivity main = main();
		Intent pending = started(main, DialogActivity.class);

		// The same pending intent is used for both dialogs below. The first is closed and must
		// open no Challenges fragment; the second is viewed and must open one in main.
		DialogActivity closed = Robolectric.buildActivity(DialogActivity.class, pending).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome! New challenges are waiting for you.", shadowOf(alert).getMessage().toString());
		assertEquals("Close", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertTrue(closed.isFinishing());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("Challenges"));

		DialogActivity viewed = Robolectric.buildActivity(DialogActivity.class, pending).setup().get();
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("View", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("Challenges") instanceof ChallengesFragment);
		assertTrue(viewed.isFinishing());
	}

	@Test
	public void messageInBackgroundIsNotifiedAndInFrontOpensTheDialogBothAcknowledged()
	{
		final String uuid = Utilities.getUUID(app);
		// No screen of the app is in front (those of earlier tests were never paused).
		SocialLadder.activityPaused();
		push("A reward near you: VIP entry at Night Owl.", "REWARD", "n-reward");
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppHost.waitUntil(() -> shadowOf(manager).size() == 1));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("A reward near you: VIP entry at Night Owl.", shadowOf(notification).getContentText().toString());

		// The saved intent is the one a tap on the notification would launch. View then both
		// acknowledges n-reward and opens the reward's details.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, tap).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitUntil(() -> server.acknowledged(uuid).contains("n-reward")));
		Intent reward = started(dialog, RewardDetailsScreen.class);
		assertNotNull(reward);
		assertTrue(reward.getStringExtra("ActionURL").contains("reward/33"));

		// The dialog is in front now: the next message opens it directly; Close acknowledges only.
		push("Cara checked in at Union Square.", "FEED", "n-feed");
		// The count stays at 1: the second message adds no notification and instead starts
		// DialogActivity from the dialog in front.
		assertEquals(1, shadowOf(manager).size());
		Intent direct = started(dialog, DialogActivity.class);
		assertEquals("n-feed", direct.getStringExtra("KEY_NOTIFICATION_ID"));
		DialogActivity second = Robolectric.buildActivity(DialogActivity.class, direct).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cara checked in at Union Square.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.waitUntil(() -> server.acknowledged(uuid).contains("n-feed")));
		AppHost.settle();
		// Close must acknowledge n-feed and start no screen.
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void messageWithoutTypeOrIdIsDropped()
	{
		SocialLadder.activityPaused();
		// The first push has no uid and the second has a null type. The assertions require that
		// neither leaves a notification, a started screen or an acknowledgement.
		push("No id", "REWARD", null);
		push("No type", null, "n-reward");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.settle();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(server.acknowledged(Utilities.getUUID(app)).contains("n-reward"));
	}

	@Test
	public void aDisplayMessageIsBroadcastOnlyToThisApp()
	{
		CommonUtilities.displayMessage(app, "New challenges are waiting.");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is the one under test, because displayMessage runs just before.
		Intent message = sent.get(sent.size() - 1);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, message.getAction());
		assertEquals(app.getPackageName(), message.getPackage());
	}
}
