/*
 * Registers the broadcast receiver that fills CommonUtilities.SENDER_ID from the string resource
 * and names com.garvolio.GCMIntentService as the service that handles GCM messages.
 */
package com.garvolio;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GarvoLioBroadcastReceiver extends GCMBroadcastReceiver
{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		/* setting SENDER_ID automatically */
		CommonUtilities.SENDER_ID=context.getResources().getString(R.string.GooglePlusSenderID);
		
		return "com.garvolio.GCMIntentService";
	}
}
