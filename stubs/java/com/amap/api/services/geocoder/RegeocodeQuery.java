// Stand-in for the AMap (Gaode) search SDK: a reverse-geocode query. Only the point is used;
// android.location.Geocoder takes no radius or coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
