/*
 * Robolectric tests of ContactPickerActivity, which sends SMS invites to phone contacts. Each test
 * sets up four contacts through DevicePhone and fetches a share template from the StandInServer
 * for its ShareTransactionID. It then opens the picker with that ID and waits for the three listed
 * rows. The tests drive the SMS edit dialog, invite-all, search, single invites and row reuse.
 * They check the sent SMS parts through the SmsManager shadow and the invites the server recorded.
 */
package com.garvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import MelleFen.Utilities;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest
{
	/**
	 * The server keeps the last request body sent to this path, and recorded() reads its
	 * RequestList.
	 */
	private static final String RECORD_INVITES = "/socialladderapi/api/v1/share/recordinvites";

	private StandInServer server;

	@Before
	public void startServer() throws Exception
	{
		server = AppHost.newProcess();
	}

	/** The picker as the SMS invite opens it, on a share the server has handed out, with no custom label. */
	private ContactPickerActivity picker(boolean sms) throws Exception
	{
		// Three mobile numbers and one home number are added, and the picker then waits for three
		// rows, so the home contact is not listed. The test expecting the SMS to fail passes
		// false.
		DevicePhone.install(sms).add("Joanna Park", "+15550103", Phone.TYPE_MOBILE).add("Ann Lee", "+15550101", Phone.TYPE_MOBILE)
				.add("Bob Stone", "+15550102", Phone.TYPE_MOBILE).add("Anna Home", "+15550199", Phone.TYPE_HOME);
		String uuid = Utilities.getUUID(RuntimeEnvironment.getApplication());
		// The template is requested with this device's UUID, so the transaction ID comes from a
		// share the server actually handed out.
		InputStream in = new URL(server.url() + "SocialLadderAPI/api/v1/share/template?deviceUUID=" + uuid + "&ShareStyle=INVITE&ShareTrigger=SMS").openStream();
		JSONObject template = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("ShareTemplate");
		in.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactPickerActivity.class)
				.putExtra("ShareTransactionId", template.getString("ShareTransactionID")).putExtra("ShareBodyMessage", "Come play")
				.putExtra("InviteURL", "http://join.example/r").putExtra("InviteTarget", 2).putExtra("CustomMessage", "");
		ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, intent).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.listView);
		// Three rows means the contacts have loaded, so tests can tap rows by index.
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 3));
		return picker;
	}

	private static void tapInvite(ContactPickerActivity picker, int row)
	{
		((ListView) picker.findViewById(R.id.listView)).getChildAt(row).findViewById(R.id.inviteContact).performClick();
	}

	private static AlertDialog edit(String text)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextSMS)).setText(text);
		// Settling after the tap lets any sending and recording that the tap starts finish before
		// the caller checks results.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		return dialog;
	}

	private JSONArray recorded() throws Exception
	{
		return new JSONObject(server.lastBody(RECORD_INVITES)).getJSONArray("RequestList");
	}

	@Test
	public void editedTextGoesToEveryListedContactWithInviteAllAndOkCloses() throws Exception
	{
		ContactPickerActivity picker = picker(true);
		picker.findViewById(R.id.btnEditSMS).performClick();
		edit("Join me");
		assertEquals("Edit SMS: Join me", ((TextView) picker.findViewById(R.id.btnEditSMS)).getText().toString());

		picker.findViewById(R.id.buttonTopRight).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This message will be sent to all contacts", ((TextView) confirm.findViewById(R.id.txtAdditionalNote)).getText().toString());
		assertEquals("Join me", ((EditText) confirm.findViewById(R.id.editTextSMS)).getText().toString());
		// "Join me now" is 11 characters and each repeat is 18, giving 173 characters. With a
		// space and the 21-character URL added, the message needs two SMS parts.
		String body = "Join me now" + " and bring friends".repeat(9);
		edit(body);
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		assertEquals(2, parts.size());
		assertEquals(body + " http://join.example/r", String.join("", parts));
		// Waits for the sheet with an OK button and the invited count, since it only appears after
		// the background work.
		assertTrue(AppHost.waitUntil(() -> {
			Dialog sheet = ShadowDialog.getLatestDialog();
			return sheet.isShowing() && sheet.findViewById(R.id.buttonOK) != null
					&& "3 friends invited".equals(((TextView) sheet.findViewById(R.id.textViewMessage)).getText().toString());
		}));
		JSONArray sent = recorded();
		assertEquals(3, sent.length());
		// The first record is Ann Lee's number and the third is Joanna Park's, although Joanna was
		// added first.
		assertEquals("+15550101", sent.getJSONObject(0).getString("ExternalID"));
		assertEquals("+15550103", sent.getJSONObject(2).getString("ExternalID"));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void searchWithNoMatchListsNobodyAndTheLabelCountsSingleInvites() throws Exception
	{
		ContactPickerActivity picker = picker(true);
		final ListView list = (ListView) picker.findViewById(R.id.listView);
		TextView search = (TextView) picker.findViewById(R.id.search);
		search.setText("zz");
		// Filtering finishes after setText returns, so the test waits for the row count; clearing
		// the search brings back all three rows.
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 0));
		search.setText("");
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 3));
		AppHost.settle();

		TextView label = (TextView) picker.findViewById(R.id.CTALabel);
		tapInvite(picker, 0);
		// The label counts single invites: one invite asks for one more, and two lets the user add
		// any number.
		assertEquals("1 invited, pick 1 more", label.getText().toString());
		tapInvite(picker, 1);
		assertEquals("2 invited - add as many as you want!", label.getText().toString());
		// A row that has been invited no longer shows its invite button.
		assertFalse(list.getChildAt(1).findViewById(R.id.inviteContact).isShown());
		picker.findViewById(R.id.buttonTopRight).performClick();
		assertTrue(picker.isFinishing());
		// the invites' records reach the server before the next test's fresh one starts
		AppHost.settle();
	}

	/** A row scrolled out of view is handed back to the adapter for another contact. */
	@Test
	public void aRowViewReusedForAnotherContactOffersItsInvite() throws Exception
	{
		ContactPickerActivity picker = picker(true);
		ListView list = (ListView) picker.findViewById(R.id.listView);
		tapInvite(picker, 0);
		AppHost.settle();
		// Row 0's view, whose invite was just used, is passed as the convertView for row 2; the
		// reused view must offer an enabled invite again.
		View invite = list.getAdapter().getView(2, list.getChildAt(0), list).findViewById(R.id.inviteContact);
		assertTrue(invite.getVisibility() == View.VISIBLE && invite.isEnabled());
	}

	@Test
	public void withoutSmsTheInviteFailsWithAToastAndRecordsNothing() throws Exception
	{
		ContactPickerActivity picker = picker(false);
		// assertSame below only passes if no new request has replaced this last body, and it still
		// holds when the body is null.
		String before = server.lastBody(RECORD_INVITES);
		tapInvite(picker, 0);
		assertEquals("SMS failed, please try again later!", ShadowToast.getTextOfLatestToast());
		AppHost.settle();
		assertSame(before, server.lastBody(RECORD_INVITES));
	}
}
