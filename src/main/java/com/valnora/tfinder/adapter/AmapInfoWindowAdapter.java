/*
 * Supplies the custom info window for AMap markers: getInfoWindow first copies the marker's title
 * and snippet into two fields, then createInfoView inflates the infowindow layout and shows both
 * texts unchanged as the device name and state.
 */
package com.valnora.tfinder.adapter;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

public class AmapInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private String title;
    private String snippet;

    private View createInfoView() {
        View view = View.inflate(TrackerApplication.getInstance().getApplicationContext(), R.layout.infowindow, null);
        ((TextView) view.findViewById(R.id.device_name)).setText(title);
        ((TextView) view.findViewById(R.id.state)).setText(snippet);
        return view;
    }

    /**
     * Must run before createInfoView, which reads only these fields.
     */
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
