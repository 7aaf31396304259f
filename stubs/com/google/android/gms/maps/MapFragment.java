// Stand-in for the Google Maps Android API class com.google.android.gms.maps.MapFragment: a platform
// fragment showing a plain view, whose GoogleMap keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here; the library gives null until the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
