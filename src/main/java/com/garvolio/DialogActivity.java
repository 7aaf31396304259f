/*
 * Shows an incoming notification as a non-cancelable alert dialog over this activity, optionally
 * with a short vibration and the default notification sound. When the intent carries notification
 * JSON, the parsed map supplies the message and drives the "View" action directly. Without JSON,
 * either button posts an acknowledgment for the notification id, and only a "View" press turns the
 * server's reply into an action. Pause and resume are reported to SocialLadder, and any touch on
 * the activity window closes it.
 */
package com.garvolio;

import AsyncTasks.GetData;

import BusinessObjects.Singaleton;

import MelleFen.ActionsLinkListener;
import MelleFen.ParseNotificationsJson;
import MelleFen.RequestType;
import MelleFen.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class DialogActivity extends SocialLadderActivity {

	private HashMap<String, Object> mHashMap;

	private String mNotificationId;

	private boolean isActionCancelled;
	/**
	 * Set in onCreate, so it refers to the most recently created dialog activity.
	 */
	public static DialogActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		instance = this;

		// The extra defaults to true, so vibration and sound play unless the caller passes false.
		boolean needVibration = getIntent().getBooleanExtra(
				"KEY_NEED_VIBRATION", true);

		if (needVibration)
			alert();

		String notificationJson = getIntent().getStringExtra(
				"KEY_NOTIFICATION_JSON");

		boolean isAutoClick = false;
		// The flag is read as a string and parsed, so "true" or "TRUE" enables it, while "yes", a
		// missing string or a boolean extra leaves it false.
		if (getIntent().hasExtra("KEY_AUTO_CLICK"))
			isAutoClick = Boolean.parseBoolean(getIntent().getStringExtra(
					"KEY_AUTO_CLICK"));

		Singaleton.getInstance().isPendingNotificationShown = true;

		if (notificationJson != null && notificationJson.length() > 0) {
			mHashMap = new ParseNotificationsJson(notificationJson).parse();
			// The map's "Message" entry takes priority; the intent's KEY_MESSAGE is used only when
			// the map is null or lacks that key.
			String message = "";
			/** Get message defined in the notification json. */
			if (mHashMap != null && mHashMap.containsKey("Message"))
				message = mHashMap.get("Message").toString();
			/**
			 * Otherwise use the message passed in the intent.
			 */
			else
				message = getIntent().getStringExtra("KEY_MESSAGE");

			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(Utilities.getAppLabel(this))
						.setMessage(message)
						.setIcon(R.drawable.appicon)
						.setCancelable(false)
						.setNegativeButton("Close",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										finish();
									}
								})

						.setPositiveButton(
								"View",
								ActionsLinkListener.getActionsLinkListener(
										DialogActivity.this, progress,
										mHashMap, true));

				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				if (isAutoClick) {

					// Auto-click fires the "View" listener at once, as if the user had pressed it,
					// so the dialog's buttons do not wait for input.
					dialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.performClick();

					if (mHashMap.containsKey("Message")) {
						String messageWithLink = (String) mHashMap
								.get("Message");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			// Without JSON, the notification id is kept for sendAcknowledgment, which builds the
			// acknowledge URL from it.
			mNotificationId = getIntent().getStringExtra(
					"KEY_NOTIFICATION_ID");

			String message = getIntent().getStringExtra("KEY_MESSAGE");
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(Utilities.getAppLabel(this))
						.setMessage(message)
						.setIcon(R.drawable.appicon)
						.setCancelable(false)
						.setNegativeButton("Close",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The flag is set before sending because
										// sendAcknowledgment reads it both when building the
										// request and again when the response arrives.
										isActionCancelled = true;
										sendAcknowledgment();
									}
								})

						.setPositiveButton("View",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										isActionCancelled = false;
										sendAcknowledgment();
									}
								});

				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void alert() {
		try {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			// Vibrate for 200 milliseconds
			v.vibrate(200);

			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);

			r.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendAcknowledgment() {
		String url = getUrlsInstance().getNotificationAcknowledgeUrl(
				mNotificationId);

		// The third argument is true only for a "View" press.
		GetData getData = new GetData(this, RequestType.POST,
				!isActionCancelled) {

			@Override
			protected void onCompleted(String jsonString) {
				if (!DialogActivity.this.isActionCancelled) {
					DialogActivity.this.mHashMap = new ParseNotificationsJson(jsonString).parse();
					// The invisible button is never added to a layout; it exists only so
					// performClick runs the action-link listener built from the acknowledgment
					// response.
					Button button = new Button(DialogActivity.this);
					button.setVisibility(View.GONE);
					button.setOnClickListener(ActionsLinkListener
							.getActionsLinkListener(DialogActivity.this,
									DialogActivity.this.progress,
									DialogActivity.this.mHashMap, false));
					button.performClick();
				}
			}
		};
		getData.setRequestSender("Acknowledge");
		getData.execute(url);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is still dispatched, but the activity finishes and reports it handled whatever
		// the touch was.
		super.dispatchTouchEvent(ev);
		Log.wtf("Finished on Touch: ", "true");
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocialLadder.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocialLadder.activityResumed();
	}
}
