// Stand-in for the Google Play services type com.google.android.gms.plus.Moments (only its result
// type is named by the app).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.moments.MomentBuffer;

public interface Moments {

	interface LoadMomentsResult extends Result {
		MomentBuffer getMomentBuffer();
	}
}
