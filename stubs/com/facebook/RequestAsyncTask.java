// Stand-in for the Facebook Android SDK 3 class com.facebook.RequestAsyncTask: returned for a batch
// whose callbacks are delivered on the main looper.
package com.facebook;

public class RequestAsyncTask {

	RequestAsyncTask() {
	}
}
