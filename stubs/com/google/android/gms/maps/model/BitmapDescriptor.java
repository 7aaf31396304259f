// Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.BitmapDescriptor:
// the drawable resource a marker is drawn with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
