// Stand-in for the AMap (Gaode) map SDK: the map object. Nothing is drawn; markers, the camera,
// the language and the info window are kept here, and an info window is put into the fragment's view.
package com.amap.api.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final String CHINESE = "zh_cn";
    public static final String ENGLISH = "en";

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    FrameLayout view;
    CameraUpdate camera;
    String language = CHINESE;
    InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void setMapLanguage(String language) {
        this.language = language;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called by Marker.showInfoWindow(); only one info window is open at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            view.removeAllViews();
            if (window != null) {
                view.addView(window);
            }
        }
    }
}
