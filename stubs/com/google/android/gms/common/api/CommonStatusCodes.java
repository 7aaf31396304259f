// Stand-in for the Google Play services class com.google.android.gms.common.api.CommonStatusCodes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

	public static final int SUCCESS = 0;
}
