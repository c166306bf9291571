/*
 * Shows the Around Me places passed in the arguments as markers on a MapView, forwarding the
 * fragment's lifecycle calls to it. Each marker carries its AroundMeInfo as tag, which both the
 * info-window adapter and selection by id read back. A selection that arrives before the map is
 * ready waits in mPendingSelection and is replayed once the map has loaded; without one the camera
 * opens on the first marker. Events are received only between onStart and onStop.
 */
package com.dravonor.android.around_me.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroMapInfoWindow;
import com.dravonor.android.database.bean.AroundMeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The map tab of Around Me: a marker for each car park or bus stop of the list. A row tapped in
 * the list tab (EventSelectAroundMeItem) is shown here: its info window opens and the camera
 * centres on it.
 */
public class AroundMeListMapFragment extends Fragment implements OnMapReadyCallback {

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_KEY = "info_key";
    /**
     * Zoom for a selected place; the opening view of the first marker uses 14, farther out.
     */
    private static final float ZOOM = 16;

    private MapView mMapView;
    private GoogleMap mMap;
    private List<AroundMeInfo> mInfo;
    /**
     * Markers in the order of mInfo, each tagged with its AroundMeInfo; select() scans them for an
     * id.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    /** A row selected before the map was ready, shown once it is; -1 for none. */
    private int mPendingSelection = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_list_map, container, false);
        mInfo = getArguments().getParcelableArrayList(INFO_KEY);
        // Reset because the view can be recreated while this instance lives on; select() must not
        // use the old view's map or markers.
        mMap = null;
        mMarkers.clear();
        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        mMapView.onStop();
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map may arrive after the fragment has been removed; nothing is set up then and mMap
        // stays null.
        if (!isAdded()) {
            return;
        }
        mMap = map;
        // getInfoContents fills the default frame, which getInfoWindow keeps by returning null.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                AroundMeInfo info = (AroundMeInfo) marker.getTag();
                AroundVioroMapInfoWindow window = new AroundVioroMapInfoWindow(mMapView.getContext());
                window.mTitle.setText(info.getNome());
                window.mSubtitle.setText(info.getCompleteAddress());
                return window;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });

        for (AroundMeInfo info : mInfo) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(info.getLatitude(), info.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_black)));
            marker.setTag(info);
            mMarkers.add(marker);
        }

        // The camera moves once the map is laid out, as it cannot before.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Example: a row with id 7 tapped before the map was ready leaves
                // mPendingSelection at 7, so here the camera goes to that marker at zoom 16
                // instead of the first marker at 14.
                if (mPendingSelection != -1) {
                    select(mPendingSelection);
                } else if (!mMarkers.isEmpty()) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarkers.get(0).getPosition(), 14));
                }
            }
        });
    }

    public void onEvent(EventSelectAroundMeItem event) {
        // Without a map there is nothing to move, so the id waits; a later event replaces an
        // earlier one.
        if (mMap == null) {
            mPendingSelection = event.getId();
        } else {
            select(event.getId());
        }
    }

    /**
     * Clears any pending id, then opens the info window of the first marker whose place has this
     * id and animates to it; an unknown id changes nothing.
     */
    private void select(int id) {
        mPendingSelection = -1;
        for (Marker marker : mMarkers) {
            if (((AroundMeInfo) marker.getTag()).getId() == id) {
                marker.showInfoWindow();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), ZOOM));
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Can run before onCreateView, when there is no map view yet.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    public static AroundMeListMapFragment getInstance(String type, List<AroundMeInfo> info) {
        AroundMeListMapFragment instance = new AroundMeListMapFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        // Bundle stores a parcelable list only as an ArrayList, so the list is put into one.
        args.putParcelableArrayList(INFO_KEY, new ArrayList<>(info));
        instance.setArguments(args);
        return instance;
    }

    /**
     * A row of the list tab was tapped: the map shows the place with that id.
     */
    public static class EventSelectAroundMeItem {
        private final int mId;

        public EventSelectAroundMeItem(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }
}
