// Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.Marker: a marker
// kept by the map, made from its options.
package com.google.android.gms.maps.model;

/**
 * Keeps its options but has none of the library's getters, such as getPosition.
 */
public class Marker {

	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}
}
