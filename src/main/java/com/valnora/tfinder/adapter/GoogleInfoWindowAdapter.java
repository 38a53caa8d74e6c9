/*
 * Supplies the info window for Google Maps markers: getInfoWindow copies the marker's title and
 * snippet into fields, then createInfoView inflates the infowindow layout and shows both texts
 * unchanged as the device name and state.
 */
package com.valnora.tfinder.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

public class GoogleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private String title;
    private String snippet;

    private View createInfoView() {
        View view = View.inflate(TrackerApplication.getInstance().getApplicationContext(), R.layout.infowindow, null);
        TextView deviceView = view.findViewById(R.id.device_name);
        TextView stateView = view.findViewById(R.id.state);

        deviceView.setText(title);
        stateView.setText(snippet);
        return view;
    }

    private void updateFromMarker(Marker marker) {
        title = marker.getTitle();
        snippet = marker.getSnippet();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Gives no view; the window comes from getInfoWindow, which always returns one here.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        updateFromMarker(marker);
        return createInfoView();
    }
}
