/*
 * Supplies the AMap marker info window with a device name and a connection state: getInfoWindow
 * copies the marker's title and snippet into fields, then createInfoView inflates the infowindow
 * layout, puts the title in as is and turns the snippet into a localized state label.
 */
package com.valnora.tfinder.adapter;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

public class AmapStateInfoWindowAdapter implements AMap.InfoWindowAdapter{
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
        // 设置自定义InfoWindow样式
        updateFromMarker(marker);
        return createInfoView();
    }
}
