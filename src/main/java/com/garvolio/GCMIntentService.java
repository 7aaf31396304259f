/*
 * Receives push messages from Google Cloud Messaging and turns each one into either a dialog or a
 * status-bar notification. The base service is built with CommonUtilities.SENDER_ID, a static that
 * IntroActivity fills from a string resource. On registration, the new token is sent to the server
 * by an AsyncTask. Incoming messages go from onMessage to generateNotification, which uses the
 * static messageCount counter for every call in the process.
 */
package com.garvolio;

import AsyncTasks.AddRemoveGCMTokenToServer;

import MelleFen.Utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Supplies both PendingIntent request codes and notification ids. It advances by two for each
	 * notification posted and starts again at zero when the process restarts.
	 */
	private static int messageCount = 0;

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
		Log.wtf("Sender_ID:", CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.wtf(TAG, "Device registered: regId = " + registrationId);

		// Only a non-empty token is posted to the server, tagged "add".
		if (!Utilities.isNullOrEmpty(registrationId)) {
			(new AddRemoveGCMTokenToServer(GCMIntentService.this, "add", registrationId)).execute();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.wtf(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.wtf(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.wtf(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.wtf(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.wtf(TAG, "Received recoverable error: " + errorId);
		// The base class's return value decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * A message needs the "message" and "NotificationUID" extras, and the id is read only when
	 * "NotificationType" is present; if any of these is missing, nothing is shown.
	 */
	private static void generateNotification(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
        if (message != null) {
            String notificationId = null;
            String notificationType = intent.getExtras().getString("NotificationType");
            if (notificationType != null) {
                notificationId = intent.getExtras().getString("NotificationUID");
            }
            if (notificationId != null) {
				try {
					// When the app is in the foreground, DialogActivity opens at once and no
					// notification is posted. NEW_TASK is required because the context here is a
					// service, not an activity. If this block throws, the code falls through to
					// the notification path.
					if (SocialLadder.isActivityVisible()) {
						Intent i = new Intent(context, DialogActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("KEY_NOTIFICATION_ID", notificationId);
						i.putExtra("KEY_MESSAGE", message);
						context.startActivity(i);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
                Intent notificationIntent = new Intent(context, DialogActivity.class);
                notificationIntent.putExtra("KEY_NOTIFICATION_ID", notificationId);
                notificationIntent.putExtra("KEY_MESSAGE", message);
                notificationIntent.putExtra("KEY_NEED_VIBRATION", false);

                // Each message gets a fresh request code, so FLAG_CANCEL_CURRENT only replaces its
                // own PendingIntent. For example, the first message uses request code 0 and
                // notification id 1, and the next uses 2 and 3, so notifications stack instead of
                // replacing each other.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, messageCount++, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // Build notification
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle(CommonUtilities.APP_NAME)
                        .setContentText(message)
                        .setContentIntent(pendingIntent).setSmallIcon(R.drawable.appicon).getNotification();
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(messageCount++, notification);
            }
        }
	}
}
