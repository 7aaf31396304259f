/*
 * Gets a GCM registration id for the device and keeps it in shared preferences along with the app
 * version code it was obtained under. register() reuses a cached id by sending it to the server
 * through AddRemoveGCMTokenToServer with "add", then launches pending notifications once that
 * completes. With no usable cached id, it registers on a background task and stores the new id. A
 * broadcast receiver, registered and unregistered through the same activity, shows an incoming
 * "message" extra as a toast while holding a wake lock.
 */
package BusinessObjects;

import AsyncTasks.AddRemoveGCMTokenToServer;

import MelleFen.Utilities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garvolio.CommonUtilities;
import com.garvolio.WakeLocker;

import java.io.IOException;

public class APNSRegistrar {
    /**
     * Set by register() from the cache, or by the background task after a fresh registration, so
     * it is written on both the UI thread and a worker thread.
     */
    private String mGcmRegistrationId;
    /**
     * Written together with KEY_APP_VERSION by storeRegistrationId; getRegistrationId accepts a
     * stored id only when its version entry is not older than the running app.
     */
    private final String KEY_REGISTRATION_ID = "RegistrationID";
    private final String KEY_APP_VERSION = "AppVersion";
    private Activity instance;

    public APNSRegistrar(Activity instance) {
        this.instance = instance;

    }


    public void register() {

        mGcmRegistrationId = getRegistrationId(instance);
        // An empty string means no usable cached id: either none was ever stored, or it was stored
        // under an older app version.
        if (mGcmRegistrationId.isEmpty()) {
            new RegisterDevice().execute();
        } else {
            Log.wtf("info", "already registered as " + mGcmRegistrationId);
            AddRemoveGCMTokenToServer task = new AddRemoveGCMTokenToServer(
                    instance, "add", mGcmRegistrationId) {
                // Runs when the server call finishes, so pending notifications are launched only
                // after the token has been sent.
                @Override
                public void onCompleted() {
                    Utilities.launchPendingNotifications();
                }
            };
            task.execute();
        }
    }

    /**
     * Returns "" rather than null in every rejecting case, so callers can test with isEmpty().
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = Utilities
                .getSharedPreferences(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // If the app was updated, the stored regID is not guaranteed to work
        // with the new app version, so treat it as missing.
        int registeredVersion = prefs.getInt(KEY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = Utilities.getAppVersionCode(context);
        // If no version was saved, the Integer.MIN_VALUE default is below any version code and the
        // id is dropped; for example, stored 3 and current 4 gives "", while stored 4 and current
        // 4 returns the id.
        if (registeredVersion < currentVersion) {
            Log.wtf("APNSRegistrar", "App version changed.");
            return "";
        }
        return registrationId;
    }

    // Checks that the device supports GCM
    public void checkDeviceDependencies() {
        GCMRegistrar.checkDevice(instance);

    }

    public void checkMenifestPermissions() {
        GCMRegistrar.checkManifest(instance);
    }

    // For receiving notifications
    public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("recived message");
            // String concatenation turns a missing "message" extra into the text "null" in the
            // toast.
            String newMessage = intent.getExtras().getString("message");
            // The wake lock is held only around showing the toast and is released straight after.
            WakeLocker.acquire(instance.getApplicationContext());

            // Display message on the screen
            Toast.makeText(instance, "New Message: " + newMessage,
                    Toast.LENGTH_LONG).show();

            WakeLocker.release();
        }
    };

    public void RegisterReciver() {
        try {
            // A failure here is logged as a user event instead of being thrown, so the caller
            // continues without a receiver.
            instance.registerReceiver(mHandleMessageReceiver, new IntentFilter("com.socialladder.DISPLAY_MESSAGE"));

        } catch (Exception ex) {
            Utilities.logUserEvent(instance, "APNS_REG_FAILED", ex.getMessage());
        }
    }

    /**
     * Unregisters the broadcast receiver.
     */
    public void unRegisterReciver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets a repeated or unmatched call just print a stack trace.
            instance.unregisterReceiver(mHandleMessageReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * GoogleCloudMessaging.register is a blocking network call, so it runs in doInBackground
     * rather than on the UI thread.
     */
    private class RegisterDevice extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging
                        .getInstance(instance);
                mGcmRegistrationId = gcm
                        .register(CommonUtilities.SENDER_ID);

                // Reached only when register succeeds; on an exception nothing is stored, so the
                // next register() call tries again.
                storeRegistrationId(instance, mGcmRegistrationId);

                msg = "Device registered, registration ID = " + mGcmRegistrationId;
            } catch (IOException ex) {
                ex.printStackTrace();
                msg = "Error :" + ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            // The result string is only logged; nothing else reads it.
            Log.wtf("Registration Process Result ", result);
        }

        private void storeRegistrationId(Context context,
                                         String regId) {
            // The current version code is stored with the id so getRegistrationId can discard it
            // after an upgrade.
            int appVersion = Utilities.getAppVersionCode(context);
            Log.i("APNSRegistrar", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = Utilities
                    .getSharedPreferencesEditor(context);
            editor.putString(KEY_REGISTRATION_ID, regId);
            editor.putInt(KEY_APP_VERSION, appVersion);
            // commit() writes synchronously, which is acceptable here because this runs on the
            // task's worker thread.
            editor.commit();
        }

    }

}
