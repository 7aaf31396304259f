/*
 * Shows one named location on a map. The fragment arguments carry latitude, longitude and name as
 * strings. onCreateView parses them, sets the activity title, and calls drawMap. drawMap finds the
 * map fragment with id R.id.map in the activity's platform FragmentManager, clears it, adds a
 * single marker and zooms to it. onDestroyView removes that map fragment again.
 */
package TelleTor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvolio.MainActivity;
import com.garvolio.R;

public class MapView extends Fragment {

    private MainActivity activity;

    @Override
    public void onDestroyView() {
        // The map is a platform fragment with id R.id.map in the activity's FragmentManager, not
        // this fragment's child manager. Removing it with this view, not on pause, keeps the map
        // shown on resume and lets fragment_map_view add it again on the next inflation. The
        // activity's state may already be saved by then.
        android.app.Fragment f = activity.getFragmentManager().findFragmentById(R.id.map);

        getActivity().getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_map_view,container,false);
        // activity must be set before drawMap runs, because drawMap reads the fragment manager
        // from it.
        activity = (MainActivity)getActivity();

        Bundle bundle = getArguments();
        // The arguments must hold all three keys, with the coordinates as decimal strings; for
        // example "52.37" parses to 52.37. A missing bundle, a missing key or a malformed number
        // throws here, outside drawMap's catch.
        double latitude = Double.parseDouble(bundle.getString("LocationLat"));
        double longitude = Double.parseDouble(bundle.getString("LocationLong"));
        String name = bundle.getString("Name");

        activity.setTitle(name);

        drawMap(latitude, longitude, name);

        return v;
    }

    private void drawMap(double latitude, double longitude, String positionName){

        try {
            // The map fragment is looked up in the activity's manager after this layout has been
            // inflated.
            GoogleMap googleMap = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Clearing removes any marker left from an earlier location before the new one is
            // added.
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            LatLng location = new LatLng(latitude, longitude);

            CameraUpdate center = CameraUpdateFactory.newLatLng(location);
            // moveCamera jumps to the point at once; animateCamera then zooms in to level 16.5
            // around the same point.
            googleMap.moveCamera(center);
            googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title(positionName)
                    .icon(BitmapDescriptorFactory.fromResource( R.drawable.map_marker )));

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16.5f));
        }
        catch (Exception ex)
        {
            // Any failure, such as the map fragment not being found, shows the exception message
            // in a short toast instead of propagating.
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
