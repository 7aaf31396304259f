/*
 * Tests the settings fragment, and the city lookup it shares with Add Networks, against a server
 * that AppHost.newProcess creates for each test. returningPlayer stores a profile, an active flag
 * for network 3 and a fetch date of now, then builds Main. open taps a drawer row and returns the
 * content frame. Every change is checked twice: locally in preferences or the stored profile
 * object, and on the server through sent or lastBody. locate sets the GPS last-known fix from
 * which the app's city is chosen.
 */
package TelleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.garvolio.AddNeworksActivity;
import com.garvolio.AppHost;
import com.garvolio.MainActivity;
import com.garvolio.R;

import org.brickred.socialauth.Profile;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest
{
	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * A player who linked LinkedIn on an earlier start (stored as the sign-in stores it, with a
	 * fetch made today), opening the app again; the Add Networks screen first fetched the cities.
	 */
	static MainActivity returningPlayer()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Add Networks is set up first so that its city fetch has run and stored the list before
		// Main starts.
		Robolectric.buildActivity(AddNeworksActivity.class).setup();
		AppHost.settle();
		Profile signedIn = new Profile();
		signedIn.setProviderId("3");
		// The validated id is "li" followed by this install's UUID, which ties the stored profile
		// to this device.
		signedIn.setValidatedId("li" + Utilities.getUUID(app));
		signedIn.setFullName("Dana Whitfield");
		signedIn.setEmail("dana.whitfield@example.com");
		Utilities.setProfileObject(signedIn, app);
		Utilities.putStringInPreferences(app, "yes", "isActive3");
		// Marks the last fetch as made now, as the sign-in would.
		Utilities.setLastFetchDate(app, DateTime.now());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		return main;
	}

	/** Taps a row of the drawer. */
	static View open(MainActivity main, int position)
	{
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The position doubles as the row id; settle lets the fragment transaction and its
		// background work end before the frame is read.
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		AppHost.settle();
		return main.findViewById(R.id.content_frame);
	}

	private String sent(String uuid, String key)
	{
		Map<String, Object> profile = server.profile(uuid);
		// Null when the server holds no profile for the uuid. Otherwise String.valueOf turns a
		// missing key into "null", which never matches an expected value, so waitUntil keeps
		// polling.
		return profile == null ? null : String.valueOf(profile.get(key));
	}

	private static void locate(double lat, double lon)
	{
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Only the GPS provider gets the fix. The assertions show 41.88, -87.63 yielding Chicago
		// and 25.76, -80.19 yielding Miami.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void settingsShowTheProfileAndSendEachChange()
	{
		locate(41.88, -87.63);
		MainActivity main = returningPlayer();
		final String uuid = Utilities.getUUID(main);
		View screen = open(main, 3);
		TextView name = (TextView) screen.findViewById(R.id.settings_nameet);
		TextView email = (TextView) screen.findViewById(R.id.settings_emailet);
		TextView city = (TextView) screen.findViewById(R.id.settings_cityet);
		// The spinner's own first selection (Austin) changes nothing.
		assertEquals("Dana Whitfield", name.getText().toString());
		assertEquals("dana.whitfield@example.com", email.getText().toString());
		// Both the shown city and the stored one come from the location fix, not from the spinner.
		assertEquals("Chicago", city.getText().toString());
		assertEquals("Chicago", Utilities.getStringFromPreferences(main, "", "city"));
		ListView networks = (ListView) screen.findViewById(R.id.settings_networks_list);
		// Row 3 is the network returningPlayer marked active, so only its tick icon is visible;
		// row 0's stays invisible.
		assertEquals("Linkedin", ((TextView) networks.getChildAt(3).findViewById(R.id.addnetwork_listrow_networkname)).getText().toString());
		assertEquals(View.VISIBLE, networks.getChildAt(3).findViewById(R.id.addnetwork_listrow_tickicon).getVisibility());
		assertEquals(View.INVISIBLE, networks.getChildAt(0).findViewById(R.id.addnetwork_listrow_tickicon).getVisibility());

		// The test relies on focus leaving a field to send its new value, so each setText is
		// followed by focusing the other field.
		name.requestFocus();
		name.setText("Dana W.");
		email.requestFocus();
		assertTrue(AppHost.waitUntil(() -> "Dana W.".equals(sent(uuid, "UserName"))));
		email.setText("dana@example.org");
		name.requestFocus();
		assertTrue(AppHost.waitUntil(() -> "dana@example.org".equals(sent(uuid, "EmailAddress"))));

		city.performClick();
		AppHost.settle();
		// The city picker is an AlertDialog listing the stored cities; Miami's index is searched
		// for because the order comes from the server.
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		int miami = -1;
		for (int i = 0; i < choices.getCount(); i++)
			if ("Miami".equals(choices.getItemAtPosition(i)))
				miami = i;
		shadowOf(choices).performItemClick(miami);
		// The post is asynchronous; the local copies are checked only after it has reached the
		// server.
		assertTrue(AppHost.waitUntil(() -> "Miami".equals(sent(uuid, "City"))));
		assertEquals("Miami", city.getText().toString());
		assertEquals("Miami", Utilities.getStringFromPreferences(main, "", "city"));
		// The stored profile object picks up all three edits: name, email and city.
		assertEquals("Dana W.", Utilities.profileObject(main).getName());
		assertEquals("dana@example.org", Utilities.profileObject(main).getEmail());
		assertEquals("Miami", Utilities.profileObject(main).getaCity());
	}

	@Test
	public void anEmptyNameIsStoredAndSentAndOfflineTheScreenIsDisabled() throws Exception
	{
		MainActivity main = returningPlayer();
		View screen = open(main, 3);
		TextView name = (TextView) screen.findViewById(R.id.settings_nameet);
		name.requestFocus();
		// An empty name is not refused: it is stored and posted like any other value.
		name.setText("");
		screen.findViewById(R.id.settings_emailet).requestFocus();
		// settle rather than waitUntil, because lastBody is read directly afterwards.
		AppHost.settle();
		assertEquals("", Utilities.profileObject(main).getName());
		JSONObject body = new JSONObject(server.lastBody("/socialladderapi/api/v1/profile"));
		assertEquals("", body.getString("UserName"));
		assertEquals("dana.whitfield@example.com", body.getString("EmailAddress"));
		// No location is set in this test, and the posted city is New York.
		assertEquals("New York", body.getString("City"));

		// Once offline, reopening the row rebuilds the screen, which must show the no-network
		// notice and disable its fields and network list.
		AppHost.offline();
		screen = open(main, 3);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNoNetwork).getVisibility());
		assertFalse(screen.findViewById(R.id.settings_nameet).isEnabled());
		assertFalse(screen.findViewById(R.id.settings_cityet).isEnabled());
		assertFalse(screen.findViewById(R.id.settings_networks_list).isEnabled());
	}

	@Test
	public void cityFromLocationIsStoredAndSentFromAddNetworksAndFromMain()
	{
		locate(41.88, -87.63);
		AddNeworksActivity add = Robolectric.buildActivity(AddNeworksActivity.class).setup().get();
		final String uuid = Utilities.getUUID(add);
		// Add Networks itself sends the city, before any Main start.
		assertTrue(AppHost.waitUntil(() -> "Chicago".equals(sent(uuid, "City"))));
		// The list is stored as a JSON array string, in the server's order.
		assertEquals("[\"New York\",\"Chicago\",\"San Francisco\",\"Miami\",\"Austin\"]", Utilities.getStringFromPreferences(add, "", "cities"));
		assertEquals("Chicago", Utilities.getStringFromPreferences(add, "", "city"));

		// A new fix followed by a new Main start looks the city up again and overwrites both the
		// server copy and the preference.
		locate(25.76, -80.19);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AppHost.waitUntil(() -> "Miami".equals(sent(uuid, "City"))));
		assertEquals("Miami", Utilities.getStringFromPreferences(app, "", "city"));
	}

	@Test
	public void aCachedCityListIsKeptAndOfflineTheCityIsNotLookedUp()
	{
		// A list already stored is not fetched again; with no fix the stand-in answers its first city.
		Utilities.putStringInPreferences(app, "[\"Paris\",\"New York\"]", "cities");
		Robolectric.buildActivity(AddNeworksActivity.class).setup();
		final String uuid = Utilities.getUUID(app);
		assertTrue(AppHost.waitUntil(() -> "New York".equals(sent(uuid, "City"))));
		assertEquals("[\"Paris\",\"New York\"]", Utilities.getStringFromPreferences(app, "", "cities"));

		// Clearing the city and going offline shows that the lookup does not happen: a toast
		// appears and the preference stays empty.
		Utilities.putStringInPreferences(app, "", "city");
		AppHost.offline();
		Robolectric.buildActivity(AddNeworksActivity.class).setup();
		AppHost.settle();
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals("", Utilities.getStringFromPreferences(app, "", "city"));
	}

	@Test
	public void theCityStaysWhenTheScreenComesBackAndWithoutACityListATapDoesNothing()
	{
		locate(41.88, -87.63);
		MainActivity main = returningPlayer();
		open(main, 3);
		FragmentManager fm = main.getSupportFragmentManager();
		SettingsFragment settings = (SettingsFragment) fm.findFragmentByTag("Settings");
		// Detaching and attaching the fragment destroys and rebuilds its view; the city must come
		// back from storage and not be reset to the spinner's first item.
		fm.beginTransaction().detach(settings).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(settings).commit();
		fm.executePendingTransactions();
		AppHost.settle();
		assertEquals("Chicago", ((TextView) settings.getView().findViewById(R.id.settings_cityet)).getText().toString());
		assertEquals("Chicago", Utilities.getStringFromPreferences(main, "", "city"));

		// With an empty city list, a tap opens no picker and leaves the shown city unchanged.
		Utilities.putStringInPreferences(app, "", "cities");
		View screen = open(main, 3);
		screen.findViewById(R.id.settings_cityet).performClick();
		AppHost.settle();
		assertEquals("Chicago", ((TextView) screen.findViewById(R.id.settings_cityet)).getText().toString());
	}

	@Test
	public void aNetworkOnlyTheServerHoldsIsTickedWhenTappedInSettings()
	{
		// The controller is kept so that Add Networks can be torn down once Main has started.
		ActivityController<AddNeworksActivity> add = Robolectric.buildActivity(AddNeworksActivity.class).setup();
		AppHost.settle();
		((ListView) add.get().findViewById(R.id.addnetworks_networks_list)).getChildAt(0).performClick();
		AppHost.settle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		add.pause().stop().destroy();
		// As if linked from another device of the profile: the server holds Facebook, this device not.
		Utilities.deleteSocialNetworkAtPosition(app, 0);
		Utilities.putStringInPreferences(app, "no", "isActive0");
		ListView networks = (ListView) open(main, 3).findViewById(R.id.settings_networks_list);
		// The tap in settings must end with the row ticked.
		networks.getChildAt(0).performClick();
		AppHost.settle();
		assertEquals(View.VISIBLE, networks.getChildAt(0).findViewById(R.id.addnetwork_listrow_tickicon).getVisibility());
	}
}
