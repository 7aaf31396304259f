/*
 * Turns a map of action attributes, such as the one ParseNotificationsJson.parse builds, into a UI
 * action when a view or a dialog button is clicked. handleClick reads "ActionScreen" and passes
 * the needed values to one of the abstract hooks that subclasses implement. Many branches first
 * call checkAndGoBuzz, which runs gotoBuzzAll unless the instance was built for a pending
 * notification. The static helpers performDialogClick and postEngagement post an engagement to a
 * URL, in the ENTRY style after collecting text in a dialog. When the response carries an updated
 * feed item, they replace the item with the same ID in BuzzFragment's list and refresh its
 * adapter.
 */
package MelleFen;

import AsyncTasks.PostAsyncTask;

import Adapters.FeedListAdapter;

import TelleTor.BuzzFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.DialogActivity;
import com.garvolio.MainActivity;
import com.garvolio.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HandleActionLinks implements View.OnClickListener,
		android.content.DialogInterface.OnClickListener {
	/**
	 * Values keyed by names such as "ActionScreen" and "ActionURL"; when null, any click opens
	 * MainActivity instead of dispatching.
	 */
	private HashMap<String, Object> mHashMap;
	private Context mContext;
	private ProgressDialog mProgress;
	/**
	 * When true, checkAndGoBuzz skips gotoBuzzAll, so branches that call it run only their own
	 * hook; the three-argument constructor leaves it false.
	 */
	private boolean isPendingNotification = false;

	public HandleActionLinks(Context context, ProgressDialog progress,
			HashMap<String, Object> hashMapActions) {
		this.mContext = context;
		this.mProgress = progress;
		this.mHashMap = hashMapActions;
	}

	public HandleActionLinks(Context context, ProgressDialog progress,
			HashMap<String, Object> hashMapActions,
			boolean isPendingNotification) {
		this.mContext = context;
		this.mProgress = progress;
		this.mHashMap = hashMapActions;
		this.isPendingNotification = isPendingNotification;
	}

	@Override
	public void onClick(View v) {
		handleClick();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancels the dialog before dispatching, then finishes the shared DialogActivity instance
		// if one is set, so the host activity closes too.
		dialog.cancel();
		handleClick();
		if (DialogActivity.instance != null) {
			DialogActivity.instance.finish();
		}
	}

	/**
	 * A missing "ActionScreen" key leaves actionScreen null, and matching is exact and
	 * case-sensitive. An absent or unknown screen only runs checkAndGoBuzz. Outside FEED and
	 * DIALOG, the needed values must be present, because toString is called on them directly.
	 */
	private void handleClick() {

		if (mHashMap == null) {
			mContext.startActivity(new Intent(mContext, MainActivity.class));
		} else {

			String actionScreen = null;

			if (mHashMap.containsKey("ActionScreen")) {
				actionScreen = mHashMap.get("ActionScreen").toString();
			}

			if (actionScreen == null) {
				checkAndGoBuzz();
			}

			else if (actionScreen.equals("SHARE")) {
				checkAndGoBuzz();
				onShareClick(mHashMap.get("ActionURL").toString());
			}

			else if (actionScreen.equals("CATEGORYI")) {
				// Reads the key "CategpryIDetailURL" as spelled and does not call checkAndGoBuzz.
				onCategoryInlineClick(mHashMap.get("CategpryIDetailURL")
						.toString());
			}

			else if (actionScreen.equals("REWARD")) {
				checkAndGoBuzz();
				onRewardClick(mHashMap.get("ActionURL").toString());
			}

			else if (actionScreen.equals("REWARDLIST")) {
				// REWARDLIST, CHALLENGELIST, FRIENDLIST and SETTINGS go straight to their hooks
				// without checkAndGoBuzz.
				onRewardListClick();
			}

			// Check for the URL device uuid
			else if (actionScreen.equals("WEB") || actionScreen.equals("IWEB")) {
				String url = mHashMap.get("ActionURL").toString();

				String strToMatch = "deviceuuid=";

				// The URL must be strictly longer than "deviceuuid=", so a URL of exactly those 11
				// characters is left unchanged.
				if (url.length() > strToMatch.length()) {
					// The last 11 characters are compared in lower case. "…?DeviceUUID=" matches
					// and gets the UUID appended; "…?deviceuuid=abc" ends in "abc" and stays as
					// is.
					String strToCheck = url.substring(url.length()
							- strToMatch.length(), url.length()).toLowerCase(
							Locale.US);

					if (strToMatch.equals(strToCheck)) {
						// The incomplete url requires uuid to be appended
						// Append the uuid
						url = url + Utilities.getUUID(mContext);
					}
				}

				checkAndGoBuzz();
				// The intent is only built here; the subclass's onWebClick decides whether to
				// launch it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				onWebClick(browserIntent);
			}

			else if (actionScreen.equals("CHALLENGE")) {

				checkAndGoBuzz();

				// The challenge type code is optional
				Object challengeTypeCode = mHashMap.get("ChallengeTypeCode");
				// The code is compared ignoring case, so "insta" or "Insta" takes the Instagram
				// hook; an absent or different code takes the general one.
				if (challengeTypeCode != null && challengeTypeCode.toString()
						.equalsIgnoreCase("INSTA")) {
					onInstagramChallengeClick(mHashMap.get("ActionURL")
							.toString());
				} else {
					onGeneralChallengeClick(mHashMap.get("ActionURL")
							.toString());
				}
			}

			else if (actionScreen.equals("CHALLENGELIST")) {
				onChallengeListClick();
			}

			else if (actionScreen.equals("FRIENDLIST")) {
				onFriendListClick();
			}

			else if (actionScreen.equals("SETTINGS")) {
				onSettingClick();
			}

			else if (actionScreen.equals("SCORE")) {
				checkAndGoBuzz();
				onScoreClick();
			}

			else if (actionScreen.equals("INVITE")) {
				checkAndGoBuzz();
				onInviteFriendClick(mHashMap.get("ActionURL").toString());
			}

			else if (actionScreen.equals("FEED")) {
				String feedUrl = "";
				int feedItemPosition = 0;
				// Any failure keeps the defaults "" and 0, and onFeedItemClick is still called. If
				// ActionURL reads but FeedItemPosition fails, the URL is kept with position 0.
				try {
					feedUrl = mHashMap.get("ActionURL").toString();
					feedItemPosition = Integer.parseInt(mHashMap.get(
							"FeedItemPosition").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				onFeedItemClick(feedUrl, feedItemPosition);
			}

			else if (actionScreen.equals("DIALOG")) {

				try {

					// A missing ActionURL throws inside the try and skips onDialogClick. Absent
					// DialogStyle or Caption become empty strings, and this branch never calls
					// checkAndGoBuzz.
					String url = mHashMap.get("ActionURL").toString();
					String dialogStyle = mHashMap.containsKey("DialogStyle") ? mHashMap
							.get("DialogStyle").toString() : "";
					String caption = mHashMap.containsKey("Caption") ? mHashMap
							.get("Caption").toString() : "";

					onDialogClick(url, dialogStyle, caption);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else {
				checkAndGoBuzz();
			}

		}
	}

	private void checkAndGoBuzz() {

		if (!isPendingNotification) {
			gotoBuzzAll();
		}
	}

	/**
	 * Does nothing by default; it is public and non-final, so subclasses can override it.
	 */
	public void gotoBuzzAll() {

	}

	protected abstract void onCategoryInlineClick(String categpryIDetailURL);

	protected abstract void onDialogClick(String url, String dialogStyle,
			String caption);

	protected abstract void onFeedItemClick(String url, int feedItemPosition);

	protected abstract void onRewardClick(String url);

	protected abstract void onRewardListClick();

	protected abstract void onWebClick(Intent browserIntent);

	protected abstract void onInstagramChallengeClick(String url);

	protected abstract void onGeneralChallengeClick(String url);

	protected abstract void onChallengeListClick();

	protected abstract void onFriendListClick();

	protected abstract void onSettingClick();

	protected abstract void onScoreClick();

	protected abstract void onShareClick(String actionLink);

	protected abstract void onInviteFriendClick(String actionLink);

	public static void performDialogClick(final Activity activity,
			final String url, String dialogStyle, final String caption) {

		// Only "NONE" and "ENTRY" do anything. Any other style, including the empty default from
		// handleClick, shows nothing. NONE posts with null data.
		if (dialogStyle.equals("NONE")) {
			postEngagement(activity, url, null);

		}

		else if (dialogStyle.equals("ENTRY")) {

			LayoutInflater li = LayoutInflater.from(activity);
			View promptsView = li.inflate(R.layout.editssms_dialog, null);

			TextView txtView1 = (TextView) promptsView
					.findViewById(R.id.textView1);
			txtView1.setVisibility(View.VISIBLE);
			txtView1.setText(caption);

			TextView txtAdditionalNote = (TextView) promptsView
					.findViewById(R.id.txtAdditionalNote);
			txtAdditionalNote.setText("");
			txtAdditionalNote.setVisibility(View.VISIBLE);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			alertDialogBuilder.setView(promptsView);

			final EditText userInput = (EditText) promptsView
					.findViewById(R.id.editTextSMS);

			userInput.setText("");

			// The dialog cannot be dismissed without a choice. The button labelled "Cancel" only
			// closes it, and the one labelled "OK" sends the text.
			alertDialogBuilder.setCancelable(false)
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// get user input
									String encouragement = userInput.getText()
											.toString();

									// make dynamic argument json object
									try {
										// Sends {"UserInputText": encoded input, "ButtonResponse":
										// "1"}. A JSONException shows a toast instead of posting.
										JSONObject data = new JSONObject();
										String encodedEncouragement = Utilities
												.encodedString(encouragement);
										data.put("UserInputText",
												encodedEncouragement);
										data.put("ButtonResponse", "1");

										postEngagement(activity, url, data);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(activity,
												"Error occurred. Try again later.",
												Toast.LENGTH_SHORT).show();
									}

								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}

	}

	protected static void postEngagement(final Activity activity,
			String eventUrl, final JSONObject data) {
		PostAsyncTask postAsyncTask = new PostAsyncTask(activity, eventUrl,
				data) {

			@Override
			protected void onResponseParsed(JSONObject response) {

				// getClass equality matches only MainActivity itself, not a subclass; likewise
				// only a BuzzFragment current fragment is updated.
				if (activity.getClass() == MainActivity.class) {
					MainActivity mainActivity = ((MainActivity) activity);

					if (mainActivity.fragment.getClass() == BuzzFragment.class) {
						BuzzFragment buzzFragment = (BuzzFragment) mainActivity.fragment;

						// An absent or JSON-null "UpdatedFeedItem" leaves the list untouched.
						if (!response.isNull("UpdatedFeedItem")) {

							try {

								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								JSONObject feedItemJsonObject = (JSONObject) response
										.get("UpdatedFeedItem");

								if (feedItemJsonObject != null) {
									Utilities
											.setFeedItem(hashMap,
													feedItemJsonObject);

									List<HashMap<String, Object>> feedList = buzzFragment
											.getFeedList();
									// Assumes "ID" is an Integer. A cast or unboxing failure is
									// caught by the generic catch, leaving the list unchanged.
									int updatedId = (Integer) hashMap.get("ID");

									// Replace the matching feed item and refresh the list
									for (int i = 0; i < feedList.size(); i++) {
										HashMap<String, Object> feedItem = feedList
												.get(i);

										// Items without an "ID" are skipped. The matching item is
										// replaced in place, keeping its position in the list.
										if (feedItem.containsKey("ID")) {
											int feedId = (Integer) feedItem
													.get("ID");

											if (updatedId == feedId) {
												feedList.set(i, hashMap);

												final FeedListAdapter feedListAdapter = buzzFragment
														.getFeedListAdapter();
												// The refresh is posted through
												// MainActivity.mainInstance.runOnUiThread, so the
												// adapter is notified on the UI thread.
												MainActivity.mainInstance
														.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																feedListAdapter
																		.notifyDataSetChanged();
															}
														});

												// Stops at the first matching ID, so later
												// duplicates are not replaced.
												break;
											}
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				}
			}
		};

		postAsyncTask.execute();
	}
}
