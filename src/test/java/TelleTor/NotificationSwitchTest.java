/*
 * Drives the settings screen's notification switch from start to finish under Robolectric. It
 * links the first network on the Add Networks screen, starts Main and opens the drawer's fourth
 * row. It then taps the switch off and back on. For each tap it checks the stored "notification"
 * preference, whether the fragment's message receiver is registered, the server's push token for
 * this device, and the value posted to the profile endpoint. Each test gets a new server and
 * process from AppHost.newProcess.
 */
package TelleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.Switch;

import com.garvolio.AddNeworksActivity;
import com.garvolio.AppHost;
import com.garvolio.MainActivity;
import com.garvolio.R;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSwitchTest
{
	private StandInServer server;
	private Application app;

	@Before
	public void startServer() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * True only once a profile post has been seen and its isNotificationEnabled equals value. A
	 * null body, meaning nothing has been posted yet, gives false rather than a parse error, so
	 * waitUntil can keep polling it.
	 */
	private boolean sentNotificationSetting(int value) throws Exception
	{
		String body = server.lastBody("/socialladderapi/api/v1/profile");
		return body != null && new JSONObject(body).getInt("isNotificationEnabled") == value;
	}

	private boolean listening(SettingsFragment settings)
	{
		// Compares by identity against the fragment's apnRegistrar receiver, so only that exact
		// instance counts as listening.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver() == settings.apnRegistrar.mHandleMessageReceiver)
				return true;
		return false;
	}

	@Test
	public void switchStoresTheChoiceSendsItAndRegistersOnlyWhenOn() throws Exception
	{
		// A player who linked Facebook on the Add Networks screen.
		AddNeworksActivity add = Robolectric.buildActivity(AddNeworksActivity.class).setup().get();
		AppHost.settle();
		((ListView) add.findViewById(R.id.addnetworks_networks_list)).getChildAt(0).performClick();
		AppHost.settle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		final String uuid = Utilities.getUUID(main);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Position 3 is passed as both the position and the row id; this row puts the fragment
		// tagged "Settings" into Main.
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		AppHost.settle();
		SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("Settings");
		Switch notifications = (Switch) settings.getView().findViewById(R.id.settings_notification_switch);
		// A fresh install has push on, and the switch says so.
		assertTrue(notifications.isChecked());

		// The preference, the receiver and the token change before performClick returns, but the
		// server post is asynchronous, hence waitUntil for it alone.
		notifications.performClick();
		assertEquals("0", Utilities.getStringFromPreferences(app, "", "notification"));
		assertFalse(listening(settings));
		assertEquals(null, server.apnToken(uuid));
		// The lambda swallows JSON errors so that an unexpected body keeps the wait going instead
		// of ending the test.
		assertTrue(AppHost.waitUntil(() -> { try { return sentNotificationSetting(0); } catch (Exception e) { return false; } }));

		notifications.performClick();
		assertEquals("1", Utilities.getStringFromPreferences(app, "", "notification"));
		assertTrue(listening(settings));
		assertTrue(AppHost.waitUntil(() -> { try { return sentNotificationSetting(1); } catch (Exception e) { return false; } }));
		// Main registered at start; on again sends the registration id it keeps.
		final String id = Utilities.getSharedPreferences(app).getString("RegistrationID", "");
		// Polls until the server's token for this device equals the stored registration id.
		assertTrue(AppHost.waitUntil(() -> id.equals(server.apnToken(uuid))));
	}
}
