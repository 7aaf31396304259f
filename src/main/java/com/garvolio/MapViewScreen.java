/*
 * Shows a single map marker at coordinates passed as string extras "LocationLat" and
 * "LocationLong". The marker's title is the "Name" extra, which also becomes the header text.
 * drawMap clears the map, centers it on the point, adds the marker and animates to zoom 16.5.
 * Pause and resume are reported to SocialLadder, and onDestroy releases drawables from the root
 * view.
 */
package com.garvolio;

import MelleFen.Fonts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewScreen extends SocialLadderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_view);
		
		
		Intent intent = getIntent();
		// Both extras must be present numeric strings such as "40.7". parseDouble throws
		// otherwise, and these calls sit outside any try.
		double latitude = Double.parseDouble((intent.getStringExtra("LocationLat")));
		double longitude = Double.parseDouble(intent.getStringExtra("LocationLong"));
		String name = intent.getStringExtra("Name");
		initActionBar(name);
		drawMap(latitude, longitude, name);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After super.onDestroy, drawables under RootView are unbound and a garbage collection is
		// requested.
		unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}
	private void initActionBar(String title)
	{
		Fonts font = getFont();
		
		TextView titleTextView = (TextView)findViewById(R.id.textViewTitle);
		font.setFontHelveticaBold(titleTextView);
		titleTextView.setText(title);
	}
	private void drawMap(double latitude, double longitude, String positionName) {
		try {
		// Any exception in the drawing steps, such as a missing map fragment, is caught and its
		// message shown as a short toast.
		GoogleMap googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.clear();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		LatLng position = new LatLng(latitude, longitude);
		CameraUpdate center = CameraUpdateFactory.newLatLng(position);
		// moveCamera jumps straight to the point. The later animateCamera keeps the same center
		// and zooms smoothly to level 16.5.
		googleMap.moveCamera(center);
		googleMap.addMarker(new MarkerOptions().position(position).title(positionName).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16.5f));
		}
		catch(Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		SocialLadder.activityPaused();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SocialLadder.activityResumed();
		
	}
	
}
