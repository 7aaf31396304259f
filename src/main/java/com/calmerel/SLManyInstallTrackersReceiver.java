/*
 * Broadcast receiver that passes each received context and intent unchanged to its parent's
 * onReceive, adding nothing else.
 */
package com.calmerel;

import android.content.Context;
import android.content.Intent;

import com.garvolio.ManyInstallTrackersReceiver;

public class SLManyInstallTrackersReceiver extends ManyInstallTrackersReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

}
