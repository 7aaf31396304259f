/*
 * Checks the help pages and the delete-all-data flow, reached through SettingsFragmentTest.open,
 * with a new StandInServer from AppHost.newProcess for each test. Each help row starts
 * ActivityHelpWeb; its WebView URL is compared with the server's URL, then fetched with a plain
 * URL request to confirm the page's heading. The delete tests start from
 * SettingsFragmentTest.returningPlayer and check what confirming, cancelling and being offline
 * leave on the server and in the app's preferences.
 */
package TelleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvolio.ActivityHelpWeb;
import com.garvolio.AddNeworksActivity;
import com.garvolio.AppHost;
import com.garvolio.MainActivity;
import com.garvolio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import AsyncTasks.AddSocialNetworkOnServerAsyncTask;
import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest
{
	private StandInServer server;

	@Before
	public void startServer() throws Exception
	{
		server = AppHost.newProcess();
	}

	private static String fetch(String url) throws Exception
	{
		InputStream in = new URL(url).openStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole UTF-8
		// body as one token; the page must not be empty.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	@Test
	public void helpRowsAndQuestionsShowTheStandInsPages() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		View help = SettingsFragmentTest.open(main, 5);
		// Each row holds the heading shown, the page name in the URL and the h1 text of the served
		// page, in the same order as ids.
		String[][] rows = { { "Terms and Conditions", "TermOfService.aspx", "Terms of Service" },
				{ "Privacy Policy", "PrivacyPolicy.aspx", "Privacy Policy" }, { "Help", "Help.aspx", "Help" } };
		int[] ids = { R.id.help_termslayout, R.id.help_privacylayout, R.id.help_helplayout };
		for (int i = 0; i < ids.length; i++) {
			help.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees the screen
			// its own tap started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(ActivityHelpWeb.class.getName(), started.getComponent().getClassName());
			ActivityHelpWeb page = Robolectric.buildActivity(ActivityHelpWeb.class, started).setup().get();
			assertEquals(rows[i][0], ((TextView) page.findViewById(R.id.webview_heading)).getText().toString());
			String url = shadowOf((WebView) page.findViewById(R.id.help_webview)).getLastLoadedUrl();
			// The expected URL is the server base, then the page name, then the app's package name
			// as id.
			assertEquals(server.url() + rows[i][1] + "?id=" + main.getPackageName(), url);
			assertTrue(fetch(url).contains("<h1>" + rows[i][2] + "</h1>"));
		}

		// Position 4 loads the ask-a-question page in the settings view's own WebView, with the
		// device UUID in the URL.
		View questions = SettingsFragmentTest.open(main, 4);
		String url = shadowOf((WebView) questions.findViewById(R.id.help_webview)).getLastLoadedUrl();
		assertEquals(server.url() + "SL/helpdesk/askaquestion?deviceUUID=" + Utilities.getUUID(main), url);
		assertTrue(fetch(url).contains("<h1>Ask a question</h1>"));
	}

	/** The returning player's LinkedIn is also held at the stand-in, as its check-in sends it. */
	private MainActivity playerWithNetwork()
	{
		MainActivity main = SettingsFragmentTest.returningPlayer();
		// Sends network 3 to the server; the wait ends when the profile's NetworkList has exactly
		// one entry.
		new AddSocialNetworkOnServerAsyncTask(main, null, false, 3, true).execute();
		assertTrue(AppHost.waitUntil(() -> ((List<?>) server.profile(Utilities.getUUID(main)).get("NetworkList")).size() == 1));
		return main;
	}

	@Test
	public void deleteAllMyDataClearsTheStandInAndTheDeviceAndOpensAddNetworks()
	{
		MainActivity main = playerWithNetwork();
		String uuid = Utilities.getUUID(main);
		View help = SettingsFragmentTest.open(main, 5);
		help.findViewById(R.id.help_deletelayout).performClick();
		// Delete opens a confirm dialog, and its positive button confirms.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking leaves the intent on the queue for the next line to take.
		assertTrue(AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals(AddNeworksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Confirming removes the server's profile for the old UUID, drops network 3, empties the
		// stored networkObject and cities, and creates a new UUID.
		assertNull(server.profile(uuid));
		assertFalse(Utilities.isNetworkExists(main, 3));
		assertEquals("", Utilities.getStringFromPreferences(main, "", "networkObject"));
		assertEquals("", Utilities.getStringFromPreferences(main, "", "cities"));
		assertNotEquals(uuid, Utilities.getUUID(main));
	}

	@Test
	public void cancellingTheDeleteOrBeingOfflineKeepsEverything()
	{
		MainActivity main = SettingsFragmentTest.returningPlayer();
		String uuid = Utilities.getUUID(main);
		View help = SettingsFragmentTest.open(main, 5);
		help.findViewById(R.id.help_deletelayout).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Cancelling closes the dialog and keeps the UUID and network 3.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertFalse(confirm.isShowing());
		assertEquals(uuid, Utilities.getUUID(main));
		assertTrue(Utilities.isNetworkExists(main, 3));

		// While offline, the delete row only shows a toast; the latest dialog is still the
		// cancelled confirm, so no new one opened.
		AppHost.offline();
		help.findViewById(R.id.help_deletelayout).performClick();
		assertEquals("Device is offline.", ShadowToast.getTextOfLatestToast());
		assertEquals(confirm, ShadowAlertDialog.getLatestDialog());
		// Opening the questions page while offline shows a dialog with the connection message, in
		// the exact wording the app uses.
		SettingsFragmentTest.open(main, 4);
		assertTrue(AppHost.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please check your network connection and try agian"));
	}
}
