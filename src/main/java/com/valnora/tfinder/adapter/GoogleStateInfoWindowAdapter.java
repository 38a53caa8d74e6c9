/*
 * Supplies the Google Maps marker info window with a device name and a connection state:
 * getInfoWindow copies the marker's title and snippet into fields, then createInfoView inflates
 * the infowindow layout, shows the title as is and maps the snippet to a localized state label.
 */
package com.valnora.tfinder.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

public class GoogleStateInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private String title;
    private String snippet;

    private View createInfoView() {
        View view = View.inflate(TrackerApplication.getInstance().getApplicationContext(), R.layout.infowindow, null);
        TextView deviceView = view.findViewById(R.id.device_name);
        TextView stateView = view.findViewById(R.id.state);
        deviceView.setText(title);
        // Only an exact, case-sensitive "connected" gives the connected label; any other snippet,
        // such as "Connected", shows disconnected. The marker must carry a snippet, since equals
        // is called on it.
        if (snippet.equals("connected")) {
            stateView.setText(TrackerApplication.getInstance().getApplicationContext().getString(R.string.connected));
        } else {
            stateView.setText(TrackerApplication.getInstance().getApplicationContext().getString(R.string.disconnected));
        }
        return view;
    }

    private void updateFromMarker(Marker marker) {
        title = marker.getTitle();
        snippet = marker.getSnippet();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        updateFromMarker(marker);
        return createInfoView();
    }
}
