package com.garvolio;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and a helper that broadcasts display messages.
 */
public final class CommonUtilities {

    public static String APP_NAME;
    public static String SENDER_ID;
    public static String PACKAGE_NAME;

    static final String TAG = "AndroidHive GCM";
    public static final String DISPLAY_MESSAGE_ACTION = "com.socialladder.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Broadcasts message under DISPLAY_MESSAGE_ACTION in the EXTRA_MESSAGE extra. Only this app's
     * receivers registered for that action get it.
     */
    static void displayMessage(Context context, String message) {

        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
