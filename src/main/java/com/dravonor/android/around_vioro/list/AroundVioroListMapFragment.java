/*
 * Shows one category's places as markers on a MapView, with a pin chosen by category and the
 * places read from DatabaseManager through the list tab's getTipo. Each marker carries its
 * AroundVicenzaInfo as tag: the info-window adapter reads it for the text, and onInfoWindowClick
 * reads it for the id it posts on the default EventBus. The fragment forwards its lifecycle calls
 * to the MapView, and only posts to the bus, never registering on it.
 */
package com.dravonor.android.around_vioro.list;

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
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The map tab of a city-guide category: a marker for each of its places; the marker's info window
 * shows name and address, and a tap on it opens the place's detail.
 */
public class AroundVioroListMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String TYPE_KEY = "type_key";

    private MapView mMapView;
    /**
     * The category from the arguments; it picks the pin and the stored type, and is sent with a
     * tapped place.
     */
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_list_map, container, false);
        mType = getArguments().getInt(TYPE_KEY);
        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map may arrive after the fragment has been removed; nothing is set up then.
        if (!isAdded()) {
            return;
        }
        int pin;
        // Example: BAR gives the bar pin; FOOD and any unknown value fall to the food pin, as
        // getTipo falls to restaurants.
        switch (mType) {
            case AroundVioroListFragment.BAR:
                pin = R.drawable.ic_map_pin_bar;
                break;
            case AroundVioroListFragment.SHOP:
                pin = R.drawable.ic_map_pin_shop;
                break;
            default:
                pin = R.drawable.ic_map_pin_food;
                break;
        }

        map.setInfoWindowAdapter(new PlaceInfoWindowAdapter(mMapView));
        map.setOnInfoWindowClickListener(this);

        // The places are queried each time a map is delivered, so once per created view.
        List<AroundVicenzaInfo> infoList = DatabaseManager.getInstance(getContext())
                .getAroundVicenzaInfo(AroundVioroListListFragment.getTipo(mType));
        for (AroundVicenzaInfo info : infoList) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(info.getLatitude(), info.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(pin)));
            marker.setTag(info);
        }

        // With no places no camera move is set, and the map keeps its default view.
        if (!infoList.isEmpty()) {
            final LatLng first = new LatLng(infoList.get(0).getLatitude(), infoList.get(0).getLongitude());
            // The camera moves once the map is laid out, as it cannot before.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(first, 14));
                }
            });
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AroundVicenzaInfo info = (AroundVicenzaInfo) marker.getTag();
        // A tap on the info window, not on the marker itself, opens the place's detail.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(mType, info.getId()));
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
    public void onStop() {
        super.onStop();
        mMapView.onStop();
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

    /**
     * The category goes into the arguments, which survive the fragment's recreation.
     */
    public static AroundVioroListMapFragment getInstance(int type) {
        AroundVioroListMapFragment fragment = new AroundVioroListMapFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the default info window frame with the place's name and address.
     */
    private static class PlaceInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Used only for its context, to inflate each info window.
         */
        private final View mMapView;

        PlaceInfoWindowAdapter(View mapView) {
            mMapView = mapView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            AroundVicenzaInfo info = (AroundVicenzaInfo) marker.getTag();
            AroundVioroMapInfoWindow window = new AroundVioroMapInfoWindow(mMapView.getContext());
            window.mTitle.setText(info.getNome());
            window.mSubtitle.setText(info.getCompleteAddress());
            return window;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Null keeps the default window frame, with getInfoContents supplying what goes inside
            // it.
            return null;
        }
    }
}
