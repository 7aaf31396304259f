/*
 * Checks both invite paths against a fresh StandInServer: what the screens show, and the JSON the
 * app posts to RECORD_INVITES. The Facebook test opens InviteFriends with an active Session, taps
 * the invite row and waits for the result sheet. The SMS test sends an INVITE action through
 * ActionsLinkListener to ContactPickerActivity, which filters the device's mobile contacts, texts
 * one through SmsManager and records it. Both tests read the body the server last received on
 * RECORD_INVITES, so that path must match the path the app posts to exactly.
 */
package MelleFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.garvolio.AppHost;
import com.garvolio.ContactPickerActivity;
import com.garvolio.DevicePhone;
import com.garvolio.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest
{
	private static final String RECORD_INVITES = "/socialladderapi/api/v1/share/recordinvites";

	private StandInServer server;
	private Application app;

	/**
	 * Runs before each test so every test starts with its own server from AppHost.newProcess; the
	 * Robolectric application is kept because the Facebook Session is built from it.
	 */
	@Before
	public void startServer() throws Exception
	{
		server = AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the latest dialog only when it is showing, has a textViewMessage view and that text
	 * equals message exactly; in every other case it returns null, so it can be polled inside
	 * waitUntil. Only the most recent dialog is looked at, so a sheet hidden behind a newer dialog
	 * is not found.
	 */
	private static Dialog sheetShowing(String message)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.textViewMessage) == null)
			return null;
		return message.equals(((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString()) ? dialog : null;
	}

	@Test
	public void facebookInviteRecordsTheRequestsShowsTheReplyAndOkCloses() throws Exception
	{
		// The session Main's Facebook helper leaves active; the friends screen opens it.
		Session.setActiveSession(new Session(app));
		com.garvolio.InviteFriends friends = Robolectric.buildActivity(com.garvolio.InviteFriends.class).setup().get();
		friends.findViewById(R.id.invitefriends_layout).performClick();
		// A sheet with any other text keeps the wait going until waitUntil gives up, which fails
		// the assertion.
		assertTrue(AppHost.waitUntil(() -> sheetShowing("4 friends invited") != null));

		// The count of 4 on the sheet is checked against the length of the RequestList array the
		// app posted.
		JSONArray requests = new JSONObject(server.lastBody(RECORD_INVITES)).getJSONArray("RequestList");
		assertEquals(4, requests.length());
		assertEquals("100004500000011", requests.getJSONObject(0).getString("ExternalID"));
		// RequestID is only required to be non-empty, because the test does not fix its value.
		assertTrue(requests.getJSONObject(0).getString("RequestID").length() > 0);

		Dialog sheet = sheetShowing("4 friends invited");
		// OK must close the sheet but leave InviteFriends running, so the player stays on the
		// friends screen.
		sheet.findViewById(R.id.buttonOK).performClick();
		assertFalse(sheet.isShowing());
		assertFalse(friends.isFinishing());
	}

	@Test
	public void smsInviteOpensThePickerWhichTextsAContactAndRecordsIt() throws Exception
	{
		// Three mobile numbers and one TYPE_HOME number are added, out of name order; the picker
		// later shows three rows in name order, so it drops the home number and sorts by name.
		DevicePhone.install(true).add("Joanna Park", "+15550103", Phone.TYPE_MOBILE).add("Ann Lee", "+15550101", Phone.TYPE_MOBILE)
				.add("Bob Stone", "+15550102", Phone.TYPE_MOBILE).add("Anna Home", "+15550199", Phone.TYPE_HOME);
		com.garvolio.InviteFriends host = Robolectric.buildActivity(com.garvolio.InviteFriends.class).setup().get();
		String uuid = Utilities.getUUID(host);
		// An INVITE action (as in the feed) whose template says SMS.
		HashMap<String, Object> action = new HashMap<String, Object>();
		action.put("ActionScreen", "INVITE");
		// The template URL carries the device UUID and ShareTrigger=SMS; the picker intent is then
		// expected to carry the template's body text as ShareBodyMessage.
		action.put("ActionURL", server.url() + "SocialLadderAPI/api/v1/share/template?deviceUUID=" + uuid + "&ShareStyle=INVITE&ShareTrigger=SMS");
		// The listener is invoked directly with a null view, so its onClick must not read the view
		// it is given.
		ActionsLinkListener.getActionsLinkListener(host, null, action, true).onClick(null);
		// A one-slot array lets the lambda, which can only capture effectively final locals, pass
		// the started intent back out of the wait.
		final Intent[] picker = new Intent[1];
		assertTrue(AppHost.waitUntil(() -> (picker[0] = shadowOf(host).getNextStartedActivity()) != null));
		assertEquals(ContactPickerActivity.class.getName(), picker[0].getComponent().getClassName());
		assertEquals("Come play with me! Get the app:", picker[0].getStringExtra("ShareBodyMessage"));

		// The picker is built from the captured intent so it gets the same extras the listener
		// set.
		ContactPickerActivity contacts = Robolectric.buildActivity(ContactPickerActivity.class, picker[0]).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.listView);
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 3));
		// Each row shows a name, a number and an Invite label; removing ", Invite" leaves
		// name-number pairs in name order, without the home number.
		assertEquals("[Ann Lee, +15550101, Bob Stone, +15550102, Joanna Park, +15550103]", AppHost.shownTexts(list).toString().replace(", Invite", ""));
		((TextView) contacts.findViewById(R.id.search)).setText("ANN");
		// "ANN" keeps Ann Lee and Joanna Park but not Bob Stone, so matching ignores case and
		// finds the text inside a name.
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 2));
		// Settles pending work after the count is right, so the rows' texts are bound before they
		// are read.
		AppHost.settle();
		assertEquals("[Ann Lee, +15550101, Joanna Park, +15550103]", AppHost.shownTexts(list).toString().replace(", Invite", ""));

		// After filtering, position 1 is Joanna Park, so her number is the one texted.
		list.getChildAt(1).findViewById(R.id.inviteContact).performClick();
		// The message is read from Robolectric's SmsManager shadow as a multipart send, and its
		// parts joined give the whole text.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("+15550103", sms.getDestinationAddress());
		// The expected text is the template body, a space, then the picker intent's InviteURL
		// extra.
		assertEquals("Come play with me! Get the app: " + picker[0].getStringExtra("InviteURL"), String.join("", sms.getParts()));
		assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
		// Recording can finish after the SMS is sent, so the wait requires a recorded body that
		// also contains the texted number.
		assertTrue(AppHost.waitUntil(() -> server.lastBody(RECORD_INVITES) != null && server.lastBody(RECORD_INVITES).contains("+15550103")));
		JSONObject invited = new JSONObject(server.lastBody(RECORD_INVITES)).getJSONArray("RequestList").getJSONObject(0);
		assertEquals("SMS", invited.getString("NetworkName"));
		// Once an invite is sent, the top-right button reads Done.
		assertEquals("Done", ((TextView) contacts.findViewById(R.id.buttonTopRight)).getText().toString());
	}
}
