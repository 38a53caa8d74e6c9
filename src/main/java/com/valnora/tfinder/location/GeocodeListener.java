/*
 * Receives geocoding results: coordinates with an address, or a district string.
 */
package com.valnora.tfinder.location;

public interface GeocodeListener {
    void onlatLng(double lat, double lng, String address);
    
    void onAddress(String district);
}
