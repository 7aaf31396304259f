// Stand-in for the Google Maps Android API class com.google.android.gms.maps.GoogleMap: keeps the
// map type, the markers and the camera it is given (no tiles are drawn).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;

	GoogleMap() {
	}

	public void clear() {
		markers.clear();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		if (update.zoom != null) {
			cameraZoom = update.zoom;
		}
	}

	/**
	 * Moves at once, with no animation, unlike the library.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}
}
