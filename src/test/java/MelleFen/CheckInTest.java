/*
 * Robolectric tests of the check-in flow that MainActivity starts. Each test gets a new process
 * with its server from AppHost, then sets the udid preference to a seeded player and isActive2 to
 * "yes". Tests set flags on the shared Singaleton, build MainActivity and wait for a started
 * activity or a dialog. They then compare the server's data with the local database and
 * preferences, or run CheckInUpdateScoreAsyncTask against a backend that always fails.
 */
package MelleFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import AsyncTasks.CheckInUpdateScoreAsyncTask;
import BusinessObjects.NetworkSTRUC;
import BusinessObjects.ScoreSTRUC;
import BusinessObjects.Singaleton;
import BusinessObjects.TransactionSTRUC;
import DatabaseAccess.DatabaseTransactions;
import DatabaseAccess.MyDatabaseHelper;
import DatabaseAccess.SLDataModel;
import com.garvolio.ActivityScore;
import com.garvolio.AppHost;
import com.garvolio.MainActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest
{
	/** The seeded player Dana Kim, with Twitter and Instagram linked. */
	private static final String DANA = "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";

	private StandInServer server;
	private Application app;
	private Singaleton client;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		// The shared client whose flags the tests set directly before building MainActivity.
		client = Singaleton.getInstance();
		Utilities.putStringInPreferences(app, DANA, "udid");
		Utilities.putStringInPreferences(app, "yes", "isActive2");
	}

	private static String score(Map<String, Object> profile)
	{
		// The server's profile keeps Score as text, so callers parse it for the sum check.
		return (String) profile.get("Score");
	}

	@Test
	public void firstRunChecksInEachLinkedNetworkStoresScoreAndTransactionsAndOpensTheScore()
	{
		// Set before MainActivity is built; the third test shows it is cleared once ActivityScore
		// opens.
		client.isLoadScreen = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check-in runs in the background, so the test waits for a started activity rather
		// than checking right after setup.
		assertTrue(AppHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals(ActivityScore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(client.isProfileSetup);

		// Each network went through its helper, which read the network's figures and sent them on.
		Map<String, Object> profile = server.profile(DANA);
		MyDatabaseHelper db = new MyDatabaseHelper(app);
		// Network rows are read by int id, meaning the ids SLDataModel.copy parsed from the
		// server's text ids.
		SLDataModel twitter = db.getNetworkData(1), instagram = db.getNetworkData(2);
		// Closed before the assertions, so a failing assertion cannot leave the database open.
		db.closeDatabase();
		assertEquals("90", twitter.getScoreComponentA());
		assertEquals("5", twitter.getScoreComponentB());
		assertEquals("150", instagram.getScoreComponentA());
		assertEquals("40", instagram.getScoreComponentB());

		// The score reply is stored, with both components of every network.
		ScoreSTRUC stored = Utilities.getProfileData(app);
		assertEquals(score(profile), stored.getScore());
		List<?> networks = (List<?>) profile.get("NetworkList");
		// Compared index by index, so the stored list must keep the server's order.
		assertEquals(networks.size(), stored.getScoreNetworkList().size());
		for (int i = 0; i < networks.size(); i++) {
			NetworkSTRUC network = stored.getScoreNetworkList().get(i);
			assertEquals(((Map<?, ?>) networks.get(i)).get("ScoreComponentA"), network.getScoreComponentA());
			assertEquals(((Map<?, ?>) networks.get(i)).get("ScoreComponentB"), network.getScoreComponentB());
		}

		// Every page of transactions is in the table: they add up to the score.
		double sum = 0;
		// Adds every stored transaction value. A sum equal to the score within 0.001 shows no page
		// was skipped or stored twice.
		for (TransactionSTRUC category : new DatabaseTransactions(app).getAllTransactions())
			sum += category.getTransactionValue();
		assertEquals(Double.parseDouble(score(profile)), sum, 0.001);
		// The stored last transaction id must equal the server's, whose text is parsed to an int
		// here.
		assertEquals(Integer.parseInt((String) profile.get("LastTransactionID")), Utilities.getLastTransactionID(app));
	}

	@Test
	public void checkInIsDueWithNoFetchAfterTwoDaysAfterAnAddedNetworkOrOnRefresh()
	{
		// With no last fetch date yet, a check-in is due.
		assertTrue(Utilities.needsCheckIn(app));
		// 36 hours ago lies inside the two-day window, so no check-in is due.
		Utilities.setLastFetchDate(app, DateTime.now().minusHours(36));
		assertFalse(Utilities.needsCheckIn(app));
		// An added network makes the check-in due whatever the date; forceRefresh does the same
		// below.
		client.didAddNetwork = true;
		assertTrue(Utilities.needsCheckIn(app));
		client.didAddNetwork = false;
		client.forceRefresh = true;
		assertTrue(Utilities.needsCheckIn(app));
		client.forceRefresh = false;
		// 49 hours exceeds 48, so the check-in is due again.
		Utilities.setLastFetchDate(app, DateTime.now().minusHours(49));
		assertTrue(Utilities.needsCheckIn(app));
	}

	@Test
	public void aRecentFetchSkipsTheCheckInAndTheScoreOpensOnlyOnTheFirstRun()
	{
		// A stored score plus isProfileSetup true make MainActivity skip the check-in, which the
		// isCheckingIn checks confirm.
		Utilities.setProfileData(app, new ScoreSTRUC());
		client.ScoreObject = Utilities.getProfileData(app);
		client.isProfileSetup = true;
		client.isLoadScreen = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(client.isCheckingIn);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityScore.class.getName(), next.getComponent().getClassName());
		assertFalse(client.isLoadScreen);

		// With isFirstTime set to "no", none of the activities this run starts may be
		// ActivityScore.
		Utilities.putStringInPreferences(app, "no", "isFirstTime");
		client.isLoadScreen = true;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(client.isCheckingIn);
		Intent started;
		// Drains every started intent, so an ActivityScore anywhere in the queue fails the test.
		while ((started = shadowOf(main).getNextStartedActivity()) != null)
			assertNotEquals(ActivityScore.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aTwitterSignInServiceOutOfReachAsksToLogInAgain()
	{
		String url = System.getProperty("twitter4j.oauth.requestTokenURL");
		// Points the request-token address at the local host, so the Twitter sign-in request
		// cannot reach its service; finally restores the saved value.
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:1/oauth/request_token");
		try {
			client.isLoadScreen = true;
			Robolectric.buildActivity(MainActivity.class).setup();
			// Passes once the texts of the latest dialog include the login prompt.
			assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && AppHost.shownTexts(
					ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You need to login to Twitter.")));
		} finally {
			System.setProperty("twitter4j.oauth.requestTokenURL", url);
		}
	}

	@Test
	public void aFacebookAccountOtherThanTheLinkedOneIsRefusedAndNothingRunsOnTheClosedSession()
	{
		// Ben's linked Facebook account is not the one the sign-in service has signed in.
		String ben = "b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2";
		// Overwrites the udid from setUp, so this test runs as the second player.
		Utilities.putStringInPreferences(app, ben, "udid");
		client.isLoadScreen = true;
		Robolectric.buildActivity(MainActivity.class).setup();
		// toString() turns the check into a substring match over all shown texts, not a match
		// against one whole text.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && AppHost.shownTexts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("does not match")));
		// Lets queued background work finish before the server's event log is checked.
		AppHost.settle();
		// A friends request on the closed session would fail and be reported.
		assertFalse(server.events(ben).contains("FacebookCommunication"));
	}

	@Test
	public void aServerErrorOrNoNetworkReportsFailureOnceAndKeepsTheStoredScore() throws Exception
	{
		ScoreSTRUC kept = new ScoreSTRUC();
		kept.setScore("42");
		Utilities.setProfileData(app, kept);
		// A backend that answers every call with its error reply.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			// The same error body answers every path, sent with HTTP 200 so that only its content
			// reports the failure.
			byte[] body = "{\"ResponseCode\":-1,\"ResponseMessage\":\"Please try again later.\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		// Points the app's server address at this backend before any task is built.
		System.setProperty("SocialLadderUrls.environmentUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> reported = new ArrayList<Boolean>();
		// Two runs: the first against the error reply, the second with no network after
		// AppHost.offline.
		for (int run = 0; run < 2; run++) {
			new CheckInUpdateScoreAsyncTask(screen, false) {
				@Override
				protected void onCompleted(boolean dataFound)
				{
					// Each run adds one entry, so "[false, false]" means each failure was reported
					// exactly once.
					reported.add(dataFound);
				}
			}.execute();
			AppHost.settle();
			// Then once more with no network.
			AppHost.offline();
		}
		failing.stop(0);
		assertEquals("[false, false]", reported.toString());
		// The score stored before the runs survives both failures.
		assertEquals("42", Utilities.getProfileData(app).getScore());
	}
}
