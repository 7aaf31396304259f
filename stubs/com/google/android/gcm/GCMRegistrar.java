// Stand-in for the GCM client library class com.google.android.gcm.GCMRegistrar: the device and
// manifest checks pass.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Empty here, while the library throws on an unfit device or manifest.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}
}
