// Stand-in for the AMap (Gaode) search SDK: forward-geocode result (no forward search is made).
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
