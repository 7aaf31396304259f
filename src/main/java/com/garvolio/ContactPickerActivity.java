package com.garvolio;

import AsyncTasks.PostFriendsInvitation;

import MelleFen.SocialLadderUrls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists contacts' mobile numbers filtered by the search box, texts the invite to one row or to
 * every listed row, and posts each invited number to the server.
 */
public class ContactPickerActivity extends SocialLadderActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	/**
	 * Cursor positions of rows invited one by one. Only its size is read, by updateCTALabel.
	 * Positions refer to the cursor at the time of the tap, so a new search changes which contact
	 * a stored index would point at.
	 */
	List<Integer> selectedItemsIndexList;

	// instance of list view
	ListView mContactsList;

	TextView mCTALabel;

	// Defines a variable for the search string
	private String mSearchString;
	// Defines the array to hold values that replace the ?
	private String[] mSelectionArgs = { mSearchString };
	// Adapter
	private ContactsCursorAdapter mCursorAdapter;

	/*
	 * Defines an array that contains column names to move from the Cursor to
	 * the ListView.
	 */
	@SuppressLint("InlinedApi")
	private final static String[] FROM_COLUMNS = {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Contacts.DISPLAY_NAME_PRIMARY
					: Contacts.DISPLAY_NAME, Phone.NUMBER };
	/*
	 * Defines an array that contains resource ids for the layout views that get
	 * the Cursor column contents.
	 */
	private final static int[] TO_IDS = { R.id.displayName,
			R.id.displayPhoneNumber };

	/*
	 * Defines an array that contains column names to retrieve and load for
	 * Cursor
	 */
	@SuppressLint("InlinedApi")
	private static final String[] PROJECTION = {

	Phone._ID,

	Contacts.LOOKUP_KEY,

	Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Contacts.DISPLAY_NAME_PRIMARY
			: Contacts.DISPLAY_NAME, Phone.NUMBER };

	// selection clause
	@SuppressLint("InlinedApi")
	private static final String SELECTION =
	// Selects only mobile phone numbers
	"data2 = 2 AND "
			+

			// Searches for a display name that contains the search string
			(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Contacts.DISPLAY_NAME_PRIMARY
					: Contacts.DISPLAY_NAME) + " LIKE ?";

	/**
	 * Registered for the "sent" action in setupSMSCallbacks and again in onResume.
	 */
	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras();
			switch (getResultCode()) {
			default:
				return;
			}
		}
	}

	/**
	 * Unregistered in onPause and registered again in onResume. The action strings there must
	 * match the ones built in setupSMSCallbacks.
	 */
	SMSReceiver sentReceiver;
	BroadcastReceiver deliveredReceiver;
	PendingIntent sentPI, deliverPI;

	// Contact id
	long mContactId;
	// Hold look up key
	String mContactKey;
	// Hold content Uri
	Uri mContactUri;

	// Context
	final Context context = this;

	// Edit text for tracking keyword changes(search)
	EditText editsearch;
	// Search text for keyword search
	String searchText = "%";

	TextView btnEditSMS;

	Button btnTopRight;

	/**
	 * Order matters: setupSMSCallbacks and the invited list must exist before updateCTALabel runs,
	 * because the label reads the list's size.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupSMSCallbacks();
		selectedItemsIndexList = new ArrayList<Integer>();

		// creates the content view from XML
		setContentView(R.layout.activity_contact_picker);

		// set the list view
		mContactsList = (ListView) findViewById(R.id.listView);

		// set the CTA label
		mCTALabel = (TextView) findViewById(R.id.CTALabel);
		// This first label uses the field defaults (targetCount 5, no custom message). The intent
		// extras read further down only show on the next call.
		updateCTALabel();

		// Gets a CursorAdapter
		mCursorAdapter = new ContactsCursorAdapter(this,
				R.layout.contact_picker_item, null, FROM_COLUMNS, TO_IDS, 0);
		// Sets the adapter for the ListView
		mContactsList.setAdapter(mCursorAdapter);

		// Initializes the loader
		getSupportLoaderManager().initLoader(0, null, this);

		// set on item click listener
		mContactsList.setOnItemClickListener(this);

		// Locate the search EditText
		editsearch = (EditText) findViewById(R.id.search);

		// locate edit sms text view
		btnEditSMS = (TextView) findViewById(R.id.btnEditSMS);

		// locate upright button
		btnTopRight = (Button) findViewById(R.id.buttonTopRight);

		// Update Text
		btnTopRight.setText("Invite All");

		// Capture Text in EditText
		editsearch.setOnKeyListener(new View.OnKeyListener() {

			// Only Enter key-down is consumed, to hide the keyboard. Every other key passes
			// through to the EditText.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// Hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);

					handled = true;
				}
				return handled;
			}
		});

		// add text listener for search
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Lowercased with the default locale. onCreateLoader wraps it in % for a LIKE
				// match.
				searchText = editsearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				// Restarting the loader makes onCreateLoader build a new query from searchText.
				searchTextChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// add click listener for editsms button
		btnEditSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.editssms_dialog, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				// set editssms_dialog.xml to alertdialog builder
				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.editTextSMS);

				userInput.setText(bodyMessage);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// The body changes only on OK. Cancel keeps the previous
										// text.
										bodyMessage = userInput.getText()
												.toString();

										updateEditSMSButtonTitle();

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});

		// add click listener to upright button
		btnTopRight.setOnClickListener(new View.OnClickListener() {

			// This branch depends on the exact button text. It reads "Invite All" until the first
			// single invite sets it to "Done", and from then on the button only closes the screen.
			@Override
			public void onClick(View v) {
				// if button title is "Invite All" invite all contacts
				if (btnTopRight.getText().equals("Invite All")) {
					inviteAllOperation();
				} else {
					finish();
				}
			}
		});

		Intent currentIntent = getIntent();

		// A missing extra yields null, which replaces the field default.
		shareTransactionId = currentIntent.getStringExtra("ShareTransactionId");
		bodyMessage = currentIntent.getStringExtra("ShareBodyMessage");
		actionLink = currentIntent.getStringExtra("InviteURL");
		customMessage = currentIntent.getStringExtra("CustomMessage");

		// An empty custom message is treated as absent so that updateCTALabel falls back to the
		// count text.
		if (customMessage == null || customMessage.length() == 0) {
			customMessage = null;
		}

		// Defaults to 5 when the extra is absent. An explicit 0 is also turned into 5 below.
		targetCount = currentIntent.getIntExtra("InviteTarget", 5);

		updateEditSMSButtonTitle();

		if (targetCount == 0) {
			targetCount = 5;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
		}
		if (deliveredReceiver != null) {
			unregisterReceiver(deliveredReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String SENT = "sent";
		String DELIVERED = "delivered";
		if (sentReceiver != null) {
			registerReceiver(sentReceiver, new IntentFilter(SENT));
		}
		if (deliveredReceiver != null) {
			registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));
		}
	}

	// action listener for invite all button
	public void inviteAllOperation() {
		// Confirms, and allows editing of, the body before it goes to every row of the current
		// cursor.
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.editssms_dialog, null);

		TextView txtAdditionalNote = (TextView) promptsView
				.findViewById(R.id.txtAdditionalNote);

		// Same layout as the edit dialog. The note is made visible only here.
		txtAdditionalNote.setText("This message will be sent to all contacts");
		txtAdditionalNote.setVisibility(View.VISIBLE);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set editssms_dialog.xml to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextSMS);

		userInput.setText(bodyMessage);

		// set dialog message
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The edited text also becomes the body for later single invites.
						bodyMessage = userInput.getText().toString();

						// send sms to all
						sendSMSToAll();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public void updateEditSMSButtonTitle() {

		btnEditSMS.setText("Edit SMS: " + bodyMessage);

	}

	public void searchTextChanged() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * The view's tag is the row position set in ContactsCursorAdapter.getView. The button is
	 * disabled and hidden so the same row cannot be tapped twice while it stays in view.
	 */
	public void inviteContactHandler(View v) {
		v.setEnabled(false);
		btnTopRight.setText("Done");

		int row = ((Integer) v.getTag()).intValue();

		sendSMSToAllMobilePhonesForContactAtPosition(row);

		// hide button

		v.setVisibility(View.GONE);

		// add this row number to array

		selectedItemsIndexList.add(row);

		updateCTALabel();

	}

	/**
	 * Column 3 is Phone.NUMBER because of the PROJECTION order (_ID, LOOKUP_KEY, display name,
	 * NUMBER). Reordering PROJECTION changes what is texted.
	 */
	private void sendSMSToAllMobilePhonesForContactAtPosition(int aRowIndex) {

		Cursor cursor = mCursorAdapter.getCursor();
		cursor.moveToPosition(aRowIndex);
		String contactNumber = cursor.getString(3);
		Log.d("SL", "Contact Phone Number: " + contactNumber);

		sendSMSToSingleNumber(contactNumber);
	}

	/**
	 * A null or empty array posts nothing. A per-contact invite sends one entry and is flagged
	 * silent. Invite-all sends one entry per row, so it is flagged silent only when the cursor
	 * held a single row.
	 */
	public void postFriendRequestArray(JSONArray friendsListData) {
		if (friendsListData != null && friendsListData.length() > 0) {

			// post the list
			String url = new SocialLadderUrls(this)
					.getPostInvitationUrl(shareTransactionId);
			PostFriendsInvitation postFriendsInvitation = new PostFriendsInvitation(
					this, friendsListData);

			if (friendsListData.length() == 1) {
				postFriendsInvitation.silentMode = true;
			}

			postFriendsInvitation.activity = this;
			postFriendsInvitation.execute(url);

		}
	}

	/**
	 * if we have only 1 transaction, we immediately return to the prev screen
	 */
	public void singleTransactionComplete() {
		this.finish();
	}

	/**
	 * Both PendingIntents use request code 0, but their actions differ, so they stay distinct.
	 * FLAG_UPDATE_CURRENT reuses an existing one with the same action.
	 */
	public void setupSMSCallbacks() {

		String SENT = "sent";
		String DELIVERED = "delivered";

		Intent sentIntent = new Intent(SENT);
		/*
		 * Create a PendingIntent object using the getBroadcast(Context,int,Intent,int)
		 * method.
		 */

		sentPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent deliveryIntent = new Intent(DELIVERED);

		deliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// ---when the SMS has been sent---
		sentReceiver = new SMSReceiver();
		registerReceiver(sentReceiver, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};

		registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));
	}

	/**
	 * divideMessage splits a body plus link longer than one SMS into parts, which are sent as one
	 * multipart message. The "sent" toast means the message was handed to SmsManager. The server
	 * report runs only if no exception was thrown. Any exception shows the failure toast and skips
	 * the report.
	 */
	public void sendSMSToSingleNumber(String phoneNumber) {

		try {

			SmsManager smsManager = SmsManager.getDefault();

			ArrayList<String> msgArray = smsManager
					.divideMessage(bodyMessage + " " + actionLink);

			smsManager.sendMultipartTextMessage(phoneNumber, null, msgArray,
					null, null);

			Toast.makeText(getApplicationContext(), "SMS Sent!",
					Toast.LENGTH_LONG).show();

			reportSingleNumberInvite(phoneNumber);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"SMS failed, please try again later!", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

	}

	/**
	 * Texts every row of the current, search-filtered cursor, not just the tapped rows. An
	 * exception stops both the loop and the post, so numbers already texted in that run are not
	 * reported.
	 */
	public void sendSMSToAll() {

		int sendCounter = 0;
		JSONArray jsonArrayRequestList = new JSONArray();
		JSONObject jsonObjectRequestList;

		try {
			SmsManager smsManager = SmsManager.getDefault();

			Cursor cursor = mCursorAdapter.getCursor();

			// position before the first row so the loop visits every contact
			cursor.moveToPosition(-1);

			while (cursor.moveToNext()) {

				String contactNumber = cursor.getString(3);
				Log.d("SL", "Contact Phone Number: " + contactNumber);

				smsManager.sendMultipartTextMessage(contactNumber, null,
						smsManager.divideMessage(bodyMessage + " " + actionLink), null, null);

				jsonObjectRequestList = new JSONObject();
				// Same entry shape as reportSingleNumberInvite: {"ExternalID": number,
				// "NetworkName": "SMS"}.
				jsonObjectRequestList.put("ExternalID", contactNumber);
				jsonObjectRequestList.put("NetworkName", "SMS");

				jsonArrayRequestList.put(jsonObjectRequestList);

				sendCounter++;

			}

			postFriendRequestArray(jsonArrayRequestList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reportSingleNumberInvite(String phoneNumber) {
		try {
			JSONArray jsonArrayRequestList = new JSONArray();
			JSONObject jsonObjectRequestList;

			jsonObjectRequestList = new JSONObject();
			jsonObjectRequestList.put("ExternalID", phoneNumber);
			jsonObjectRequestList.put("NetworkName", "SMS");

			jsonArrayRequestList.put(jsonObjectRequestList);

			postFriendRequestArray(jsonArrayRequestList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A custom message overrides everything. With targetCount 5: 0 invited gives "Pick 5 people to
	 * invite", 2 gives "2 invited, pick 3 more", and 5 or more gives "5 invited - add as many as
	 * you want!".
	 */
	public void updateCTALabel() {
		if (customMessage != null) {
			mCTALabel.setText(customMessage);
		} else if (selectedItemsIndexList.size() == 0) {
			String aLabelText = String.format("Pick %d people to invite",
					targetCount);
			mCTALabel.setText(aLabelText);
		} else if (selectedItemsIndexList.size() < targetCount) {
			String aLabelText = String.format("%d invited, pick %d more",
					selectedItemsIndexList.size(), targetCount
							- selectedItemsIndexList.size());
			mCTALabel.setText(aLabelText);
		} else {
			String aLabelText = String.format(
					"%d invited - add as many as you want!",
					selectedItemsIndexList.size());
			mCTALabel.setText(aLabelText);
		}
	}

	/**
	 * Row clicks do nothing. Inviting goes through inviteContactHandler using the button's tag.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

	}

	/**
	 * For example, search "ann" becomes "%ann%". The initial searchText "%" gives "%%%", which
	 * matches every name. Results are sorted by display name, ascending.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		/*
		 * Makes search string into pattern and stores it in the selection array
		 */
		mSelectionArgs[0] = "%" + searchText + "%";
		// Create a new CursorLoader with the following query parameters.
		return new CursorLoader(this, Phone.CONTENT_URI, PROJECTION, SELECTION,
				mSelectionArgs, String
						.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Contacts.DISPLAY_NAME_PRIMARY
								: Contacts.DISPLAY_NAME)
						+ " asc");
	}

	/**
	 * The loader owns the cursors. swapCursor, unlike changeCursor, leaves the old one open.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mCursorAdapter.swapCursor(cursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Delete the reference to the existing Cursor
		mCursorAdapter.swapCursor(null);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class ContactsCursorAdapter extends SimpleCursorAdapter {

		@SuppressWarnings("deprecation")
		public ContactsCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = super.getView(position, convertView, parent);

			// tag the invite button with its row position
			View inviteContactButton = row.findViewById(R.id.inviteContact);

			// Rows are recycled, so the tag is set and the button shown and enabled on every call.
			// Otherwise a reused view would keep its previous position, or the hidden button of a
			// row invited before.
			inviteContactButton.setTag(Integer.valueOf(position));
			inviteContactButton.setEnabled(true);
			inviteContactButton.setVisibility(View.VISIBLE);

			return row;
		}
	}

	public String customMessage;

	public int targetCount = 5;

	// default sms content
	public String bodyMessage = "Test SMS";

	// current share transaction id
	public String shareTransactionId = "";

	// action link for sms
	public String actionLink = "";
}
